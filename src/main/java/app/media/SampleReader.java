/*
 * Single-method contract that fills a caller-provided float buffer given a count.
 */
package app.media;

public interface SampleReader {
   int read(int count, float[] buffer);
}
