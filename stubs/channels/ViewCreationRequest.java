/* Stand-in for the Flutter platform views channel's creation request. */
package channels;

public final class ViewCreationRequest {
    public final int viewId;
    public final String viewType;
    public final int direction;

    public ViewCreationRequest(int viewId, String viewType, int direction) {
        this.viewId = viewId;
        this.viewType = viewType;
        this.direction = direction;
    }
}
