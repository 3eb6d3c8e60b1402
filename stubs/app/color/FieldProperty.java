/*
 * Stand-in for the encoders library's protobuf field annotation as the ThrowingAccumulator*
 * descriptors name it (R8-renamed into app.color).
 */
package app.color;

public @interface FieldProperty {
}
