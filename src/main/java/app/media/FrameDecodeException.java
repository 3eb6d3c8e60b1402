/*
 * Checked exception for frame decoding that carries a short code string beside its message.
 */
package app.media;

public final class FrameDecodeException extends Exception {
    public final String code;
    public FrameDecodeException(String code, String message) { super(message); this.code = code; }
}
