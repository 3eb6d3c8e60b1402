/*
 * Stand-in for the object encoder interface of the encoders library (R8-renamed): encodes a value
 * into an output context.
 */
package util.encoding;

public interface ValueEncoder {
    void encode(Object value, Object output);
}
