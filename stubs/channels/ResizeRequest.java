/* Stand-in for the Flutter platform views channel's resize request, in logical pixels. */
package channels;

public final class ResizeRequest {
    public final int viewId;
    public final double width;
    public final double height;

    public ResizeRequest(int viewId, double width, double height) {
        this.viewId = viewId;
        this.width = width;
        this.height = height;
    }
}
