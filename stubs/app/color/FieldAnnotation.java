/*
 * Stand-in for the encoders library's protobuf field annotation (R8-renamed into app.color), named
 * by the *TypeSpec descriptors.
 */
package app.color;

public @interface FieldAnnotation {
}
