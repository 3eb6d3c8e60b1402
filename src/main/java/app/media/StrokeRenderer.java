/*
 * Draws a shape's path data as a stroked polyline into a new ARGB bitmap, optionally trimmed to a
 * fraction of its length. render looks up the shape's StrokeShape in FontRegistry.strokeShapes
 * and parses its pathData once per shapeKey into polylines, which it caches in
 * FontRegistry.cache. It then fits them to width × height less the stroke, trims them by
 * cumulative length, scales them by viewSize/360 and strokes them with a solid color or a vertical
 * gradient. Instances never change; the only shared state is the cache, guarded by the registry's
 * monitor.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import kotlin.math.MathKt;
import app.color.RangeUtils;
import app.color.TextRenderer;
import java.util.Collections;
import java.util.regex.Pattern;
import util.result.SafeLazy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracé vectoriel d'une forme de marque, rendu en bitmap. Les dimensions et
 * [strokeWidth] sont exprimés sur une base de 360 px, mise à l'échelle de
 * la taille demandée.
 */
public final class StrokeRenderer {
    /**
     * Matches exactly six hexadecimal digits, with no leading '#'.
     */
    public static final Pattern HEX_COLOR = Pattern.compile("^[0-9a-fA-F]{6}$");
    public final String shapeKey;
    public final double width;
    public final double height;
    /**
     * In the same 360-based units as width and height; half of it is also the inset that keeps the
     * stroke inside the bitmap.
     */
    public final double strokeWidth;
    /**
     * Null means a solid stroke in the fill color; otherwise this is the bottom color of a
     * vertical gradient.
     */
    public final String gradientColor;

    public StrokeRenderer(String shapeKey, double width, double height, double strokeWidth,
                          String gradientColor) {
        this.shapeKey = shapeKey;
        this.width = width;
        this.height = height;
        this.strokeWidth = strokeWidth;
        this.gradientColor = gradientColor;
    }

