/* Stand-in for the Flutter platform views channel's handler. */
package channels;

import androidx.lifecycle.Throws;

public interface ViewRequestHandler {
    void createHybridView(ViewCreationRequest request);

    long createTextureView(ViewCreationRequest request);

    void rejectComposition(ViewCreationRequest request);

    void resizeView(ResizeRequest request, Throws onComplete);

    void setOffset(int viewId, double left, double top);

    void sendTouch(TouchRequest request);

    void setDirection(int viewId, int direction);

    void clearFocus(int viewId);

    void disposeView(int viewId);
}
