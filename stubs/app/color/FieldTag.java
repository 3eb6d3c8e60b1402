/*
 * Stand-in for the encoders library's protobuf field tag value (R8-renamed into app.color).
 */
package app.color;

public final class FieldTag {
    public final int tag;

    public FieldTag(int tag) {
        this.tag = tag;
    }
}
