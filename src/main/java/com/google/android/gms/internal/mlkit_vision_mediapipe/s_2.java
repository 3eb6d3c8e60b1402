/*
 * The app's R8 outline helpers (not ML Kit): small pieces of arithmetic, hashing and string
 * building that R8 moved out of their callers, plus the no-op steps of the encoder descriptors.
 */
package com.google.android.gms.internal.mlkit_vision_mediapipe;

public final class s_2 {
    private s_2() {
    }

    /** (a - b) * t + c; with a = to, b = from, c = from it is the lerp from b to a. */
    public static double d(double a, double b, double t, double c) {
        return (a - b) * t + c;
    }

    /** One data-class hash step for a double: (hash + v.hashCode()) * m. */
    public static int e(double v, int hash, int m) {
        return (hash + Double.hashCode(v)) * m;
    }

    /** One data-class hash step for a String: (hash + s.hashCode()) * m. */
    public static int h(int hash, int m, String s) {
        return (hash + s.hashCode()) * m;
    }

    /** Descriptor step of the encoders: passes the descriptor on. */
    public static Object i(Object descriptor, int tag) {
        return descriptor;
    }

    /** What an encoder with no field encoders throws for a value. */
    public static RuntimeException k(Object value) {
        return new IllegalStateException("No encoder for " + (value == null ? null : value.getClass().getName()));
    }

    /** a + b + c: a shader text around one varying part. */
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    /** The ordinal of an enum that R8 unboxed to an int: the value less one, where 0 is null. */
    public static int ordinalOf(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    public static String l(int value, String prefix) {
        return prefix + value;
    }

    public static String m(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String n(String prefix, String value) {
        return prefix + value;
    }

    public static String o(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    /** Descriptor step of the encoders: passes the property on. */
    public static Object p(Class<?> type, Object property) {
        return property;
    }

    public static void u(StringBuilder sb, String before, double value, String after) {
        sb.append(before).append(value).append(after);
    }

    /** Descriptor step of the encoders: the built descriptor is not kept. */
    public static void v(Object descriptor) {
    }

    /** (b - a * p) * q; with (2, t, 3, t * t) it is the smoothstep 3t^2 - 2t^3. */
    public static double w(double a, double p, double b, double q) {
        return (b - a * p) * q;
    }
}
