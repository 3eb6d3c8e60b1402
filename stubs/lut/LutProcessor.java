/*
 * Stand-in for ML Kit's selfie Segmenter interface (the person-segmentation client LutCache holds).
 */
package lut;

public interface LutProcessor {
}
