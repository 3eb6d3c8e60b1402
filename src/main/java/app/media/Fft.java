/*
 * Radix-2, in-place fast Fourier transform with twiddle tables and a bit-reversal index table
 * built at construction. transform first permutes both arrays by bit-reversed index, then runs
 * butterfly passes of length 2, 4, and so on up to size. The double and float overloads perform
 * the same steps; the float one narrows each twiddle factor. Both arrays must hold at least size
 * elements and are overwritten with the result.
 */
package app.media;

import androidx.lifecycle.Throws;

public final class Fft {
    public final int size;
    public final double[] cosTable;
    public final double[] sinTable;
    public final int[] bitReverse;

    public Fft(int size) {
        this.size = size;
        // Only half a period is tabled, because a butterfly of length len uses table indices 0,
        // size/len, 2 × size/len and so on, all below size/2.
        this.cosTable = new double[size / 2];
        for (int i = 0; i < size / 2; i++) {
            this.cosTable[i] = Math.cos(2 * Math.PI * i / this.size);
        }
        this.sinTable = new double[size / 2];
        for (int i = 0; i < size / 2; i++) {
            this.sinTable[i] = Math.sin(2 * Math.PI * i / this.size);
        }
        this.bitReverse = new int[this.size];
        int bits = Integer.numberOfTrailingZeros(this.size);
        for (int i = 0; i < this.size; i++) {
            // For size 8, bits is 3, so index 1 (binary 001) maps to 4 (100) and index 3 (011)
            // maps to 6 (110).
            this.bitReverse[i] = Integer.reverse(i) >>> (32 - bits);
        }
        // Size must be a power of two, at least 2.
        int s = this.size;
        // The check runs after the tables are built, so an invalid size still allocates them
        // before the constructor fails.
        if (!(s >= 2 && (s & (s - 1)) == 0)) {
            Throws.illegalArgument("Failed requirement.");
            throw null;
        }
    }

    public final void transform(boolean inverse, double[] real, double[] imag) {
        // Bit-reversal permutation before the butterfly passes.
        for (int i = 0; i < this.size; i++) {
            int j = this.bitReverse[i];
            // Swapping only when j > i exchanges each pair once; swapping on both visits would
            // undo the swap.
            if (j > i) {
                double tmp = real[i];
                real[i] = real[j];
                real[j] = tmp;
                tmp = imag[i];
                imag[i] = imag[j];
                imag[j] = tmp;
            }
        }
        // Forward transforms use a negative exponent and inverse ones a positive exponent. Neither
        // direction divides by size, so an inverse run after a forward run returns the input
        // multiplied by size.
        double direction = inverse ? 1.0 : -1.0;
        for (int len = 2; len <= this.size; len *= 2) {
            int halfLen = len / 2;
            // The twiddle factor for a butterfly at offset j - i is cos/sin of 2π(j - i)/len,
            // reached by stepping the table index by size/len.
            int tableStep = this.size / len;
            for (int i = 0; i < this.size; i += len) {
                int k = 0;
                for (int j = i; j < i + halfLen; j++) {
                    double wReal = this.cosTable[k];
                    double wImag = this.sinTable[k] * direction;
                    double tReal = real[j + halfLen] * wReal - imag[j + halfLen] * wImag;
                    double tImag = real[j + halfLen] * wImag + imag[j + halfLen] * wReal;
                    real[j + halfLen] = real[j] - tReal;
                    imag[j + halfLen] = imag[j] - tImag;
                    real[j] = real[j] + tReal;
                    imag[j] = imag[j] + tImag;
                    k += tableStep;
                }
            }
        }
    }

    public final void transform(float[] real, float[] imag, boolean inverse) {
        for (int i = 0; i < this.size; i++) {
            int j = this.bitReverse[i];
            if (j > i) {
                float tmp = real[i];
                real[i] = real[j];
                real[j] = tmp;
                tmp = imag[i];
                imag[i] = imag[j];
                imag[j] = tmp;
            }
        }
        double direction = inverse ? 1.0 : -1.0;
        for (int len = 2; len <= this.size; len *= 2) {
            int halfLen = len / 2;
            int tableStep = this.size / len;
            for (int i = 0; i < this.size; i += len) {
                int k = 0;
                for (int j = i; j < i + halfLen; j++) {
                    float wReal = (float) this.cosTable[k];
                    float wImag = (float) (this.sinTable[k] * direction);
                    float tReal = real[j + halfLen] * wReal - imag[j + halfLen] * wImag;
                    float tImag = real[j + halfLen] * wImag + imag[j + halfLen] * wReal;
                    real[j + halfLen] = real[j] - tReal;
                    imag[j + halfLen] = imag[j] - tImag;
                    real[j] = real[j] + tReal;
                    imag[j] = imag[j] + tImag;
                    k += tableStep;
                }
            }
        }
    }
}
