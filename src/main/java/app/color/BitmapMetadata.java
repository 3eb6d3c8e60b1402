/*
 * Reads what analyzeMontage keeps from a sampled frame: the main face (android.media.FaceDetector)
 * and the rows that look like burned-in text, whose steady position across frames gives the band.
 */
package app.color;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BitmapMetadata {
    /** A text row changes brightness sharply between neighbours: mean step of at least 24 (of 255). */
    private static final double ROW_EDGE = 24.0;

    private BitmapMetadata() {
    }

    /** The largest face as its centre and eye distance, each a fraction of the frame; null without one. */
    public static Map<String, Object> detectMainFace(Bitmap frame) {
        // The detector needs RGB_565 and an even width.
        int w = frame.getWidth() & ~1;
        if (w < 2) return null;
        Bitmap rgb = Bitmap.createBitmap(frame, 0, 0, w, frame.getHeight()).copy(Bitmap.Config.RGB_565, false);
        FaceDetector.Face[] faces = new FaceDetector.Face[4];
        int found = new FaceDetector(w, rgb.getHeight(), faces.length).findFaces(rgb, faces);
        FaceDetector.Face best = null;
        for (int i = 0; i < found; i++) {
            if (faces[i] != null && (best == null || faces[i].eyesDistance() > best.eyesDistance())) best = faces[i];
        }
        if (best == null) return null;
        PointF mid = new PointF();
        best.getMidPoint(mid);
        Map<String, Object> face = new LinkedHashMap<>();
        face.put("x", (double) mid.x / w);
        face.put("y", (double) mid.y / rgb.getHeight());
        face.put("size", (double) best.eyesDistance() / w);
        return face;
    }

    /** Vertical positions (0..1, row top) of the rows whose edge level marks them as text. */
    public static List<Number> findTextRows(Bitmap frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        int[] row = new int[w];
        double[] score = new double[h];
        double mean = 0;
        for (int y = 0; y < h; y++) {
            frame.getPixels(row, 0, w, 0, y, w, 1);
            double sum = 0;
            for (int x = 1; x < w; x++) sum += Math.abs(luma(row[x]) - luma(row[x - 1]));
            score[y] = w > 1 ? sum / (w - 1) : 0;
            mean += score[y] / h;
        }
        List<Number> rows = new ArrayList<>();
        for (int y = 0; y < h; y++) {
            if (score[y] >= ROW_EDGE && score[y] > 2.5 * mean) rows.add((double) y / h);
        }
        return rows;
    }

    private static int luma(int argb) {
        return (299 * ((argb >> 16) & 255) + 587 * ((argb >> 8) & 255) + 114 * (argb & 255)) / 1000;
    }
}