    /// Ne trace que la portion [trimStart, trimEnd] (fractions de la longueur
    /// totale) ; une plage vide ne trace rien, 0..1 trace tout.
    public Bitmap render(String fill, int viewSize, double trimStart, double trimEnd) {
        // Example: viewSize 720 gives scale 2, so a width of 100 gives a 200 px bitmap; each side
        // is at least 2 px.
        double scale = viewSize / 360.0;
        int bitmapWidth = Math.max(2, MathKt.roundToInt(width * scale));
        int bitmapHeight = Math.max(2, MathKt.roundToInt(height * scale));
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Path path = new Path();
        FontRegistry registry = FontRegistry.INSTANCE;
        SafeLazy shapes = FontRegistry.strokeShapes;
        StrokeShape shape = (StrokeShape) ((Map) shapes.getValue()).get(shapeKey);
        List<List<double[]>> fittedPolylines;
        // An unknown shapeKey gives no polylines, and a blank bitmap of the requested size is
        // still returned.
        if (shape == null) {
            fittedPolylines = Collections.emptyList();
        } else {
            List<List<double[]>> polylines;
            // Les tracés analysés sont mis en cache par clé de forme.
            synchronized (registry) {
                HashMap cache = FontRegistry.cache;
                Object cached = cache.get(shapeKey);
                if (cached == null) {
                    StrokeShape current = (StrokeShape) ((Map) shapes.getValue()).get(shapeKey);
                    cached = PathParser.flattenPath(PathParser.parsePath(current != null ? current.pathData : ""));
                    cache.put(shapeKey, cached);
                }
                polylines = (List<List<double[]>>) cached;
            }
            // Half the stroke is inset on each side so a stroke centred on the path stays inside
            // the bitmap: width 100, strokeWidth 10 and a viewBox width of 24 give scaleX = 90/24
            // = 3.75, mapping x from 0..24 to 5..95.
            double inset = strokeWidth / 2;
            // The divisor is at least 1, so a viewBox dimension of zero or below 1 is treated as
            // 1.
            double scaleX = Math.max(0.0, width - strokeWidth)
                    / Math.max(1.0, ((Number) shape.size.first).doubleValue());
            double scaleY = Math.max(0.0, height - strokeWidth)
                    / Math.max(1.0, ((Number) shape.size.second).doubleValue());
            List<List<double[]>> fitted = new ArrayList<>(polylines.size());
            for (List<double[]> points : polylines) {
                List<double[]> mapped = new ArrayList<>(points.size());
                for (double[] p : points) {
                    mapped.add(new double[]{scaleX * p[0] + inset, scaleY * p[1] + inset});
                }
                fitted.add(mapped);
            }
            fittedPolylines = fitted;
        }
        // Sums the segment lengths of every polyline; a polyline with fewer than two points adds
        // nothing.
        double totalLength = 0.0;
        for (List<double[]> polyline : fittedPolylines) {
            double polylineLength = 0.0;
            for (int i : RangeUtils.until(1, polyline.size())) {
                double[] previous = polyline.get(i - 1);
                double[] current = polyline.get(i);
                polylineLength += Math.hypot(
                        (current[0] - previous[0]), (current[1] - previous[1]));
            }
            totalLength += polylineLength;
        }
        // A zero total length or trimEnd ≤ trimStart draws nothing, while a range covering 0..1
        // keeps the polylines untouched.
        if (totalLength > 0.0 && trimEnd > trimStart) {
            if (!(trimStart <= 0.0 && trimEnd >= 1.0)) {
                // Example: a total of 200 with trim 0.25..0.5 gives startLength 50 and endLength
                // 100; bounds outside 0..1 are clamped first.
                double startLength = AppUtils.clamp(trimStart, 0.0, 1.0) * totalLength;
                double endLength = AppUtils.clamp(trimEnd, 0.0, 1.0) * totalLength;
                List<List<double[]>> trimmed = new ArrayList<>();
                // traversed carries across polylines, so the trim treats them as one continuous
                // path in list order.
                double traversed = 0.0;
                for (List<double[]> polyline : fittedPolylines) {
                    List<double[]> piece = new ArrayList<>();
                    for (int index = 0; index < polyline.size() - 1; index++) {
                        double[] start = polyline.get(index);
                        double[] end = polyline.get(index + 1);
                        double segmentLength = Math.hypot(
                                (end[0] - start[0]), (end[1] - start[1]));
                        double traversedAfter = traversed + segmentLength;
                        // Segments of zero length or lying wholly outside the window are skipped.
                        // The first kept segment of a polyline adds its entry point, and every
                        // kept segment adds its exit point.
                        if (segmentLength > 0.0
                                && !(traversedAfter <= startLength)
                                && !(traversed >= endLength)) {
                            if (piece.isEmpty()) {
                                piece.add(PathParser.pointAtLength(traversed, segmentLength, start,
                                        end, Math.max(startLength, traversed)));
                            }
                            piece.add(PathParser.pointAtLength(traversed, segmentLength, start,
                                    end, Math.min(endLength, traversedAfter)));
                        }
                        traversed = traversedAfter;
                    }
                    // A trimmed piece with a single point cannot be stroked and is dropped.
                    if (piece.size() > 1) {
                        trimmed.add(piece);
                    }
                }
                fittedPolylines = trimmed;
            }
        } else {
            fittedPolylines = Collections.emptyList();
        }
        for (List<double[]> polyline : fittedPolylines) {
            // Points are in 360-based units; multiplying by scale turns them into bitmap pixels.
            path.moveTo((float) (polyline.get(0)[0] * scale), (float) (polyline.get(0)[1] * scale));
            int pointCount = polyline.size();
            for (int i = 1; i < pointCount; i++) {
                path.lineTo((float) (polyline.get(i)[0] * scale), (float) (polyline.get(i)[1] * scale));
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) (strokeWidth * scale));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        int fillColor = TextRenderer.toColor(EffectCatalog.parseHexColor(fill), 1.0);
        if (gradientColor != null) {
            // The gradient runs from the fill color at the top to gradientColor at the bitmap's
            // bottom edge, and CLAMP holds the end colors beyond it.
            paint.setShader(new LinearGradient(0f, 0f, 0f, bitmapHeight,
                    fillColor, TextRenderer.toColor(EffectCatalog.parseHexColor(gradientColor), 1.0),
                    Shader.TileMode.CLAMP));
        } else {
            paint.setColor(fillColor);
        }
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
