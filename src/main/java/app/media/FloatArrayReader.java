/*
 * Serves an in-memory float array as frames of two interleaved values through SampleReader, moving
 * a float-based position forward on each read until the data runs out.
 */
package app.media;

// Lecteur SampleReader sur un tableau de floats en mémoire, lu par paires.
public final class FloatArrayReader implements SampleReader {

    public int position;

    public final float[] data; // échantillons entrelacés par paires

    public FloatArrayReader(float[] data) {
        this.data = data;
    }

    // Copie au plus maxFrames paires dans out et renvoie le nombre de paires copiées.
    @Override
    public final int read(int maxFrames, float[] out) {
        // With 10 floats, position 6 and maxFrames 4, the result is min(4, 2) = 2 frames: 4 floats
        // are copied and position reaches 10, so every later read returns 0.
        int written = Math.min(maxFrames, (data.length - position) / 2);
        System.arraycopy(data, position, out, 0, written * 2);
        position += written * 2;
        return written;
    }
}
