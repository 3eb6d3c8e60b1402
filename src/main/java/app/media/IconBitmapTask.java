/*
 * Turns a clip's sticker into an icon bitmap by trying formats in a fixed order and
 * returning the first that yields an image. The order is: a "shape:" spec drawn as a filled path,
 * a renderer found by RendererLookup, a "fa:" glyph built from FontRegistry JSON path data with a
 * drop shadow, an "sf:" symbol from SymbolIcons with the same shadow, a "badge:" pill with a
 * label, and finally the raw string drawn as text. The clip's color field supplies the fill, and
 * lengths come from a 360-unit design grid scaled by size/360.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import app.color.ColorConverter;
import java.util.Collections;
import kotlin.math.MathKt;
import app.color.RendererLookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import util.result.SafeLazy;

public final class IconBitmapTask implements Function0 {
    /**
     * sticker selects the icon, and color is parsed as its fill color.
     */
    public final TimelineClip clip;
    /**
     * Edge length in pixels of the square outputs, and the base of the size/360 scale.
     */
    public final int size;

    public IconBitmapTask(TimelineClip clip, int size) {
        this.clip = clip;
        this.size = size;
    }

    @Override
    public final Object invoke() {
        TimelineClip clip = this.clip;
        String name = clip.sticker;
        // A null name falls back to a star emoji, which then goes through the same chain as any
        // other name.
        if (name == null) {
            name = "⭐️";
        }

        // A shape spec is expected as shape:kind:width:height:radius, with an optional sixth hex
        // part.
        List parts = StringsKt.split(name, new String[] {":"}, false, 0);

        ShapeSpec shape = null;
        // This branch needs at least five parts, a first part of "shape" and one of the four
        // kinds; otherwise shape stays null and the name is tried as the other formats.
        if (parts.size() >= 5 && Intrinsics.areEqual(parts.get(0), "shape")
                && CollectionsKt.listOf(new String[] {"rect", "ellipse", "ring", "triangle"}).contains(parts.get(1))) {
            // Each number must parse; a null from the parser at width, height or radius leaves
            // shape null, so the whole string falls through to the later formats.
            Double width = StringsKt.toDoubleOrNull((String) parts.get(2));
            if (width != null) {
                double w = width.doubleValue();
                Double height = StringsKt.toDoubleOrNull((String) parts.get(3));
                if (height != null) {
                    double h = height.doubleValue();
                    Double radius = StringsKt.toDoubleOrNull((String) parts.get(4));
                    if (radius != null) {
                        double r = radius.doubleValue();
                        String gradient = null;
                        if (parts.size() > 5) {
                            // The sixth part is used as the gradient end color only when it is
                            // exactly six hex digits; anything else gives a solid fill.
                            Pattern pattern = Pattern.compile("^[0-9a-fA-F]{6}$");
                            CharSequence maybeHex = (CharSequence) parts.get(5);
                            if (pattern.matcher(maybeHex).matches()) {
                                String hex = (String) parts.get(5);
                                Locale locale = Locale.ROOT;
                                // Locale.ROOT keeps the upper-casing independent of the device
                                // locale.
                                hex = hex.toUpperCase(locale);
                                gradient = hex;
                            }
                        }
                        // Sizes are rounded and kept within 4 to 2048 design units.
                        double clampedW = AppUtils.clamp(AppUtils.roundHalfAway(w), 4.0, 2048.0);
                        double clampedH = AppUtils.clamp(AppUtils.roundHalfAway(h), 4.0, 2048.0);
                        double area = clampedW * clampedH;
                        // The area cap equals 1536 squared; a 2048x2048 request scales by
                        // sqrt(0.5625) = 0.75 to 1536x1536, and floor keeps the result at or under
                        // the cap.
                        double maxArea = 2359296.0;
                        if (area > maxArea) {
                            double scale = Math.sqrt(maxArea / area);
                            clampedW = Math.floor(clampedW * scale);
                            clampedH = Math.floor(clampedH * scale);
                        }
                        // The radius is clamped after the area cap, so it never exceeds half of
                        // the final shorter side.
                        double clampedR = AppUtils.clamp(AppUtils.roundHalfAway(r), 0.0, Math.min(clampedW, clampedH) / 2);
                        shape = new ShapeSpec((String) parts.get(1), clampedW, clampedH, clampedR, gradient);
                    }
                }
            }
        }
        int size = this.size;
        if (shape != null) {
            // Design units become pixels at size/360; with size 180, a width of 200 becomes 100
            // pixels, and no side is ever less than 2.
            double scale = size / 360.0;
            String kind = shape.kind;
            double width = shape.width;
            double height = shape.height;
            double radius = shape.radius;
            String gradient = shape.gradient;
            int pixelWidth = Math.max(2, MathKt.roundToInt(width * scale));
            int pixelHeight = Math.max(2, MathKt.roundToInt(height * scale));
            float w = pixelWidth;
            float h = pixelHeight;
            double radiusPx = radius * scale;
            Bitmap bmp = Bitmap.createBitmap(pixelWidth, pixelHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Path path = new Path();
            // EVEN_ODD lets the ring's inner oval punch a hole through the outer one; the other
            // kinds add a single contour.
            path.setFillType(Path.FillType.EVEN_ODD);

            switch (kind) {
                case "ellipse": {
                    RectF rect = new RectF(0.0f, 0.0f, w, h);
                    path.addOval(rect, Path.Direction.CW);
                    break;
                }
                case "rect": {
                    // The corner radius is capped at half the shorter pixel side, so opposite
                    // corners never overlap.
                    double halfSide = Math.min((double)w / 2, (double)h / 2);
                    float rx = (float) Math.min(radiusPx, halfSide);
                    RectF rect = new RectF(0.0f, 0.0f, w, h);
                    path.addRoundRect(rect, rx, rx, Path.Direction.CW);
                    break;
                }
                case "ring": {
                    // Ring thickness is the pixel radius, or 8% of the shorter side when the
                    // radius is zero (100x80 gives 6.4). It is at least 1 pixel and at most half
                    // of each side.
                    double thickness = radiusPx > 0.0 ? radiusPx : Math.min(pixelWidth, pixelHeight) * 0.08;
                    double thicknessPx = Math.max(1.0, thickness);
                    float insetX = (float) Math.min(thicknessPx, (double)pixelWidth / 2);
                    float insetY = (float) Math.min(thicknessPx, (double)pixelHeight / 2);
                    RectF outer = new RectF(0.0f, 0.0f, w, h);
                    path.addOval(outer, Path.Direction.CW);
                    // Check that inner rectangle exists (ring only makes sense if inner < half)
                    if (insetX < w / 2 && insetY < h / 2) {
                        // The inner oval is inset by the thickness; when the thickness reaches
                        // half a side, the oval is skipped and the shape becomes a filled ellipse.
                        RectF inner = new RectF(insetX, insetY, w - insetX, h - insetY);
                        path.addOval(inner, Path.Direction.CW);
                    }
                    break;
                }
                default: {
                    // Triangle (fallback)
                    path.moveTo(0.0f, h);
                    // The apex sits at the top centre and the base runs along the bottom edge;
                    // only "triangle" reaches here, because kind was restricted to the four names.
                    path.lineTo(w / 2, 0.0f);
                    path.lineTo(w, h);
                    path.close();
                    break;
                }
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (gradient != null) {
                float startY = 0.0f;
                float endY = h;
                // Vertical gradient from the clip's color at the top to the hex color at the
                // bottom; CLAMP holds the end colors outside that span.
                int startColor = ColorConverter.parseColor(clip.color);
                int endColor = ColorConverter.parseColor(gradient);
                Shader.TileMode clamp = Shader.TileMode.CLAMP;
                paint.setShader(new LinearGradient(0.0f, startY, 0.0f, endY, startColor, endColor, clamp));
            } else {
                paint.setColor(ColorConverter.parseColor(clip.color));
            }
            canvas.drawPath(path, paint);
            return bmp;
        } else {

            // Names that are not shapes are first offered to a registered renderer, which draws
            // the full 0 to 1 range at the requested size.
            StrokeRenderer handler = RendererLookup.find(name);

            if (handler != null) {
                String color = clip.color;
                double start = 0.0;
                double end = 1.0;
                return handler.render(color, size, start, end);
            } else {
                boolean isFontIcon = name.startsWith("fa:");
                Bitmap bitmap = null;
                int width = size;
                int height = size;
                if (isFontIcon) {
                    List families = FontRegistry.FONT_FAMILIES;
                    String iconSpec = StringsKt.removePrefix(name, "fa:");
                    int index = iconSpec.indexOf(':');

                    // Optional style prefix before the icon name
                    String requestedStyle = null;
                    // A leading part counts as a style only when it is not empty and is one of
                    // FONT_FAMILIES; otherwise the whole remainder is the icon name.
                    if (index > 0 && families.contains(iconSpec.substring(0, index))) {
                        requestedStyle = iconSpec.substring(0, index);
                        iconSpec = iconSpec.substring(index+1);
                    }
                    String iconName = iconSpec;

                    SafeLazy iconsByName = FontRegistry.iconsByName;
                    // The name is looked up in iconsByName first; on a miss, the "aliases" object
                    // of iconTable maps it to another name, which is looked up in iconsByName
                    // again.
                    JSONObject icon = (JSONObject) ((Map) iconsByName.getValue()).get(iconName);

                    if (icon == null) {
                        JSONObject iconTable = (JSONObject) FontRegistry.iconTable.getValue();

                        if (iconTable != null) {
                            JSONObject aliases = iconTable.optJSONObject("aliases");

                            String realName;
                            if (aliases != null && (realName = aliases.optString(iconName, "")) != null) {
                                icon = (JSONObject) ((Map) iconsByName.getValue()).get(realName);
                            } else {
                                icon = null;
                            }
                        } else {
                            icon = null;
                        }
                    }

                    TimedSource glyph = null;

                    // Glyph lookup: search allowed styles for matching glyph data (path + dimensions)
                    if (icon != null) {
                        JSONObject iconStyles = icon.optJSONObject("styles");
                        if (iconStyles != null) {
                            Collection searchStyles;
                            // A requested style limits the search to that style; otherwise
                            // FONT_FAMILIES are tried in order, and the first style present for
                            // this icon wins.
                            if (requestedStyle != null) {
                                searchStyles = Collections.singletonList(requestedStyle);
                            } else {
                                searchStyles = families;
                            }
                            for (Iterator styleIterator = searchStyles.iterator(); styleIterator.hasNext();) {
                                String style = (String) styleIterator.next();
                                JSONArray styleData = iconStyles.optJSONArray(style);
                                if (styleData == null) {
                                    // Style not available for this icon, try next
                                } else {
                                    String label = Objects.requireNonNull(icon.optString("label"));
                                    // The style array holds the glyph width and height at
                                    // positions 0 and 1, each defaulting to 512, and its path data
                                    // at position 2; start carries the width and duration the
                                    // height.
                                    glyph = new TimedSource(label, styleData.optDouble(0, 512.0), styleData.optDouble(1, 512.0), Objects.requireNonNull(styleData.optString(2)));
                                    break;
                                }
                            }
                        }
                    }

                    // Without a glyph, bitmap stays null and the name falls through to the "sf:",
                    // badge and text formats below.
                    if (glyph == null) {
                        // Fall through to default rendering below
                    } else {
                        double scale = size / 360.0;
                        double icHeight = glyph.duration;
                        double icWidth = glyph.start;
                        double icLen = Math.max(icWidth, icHeight);
                        // glyphScale fits the longer glyph side into 86% of size; a 512-unit
                        // glyph at size 360 gets about 0.605.
                        double glyphScale = size * 0.86 / icLen;
                        Path path = new Path();
                        path.setFillType(Path.FillType.WINDING);

                        // The path string is parsed and flattened into subpaths of points, and
                        // each is drawn as a closed polygon with WINDING fill.
                        ArrayList subpaths = PathParser.flattenPath(PathParser.parsePath((String) glyph.src));
                        for (Object item : subpaths) {
                            List subpath = (List) item;

                            // These offsets centre the scaled glyph in the size x size square.
                            double xOff = ((double)size - icWidth * glyphScale) / 2;
                            double yOff = ((double)size - icHeight * glyphScale) / 2;

                            path.moveTo((float)(((double[])subpath.get(0))[0] * glyphScale + xOff),
                                        (float)(((double[])subpath.get(0))[1] * glyphScale + yOff));

                            int subSize = subpath.size();
                            for (int ix = 1; ix < subSize; ix++) {
                                double[] point = (double[]) subpath.get(ix);
                                float x = (float) (point[0] * glyphScale + xOff);
                                float y = (float) (point[1] * glyphScale + yOff);
                                path.lineTo(x, y);
                            }
                            path.close();
                        }

                        Bitmap glyphBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(glyphBitmap);
                        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        double[] rgb = EffectCatalog.parseHexColor(clip.color);
                        // Clamping 1.0 always gives 1.0, so the fill is fully opaque.
                        double alpha = AppUtils.clamp(1.0, 0.0, 1.0);
                        textPaint.setColor(Color.argb(
                                MathKt.roundToInt(alpha * 255),
                                MathKt.roundToInt(rgb[0] * 255),
                                MathKt.roundToInt(rgb[1] * 255),
                                MathKt.roundToInt(rgb[2] * 255)));
                        canvas.drawPath(path, textPaint);
                        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                        Canvas shadowedCanvas = new Canvas(bitmap);
                        int[] offset = new int[2];
                        Paint paint = new Paint();

                        // Blur radius derived from the design shadow size: at size 360 it is (5 -
                        // 0.5) / 0.57735 ≈ 7.79. The 0.01 floor keeps it positive at small sizes
                        // such as 36, where the formula gives 0.
                        double blurRadius = Math.max(0.01, (10 * scale / 2 - 0.5) / 0.57735);
                        paint.setMaskFilter(new BlurMaskFilter((float)blurRadius,
                                                               BlurMaskFilter.Blur.NORMAL));
                        // extractAlpha blurs the glyph's coverage and reports, through offset,
                        // where the larger mask must be drawn to line up.
                        Bitmap alphaBitmap = glyphBitmap.extractAlpha(paint, offset);
                        float dx = offset[0];
                        // The shadow sits 4 design units lower and is drawn in black at alpha 140,
                        // with the sharp glyph painted over it.
                        float dy = (float)(offset[1] + 4 * scale);
                        Paint shadowPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        shadowPaint.setColor(Color.argb(140, 0, 0, 0));
                        shadowedCanvas.drawBitmap(alphaBitmap, dx, dy, shadowPaint);
                        shadowedCanvas.drawBitmap(glyphBitmap, 0.0f, 0.0f, null);
                        // Both temporary bitmaps are recycled only after they have been drawn into
                        // the result.
                        alphaBitmap.recycle();
                        glyphBitmap.recycle();
                    }
                }
                if (bitmap != null) {
                    return bitmap;
                } else {
                    // Badges use a 3:1 canvas: width is 2·size and height is size·2/3 with integer
                    // division, so size 90 gives 180x60.
                    boolean isBadge = name.startsWith("badge:");
                    if (isBadge) {
                        width = 2 * size;
                    }
                    if (isBadge) {
                        height = size * 2 / 3;
                    }
                    double scale = size / 360.0;
                    Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas outputCanvas = new Canvas(output);
                    if (name.startsWith("sf:")) {
                        Object symbols = SymbolIcons.symbols;
                        // The symbol name follows the three-character "sf:" prefix; an unknown
                        // name is replaced by "star.fill".
                        Function1 sym = (Function1) ((Map) symbols).get(name.substring(3));
                        if (sym == null) {
                            sym = (Function1) MapsKt.getValue((Map) symbols, "star.fill");
                        }
                        // The canvas is scaled by symSize/24, so a 24-unit symbol fills 86% of the
                        // shorter side, centred.
                        double symSize = Math.min(width, height) * 0.86;
                        Bitmap symBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas symCanvas = new Canvas(symBitmap);
                        symCanvas.translate((float)((width - symSize) / 2), (float)((height - symSize) / 2));
                        float scaleFactor = (float)(symSize / 24);
                        symCanvas.scale(scaleFactor, scaleFactor);
                        sym.invoke(new PathCanvas(symCanvas, ColorConverter.parseColor(clip.color)));
                        int[] offset = new int[2];
                        Paint paint = new Paint();

                        // This is the same shadow as in the glyph branch: a blurred mask, 4 design
                        // units lower, at alpha 140, with the symbol drawn on top.
                        double blurRadius = Math.max(0.01, (10 * scale / 2 - 0.5) / 0.57735);

                        paint.setMaskFilter(new BlurMaskFilter((float)blurRadius,
                                                               BlurMaskFilter.Blur.NORMAL));

                        Bitmap alphaBitmap = symBitmap.extractAlpha(paint, offset);
                        float dx = offset[0];
                        float dy = (float)(offset[1] + 4 * scale);
                        Paint shadowPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        shadowPaint.setColor(Color.argb(140, 0, 0, 0));
                        outputCanvas.drawBitmap(alphaBitmap, dx, dy, shadowPaint);
                        outputCanvas.drawBitmap(symBitmap, 0.0f, 0.0f, null);
                        alphaBitmap.recycle();
                        symBitmap.recycle();
                        return output;
                    } else {
                        if (isBadge) {
                            // The label is everything after the six-character "badge:" prefix.
                            String label = name.substring(6);

                            String fallbackColor = "FF2D55";
                            String color = clip.color;

                            // Pure white badges fall back to a fixed accent color
                            double[] badgeRgb = ColorConverter.toBadgeRgb(
                                    EffectCatalog.parseHexColor(color.equals("FFFFFF") ? fallbackColor : color));
                            // The pill is inset 12 design units on each side, and its corner
                            // radius is half its height, which gives fully round ends.
                            double padding = 12 * scale;
                            double badgeWidth = width - 24 * scale;

                            double badgeHeight = height - 24 * scale;
                            double alpha = AppUtils.clamp(1.0, 0.0, 1.0);
                            int bgAlpha = MathKt.roundToInt(alpha * 255);
                            int bgRed = MathKt.roundToInt(badgeRgb[0] * 255);
                            int bgGreen = MathKt.roundToInt(badgeRgb[1] * 255);
                            int bgBlue = MathKt.roundToInt(badgeRgb[2] * 255);

                            Paint backBrush = new Paint(Paint.ANTI_ALIAS_FLAG);
                            backBrush.setColor(Color.argb(bgAlpha, bgRed, bgGreen, bgBlue));
                            double ratio = 14 * scale;
                            double shadowRadius = Math.max(0.01, (ratio / 2 - 0.5) / 0.57735);
                            // The pill casts a soft shadow 6 design units below it, with a blur
                            // radius derived from 14 units by the same formula as the glyph
                            // shadow.
                            backBrush.setShadowLayer((float)shadowRadius, 0.0f, (float)(6 * scale),
                                                   Color.argb(128, 0, 0, 0));
                            RectF backRect = new RectF((float)padding,
                       (float)padding,
                       (float)(padding + badgeWidth),
                       (float)(padding + badgeHeight));
                            float cornerRadius = (float)(badgeHeight / 2);

                            outputCanvas.drawRoundRect(backRect, cornerRadius, cornerRadius, backBrush);

                            Paint textBrush = new Paint(Paint.ANTI_ALIAS_FLAG);

                            Typeface typeface = TypefaceResolver.getTypeface("AvenirNext-Heavy");
                            textBrush.setTypeface(typeface);

                            FloatPair fontScale = TypefaceResolver.getScale("AvenirNext-Heavy");
                            textBrush.setTextScaleX(fontScale.second);

                            double scaleFactor = 0.36;

                            // Text height is 36% of the badge height, adjusted by the typeface's
                            // own size factor (fontScale.first), and the text is drawn white.
                            double textSize = scaleFactor * height * fontScale.first;

                            textBrush.setTextSize((float)textSize);
                            textBrush.setColor(Color.WHITE);
                            double textW = textBrush.measureText(label);
                            // Horizontal squeeze that fits the label inside the pill, minus 0.6 of
                            // its height for the round ends. It never stretches, and max(1, textW)
                            // avoids dividing by zero for an empty label.
                            double scaleX = Math.min(1.0, (badgeWidth - badgeHeight * 0.6) / Math.max(1.0, textW));

                            double textX = (float)width / 2;
                            double textY = height / 2;
                            double textRatio = 0.12;
                            double baselineOffset = height * textRatio;

                            outputCanvas.save();
                            // The baseline sits 12% of the height below centre; drawing at
                            // -textW/2 after the scale keeps the label centred, and save/restore
                            // confines the transform.
                            outputCanvas.translate((float)textX, (float)(baselineOffset + textY));
                            outputCanvas.scale((float)scaleX, 1.0f);
                            outputCanvas.drawText(label, (float)(-textW / 2), 0.0f, textBrush);
                            outputCanvas.restore();
                            return output;
                        } else {
                            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            // Plain-text fallback at 78% of size; here width and height both equal
                            // size, because the badge sizes apply only to badge names.
                            double glyphSize = size * 0.78;
                            textPaint.setTextSize((float)glyphSize);
                            Rect bounds = new Rect();
                            textPaint.getTextBounds(name, 0, name.length(), bounds);
                            // Subtracting the bounds' left and top centres the visible ink rather
                            // than the baseline origin.
                            double startX = (width - bounds.width()) / 2.0 - bounds.left;
                            double startY = (height - bounds.height()) / 2.0 - bounds.top;
                            outputCanvas.drawText(name, (float)startX, (float)startY, textPaint);
                            return output;
                        }
                    }
                }
            }
        }
    }
}
