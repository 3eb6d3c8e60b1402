/*
 * Export settings as the export call gives them: the output's short side in pixels, the frame
 * rate, the codec name ("h264" or "hevc") and the bitrate in Mb/s, null for the default.
 */
package app.export;

public final class ExportOptions {
    public final int shortSide;
    public final int frameRate;
    public final String codec;
    public final Double bitrate;

    public ExportOptions(int shortSide, int frameRate, String codec, Double bitrate) {
        this.shortSide = shortSide;
        this.frameRate = frameRate;
        this.codec = codec;
        this.bitrate = bitrate;
    }
}
