/*
 * Stand-in for the Flutter platform views channel's touch request: rawPointerCoords is a list of
 * nine Doubles per pointer, rawPointerProperties a list of id and tool type per pointer.
 */
package channels;

public final class TouchRequest {
    public int viewId, pointerCount, action, metaState, buttonState, deviceId, edgeFlags, source, flags;
    public long motionEventId;
    public Object rawPointerCoords, rawPointerProperties;
    public Long downTime, eventTime;
    public float xPrecision, yPrecision;
}
