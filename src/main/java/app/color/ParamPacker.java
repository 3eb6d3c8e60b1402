/*
 * Packs a chroma key into a float uniform block of the given length: its six values first, the
 * rest zero.
 */
package app.color;

import app.media.KeyParams;

public final class ParamPacker {
    private ParamPacker() {
    }

    public static float[] pack(int length, KeyParams key) {
        float[] block = new float[length];
        double[] values = {key.dirU, key.dirV, key.strength, key.softness, key.threshold, key.spill};
        for (int i = 0; i < values.length; i++) block[i] = (float) values[i];
        return block;
    }
}
