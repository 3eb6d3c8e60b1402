/*
 * Flat grid of RGB float triples with edge length size, plus helpers to read one voxel, blend two
 * triples and turn a 0..1 coordinate into two neighbouring indices and a blend weight.
 */
package app.media;

import util.result.Triple;

public final class FloatVolume {
    public final int size;

    public final float[] data;

    public FloatVolume(int size, float[] data) {
        this.size = size;
        this.data = data;
    }

    public static final double[] voxelAt(FloatVolume volume, int x, int y, int z) {
        int size = volume.size;
        // x varies fastest, then y, then z, with three floats per voxel; with size 4, the point
        // (1,2,3) is voxel 57, which covers floats 171 to 173.
        int voxelIndex = ((z * size) + y) * size + x;
        return new double[] {
            volume.data[voxelIndex * 3],
            volume.data[(voxelIndex * 3) + 1],
            volume.data[(voxelIndex * 3) + 2]
        };
    }

    public static final double[] lerp(double[] a, double[] b, double t) {
        double[] result = new double[3];
        for (int i = 0; i < 3; i++) {
            result[i] = (b[i] - a[i]) * t + a[i];
        }
        return result;
    }

    public static final Triple lerpIndex(double maxIndex, FloatVolume volume, double x) {
        double position = AppUtils.clamp(x, 0.0, 1.0) * maxIndex;

        // Capping at size-2 keeps index0+1 in range; with maxIndex 3, size 4 and x 1, the position is 3,
        // the indices are 2 and 3, and the weight is 1.0. Size must be at least 2.
        int index0 = Math.min(volume.size - 2, (int) position);
        return new Triple(index0, index0 + 1, position - index0);
    }
}
