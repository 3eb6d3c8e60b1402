/*
 * The app's R8 outline helpers (not ML Kit): small pieces of arithmetic, hashing and string
 * building that R8 moved out of their callers, plus the no-op steps of the encoder descriptors.
 */
package com.google.android.gms.internal.mlkit_vision_mediapipe;

public final class Outlines {
    private Outlines() {
    }

    /** Descriptor step of the encoders: passes the descriptor on. */
    public static Object withTag(Object descriptor, int tag) {
        return descriptor;
    }

    /** What an encoder with no field encoders throws for a value. */
    public static RuntimeException noEncoderFor(Object value) {
        return new IllegalStateException("No encoder for " + (value == null ? null : value.getClass().getName()));
    }

    /** The ordinal of an enum that R8 unboxed to an int: the value less one, where 0 is null. */
    public static int ordinalOf(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    /** Descriptor step of the encoders: passes the property on. */
    public static Object withProperty(Class<?> type, Object property) {
        return property;
    }

    /** Descriptor step of the encoders: the built descriptor is not kept. */
    public static void build(Object descriptor) {
    }

}
