/*
 * Wraps an Android Canvas with one current Path and two anti-aliased paints of the same colour:
 * one fills and one strokes with round caps and joins. Callers build the path with the move, line,
 * curve, rect and arc methods, then draw it with strokePath or fillPath. drawDetail
 * temporarily switches both paints to the CLEAR transfer mode, so the same drawing calls erase
 * pixels instead. The path is replaced rather than reset, and a fill or stroke draws whatever the
 * path holds at that moment.
 */
package app.media;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import util.result.Pair;

import java.util.List;

public final class PathCanvas {

    /**
     * Set only while drawDetail has swapped the paints, so nested calls do not overwrite the
     * saved transfer modes.
     */
    public boolean clearing;
    public final Canvas canvas;
    public Path path;
    public final Paint fillPaint, strokePaint;

    public PathCanvas(final Canvas canvas, final int color) {
        this.canvas = canvas;
        this.path = new Path();
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setColor(color);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setColor(color);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeWidth(1f);
    }

    //Replaces the path with a closed polygon through the given points.
    public static void buildPathFromPoints(final PathCanvas pathCanvas, final List points) {
        // Starts from a new Path object, so earlier contours are dropped before the polygon is
        // built.
        pathCanvas.resetPath();
        int i = 0;
        for (final Object point : points) {
            final int next = i + 1;
            // i turns negative only if the int counter wraps past Integer.MAX_VALUE.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            // Each element must be a Pair of Numbers, otherwise the casts throw
            // ClassCastException; an empty list still ends with closePath on an empty path.
            final Pair pt = (Pair) point;
            final double x = ((Number) pt.first).doubleValue(), y = ((Number) pt.second).doubleValue();
            if (i == 0) pathCanvas.moveTo(x, y);
            else pathCanvas.lineOrMoveTo(x, y);
            i = next;
        }
        pathCanvas.closePath();
    }

    public void resetPath() {
        this.path = new Path();
    }

    public void moveTo(final double x, final double y) {
        this.path.moveTo((float)x, (float)y);
    }
    public void lineOrMoveTo(final double x, final double y) {
        // On an empty path Android's lineTo would start from (0,0), so the first point becomes a
        // move instead.
        if (this.path.isEmpty()) this.path.moveTo((float)x, (float)y);
        else this.path.lineTo((float)x, (float)y);
    }
    public void quadTo(final double cx, final double cy, final double x, final double y) {
        this.path.quadTo((float)cx, (float)cy, (float)x, (float)y);
    }
    public void cubicTo(final double cx1, final double cy1, final double cx2, final double cy2, final double x, final double y) {
        this.path.cubicTo((float)cx1, (float)cy1, (float)cx2, (float)cy2, (float)x, (float)y);
    }

    public void addRoundedRect(final double x, final double y, final double w, final double h, final double r) {
        // The radius is capped at half the shorter side and at 0, e.g. w=10, h=4, r=5 gives 2.
        final float radius = (float)Math.max(0, Math.min(r, Math.min(w / 2, h / 2)));
        this.path.addRoundRect(new RectF((float)x, (float)y, (float)(x + w), (float)(y + h)),
                radius, radius, Path.Direction.CW);
    }

    public void closePath() {
        this.path.close();
    }

    //Runs the block with both paints in CLEAR mode, restoring them afterwards.
    public void drawDetail(final Function0 block) {
        //Already clearing: run the block without touching the paints again.
        if (this.clearing) { block.invoke(); return; }
        final PorterDuffXfermode clear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        final Xfermode prevFill = this.fillPaint.getXfermode();
        final Xfermode prevStroke = this.strokePaint.getXfermode();
        this.fillPaint.setXfermode(clear);
        this.strokePaint.setXfermode(clear);
        this.clearing = true;
        // The finally block restores both paints and clears the flag even when the block throws.
        try { block.invoke(); }
        finally {
            this.fillPaint.setXfermode(prevFill);
            this.strokePaint.setXfermode(prevStroke);
            this.clearing = false;
        }
    }

    public void addArc(final double x, final double y, final double rx, final double ry, final double rotation, final double start, final double end) {
        //A sweep of a full turn or more draws the whole ellipse; anything less is folded into [0, 2π).
        final double sweep = end - start;
        final boolean turn = sweep >= 2 * Math.PI;
        // Example: start 0 and end −π/2 give a sweep of −π/2, which folds to 3π/2, i.e. a 270°
        // arc; a sweep of 3π counts as a full turn, and its extent is then not used.
        final double extent = turn ? sweep : (sweep % (2 * Math.PI) + 2 * Math.PI) % (2 * Math.PI);
        final RectF oval = new RectF((float)(x - rx), (float)(y - ry), (float)(x + rx), (float)(y + ry));
        final float startDeg = (float)Math.toDegrees(start);
        final Path arc = new Path();
        if (turn) {
            //A full turn is drawn as two half-turns and closed.
            arc.arcTo(oval, startDeg, 180f, true);
            arc.arcTo(oval, startDeg + 180f, 180f, false);
            arc.close();
        }
        else arc.arcTo(oval, startDeg, (float)Math.toDegrees(extent), true);
        if (rotation != 0) {
            final Matrix m = new Matrix();
            // Rotation is in radians and turns the arc about its centre (x, y), so the start point
            // moves with it.
            m.setRotate((float)Math.toDegrees(rotation), (float)x, (float)y);
            arc.transform(m);
        }
        if (!turn && !this.path.isEmpty()) {
            //Partial arcs are joined to the existing path by a line to their start point.
            final float[] pos = new float[2];
            // Distance 0 along the already-rotated arc gives its actual first point; a zero-length
            // arc has none, and then no line is added.
            if (new PathMeasure(arc, false).getPosTan(0f, pos, null)) this.path.lineTo(pos[0], pos[1]);
        }
        // Full turns are appended as their own closed contour without a connecting line.
        this.path.addPath(arc);
    }

    public void strokePath() {
        this.canvas.drawPath(this.path, this.strokePaint);
    }
    public void fillPath() {
        this.canvas.drawPath(this.path, this.fillPaint);
    }
    /**
     * Draws straight to the canvas with the fill paint and leaves the path untouched.
     */
    public void fillRect(final double x, final double y, final double w, final double h) {
        this.canvas.drawRect((float)x, (float)y, (float)(x + w), (float)(y + h), this.fillPaint);
    }
    public void setStrokeWidth(final double width) {
        this.strokePaint.setStrokeWidth((float)width);
    }
}
