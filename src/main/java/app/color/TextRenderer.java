/*
 * Renders a timeline text clip into a transparent ARGB bitmap for one moment of the clip.
 * layoutLines builds the lines first: it fills in an animated counter, strips emphasis asterisks,
 * uppercases, measures the text and, when needed, gives each grapheme its own GlyphOptions from the
 * in, out and loop effects. renderBitmap then draws each line's optional rounded box and hands
 * either the whole line or each grapheme label to drawWord. drawWord paints stroke, fill and
 * shadow off screen before compositing. createPaint supplies the one Paint shared by measuring and
 * drawing. drawWord changes that Paint's style, shader and colour on every call, so later calls
 * must not rely on its earlier state.
 */
package app.color;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.lifecycle.Throws;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.media.EffectCatalog;
import app.media.FloatPair;
import app.media.LabelSpec;
import app.media.LineSpec;
import app.media.MediaUtils;
import app.media.AppUtils;
import app.media.GlyphOptions;
import app.media.TextCounter;
import app.media.TextStyle;
import app.media.TimelineClip;
import app.media.TypefaceResolver;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;
import java.util.Collections;
import util.result.Pair;

/**
 * Holds only static helpers, and all of them work in the same units: distances are multiples of
 * clip.textSize in unscaled canvas space, and canvas scaling is applied last through matrices.
 */
public abstract class TextRenderer {
    /** Applique la transparence globale a une couleur opaque. */
    public static int toColor(double[] rgb, double alpha) {
        // Only alpha is clamped; each rgb channel is multiplied by 255 as given. For example, an
        // alpha of 1.5 clamps to 1 and gives 255.
        double a = AppUtils.clamp(alpha, 0.0, 1.0);
        return Color.argb(
                MathKt.roundToInt(a * 255),
                MathKt.roundToInt(rgb[0] * 255),
                MathKt.roundToInt(rgb[1] * 255),
                MathKt.roundToInt(rgb[2] * 255)
        );
    }

    /** Dessine le calque texte complet dans un bitmap transparent. */
    public static Bitmap renderBitmap(TimelineClip clip, int width, Double localTime, double scale) {
        TextStyle style = clip.getTextSettingsOrDefault();
        double opacity = style.boxOpacity;
        double base = clip.textSize;
        // Logical height grows with the base size but never drops below 100. A base of 20 gives
        // 110, while a base of 10 gives 55, which is raised to 100.
        int height = Math.max(100, (int) (5.5 * base));
        // Scales below 0.1 are raised to 0.1, and each bitmap side is at least one pixel, so
        // Bitmap.createBitmap never receives zero.
        double canvasScale = Math.max(0.1, scale);
        Bitmap bitmap = Bitmap.createBitmap(
                Math.max(1, MathKt.roundToInt(width * canvasScale)),
                Math.max(1, MathKt.roundToInt(height * canvasScale)),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        Paint paint = createPaint(style, base);
        double[] clipRgb = EffectCatalog.parseHexColor(clip.color);
        // The flag says whether the lines carry per-grapheme labels or must be drawn whole.
        Pair<Boolean, List<LineSpec>> layout = layoutLines(clip, localTime, paint);
        boolean perGrapheme = layout.first;
        for (LineSpec line : layout.second) {
            Matrix matrix = new Matrix();
            // Pre-operations run first on each point: the horizontal fit squeeze, then the move to
            // the line centre and baseline, and finally the canvas scale.
            matrix.setScale((float) canvasScale, (float) canvasScale);
            matrix.preTranslate((float) (width / 2.0), (float) line.y);
            // Lines wider than width minus a 48 margin are squeezed horizontally. For example,
            // 1032/1200 gives 0.86 for a 1200-wide line in a 1080 canvas. Math.max(1, ...) avoids
            // dividing by zero on an empty line.
            matrix.preScale((float) Math.min(1, (width - 48) / Math.max(1, line.width)), 1);
            // The box is drawn only for non-empty lines with positive opacity. save and restore
            // keep the box matrix off the canvas for the text passes, which carry their own
            // matrix.
            if (opacity > 0 && line.text.length() > 0) {
                canvas.save();
                canvas.concat(matrix);
                float radius = (float) (0.22 * base);
                // The box spans 0.93 base above the baseline to 0.32 base below it, with 0.35 base
                // of padding on each side of the measured line.
                RectF rect = new RectF(
                        (float) (-line.width / 2 - 0.35 * base),
                        (float) (-0.93 * base),
                        (float) (line.width / 2 + 0.35 * base),
                        (float) (0.32 * base)
                );
                Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                rectPaint.setColor(toColor(ColorConverter.convert(EffectCatalog.parseHexColor(style.boxHex)), opacity));
                canvas.drawRoundRect(rect, radius, radius, rectPaint);
                canvas.restore();
            }
            if (!perGrapheme) {
                // In the whole-line case the text starts at the left edge of the centred line and
                // uses default GlyphOptions, so there is no offset, rotation or fade.
                drawWord(canvas, matrix, line.text, -line.width / 2, line.width, new GlyphOptions(), style, clipRgb, base, canvasScale, paint);
            } else {
                for (LabelSpec label : line.labels) {
                    // A label's own colour from an effect or emphasis wins over the clip colour.
                    drawWord(canvas, matrix, label.label, -line.width / 2 + label.start, label.end - label.start, label.options, style, label.options.color != null ? label.options.color : clipRgb, base, canvasScale, paint);
                }
            }
        }
        return bitmap;
    }

    /** Dessine un mot ou un graphème avec stroke, remplissage, ombre et transformations. */
    public static void drawWord(Canvas canvas, Matrix matrix, String label, double originX, double width, GlyphOptions options, TextStyle style, double[] rgb, double base, double scale, Paint paint) {
        // The pivot is the horizontal centre of the span, at 0.35 base above the baseline.
        // Rotation and scaling therefore turn about the middle of the glyphs rather than their
        // baseline origin.
        float pivotX = (float) (originX + width / 2.0);
        float pivotY = (float) (-0.35 * base);
        Matrix labelMatrix = new Matrix(matrix);
        labelMatrix.preTranslate((float) options.offsetX + pivotX, (float) options.offsetY + pivotY);
        labelMatrix.preRotate((float) options.rotation);
        // One scale for both axes.
        labelMatrix.preScale((float) options.scale, (float) options.scale);
        labelMatrix.preTranslate(-pivotX, -pivotY);
        double stroke = style.strokeWidth;
        double shadow = style.shadowOpacity;
        // The padding must cover the stroke, which extends stroke units outward, plus room for
        // ascenders, descenders and effect overshoot.
        double pad = (float) (stroke + 0.6 * base);
        RectF textRect = new RectF(
                (float) (originX - pad),
                (float) (-1.3 * base - pad),
                (float) (originX + width + pad),
                (float) (0.6 * base + pad)
        );
        RectF bounds = new RectF();
        // The text rectangle is mapped through the full matrix, canvas scale included, so the
        // bounds are in output pixels. They are floored and ceiled so that no partial pixel is cut
        // off.
        labelMatrix.mapRect(bounds, textRect);
        int left = (int) Math.floor(bounds.left);
        int top = (int) Math.floor(bounds.top);
        int boundsWidth = (int) Math.ceil(bounds.right) - left;
        int boundsHeight = (int) Math.ceil(bounds.bottom) - top;
        // Empty, inverted or huge bounds are skipped and nothing is drawn. A strong zoom or spread
        // can produce huge bounds, and the limits are 16384 per side and 40 million pixels in
        // total.
        if (boundsWidth <= 0 || boundsHeight <= 0 || boundsWidth > 16384 || boundsHeight > 16384 || (long) boundsWidth * boundsHeight > 40_000_000L) {
            return;
        }
        Bitmap layer = Bitmap.createBitmap(boundsWidth, boundsHeight, Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(layer);
        // Post-translating by the bounds origin moves the transformed text into the small bitmap's
        // top-left corner. The final drawBitmap at left and top then puts it back in place.
        labelMatrix.postTranslate(-left, -top);
        layerCanvas.concat(labelMatrix);
        // The text is shifted left by half of the letter spacing that createPaint adds to every
        // glyph, so the visible glyphs centre on their measured span.
        float textX = (float) (originX - style.spacing / 2.0);
        // The stroke is drawn first at twice the style width and centred on the outline. The fill
        // drawn next covers its inner half and leaves an outer border of strokeWidth.
        if (stroke > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth((float) (stroke * 2));
            paint.setShader(null);
            paint.setColor(toColor(ColorConverter.convert(EffectCatalog.parseHexColor(style.strokeHex)), 1.0));
            layerCanvas.drawText(label, textX, 0, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        if (style.gradientHex != null) {
            // The vertical gradient runs from the glyph colour at 0.8 base above the baseline to
            // the gradient colour at 0.2 base below it, and CLAMP holds the end colours beyond
            // that range.
            paint.setShader(new LinearGradient(0, (float) (-0.8 * base), 0, (float) (0.2 * base), toColor(ColorConverter.convert(rgb), 1.0), toColor(ColorConverter.convert(EffectCatalog.parseHexColor(style.gradientHex)), 1.0), Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
            paint.setColor(toColor(ColorConverter.convert(rgb), 1.0));
        }
        layerCanvas.drawText(label, textX, 0, paint);
        // The shader is cleared because the same Paint is reused for the next label and line.
        paint.setShader(null);
        // The opacity is clamped so that overshoot from bounce or
        // elastic easing cannot exceed full alpha.
        double alpha = AppUtils.clamp(options.opacity, 0.0, 1.0);
        if (shadow > 0) {
            // The blur is halved after scaling to output pixels. Only values above 0.5 get a mask
            // filter. For example, shadowBlur 10 at scale 1 gives a blur of 5 and a filter radius
            // of about 7.79.
            double blur = (style.shadowBlur * scale) / 2.0;
            Paint shadowPaint = new Paint();
            if (blur > 0.5) {
                shadowPaint.setMaskFilter(new BlurMaskFilter((float) ((blur - 0.5) / 0.57735), BlurMaskFilter.Blur.NORMAL));
            }
            int[] offset = new int[2];
            // extractAlpha returns an alpha-only bitmap of the glyphs plus the offset that the
            // blur spread adds. Canvas tints such a bitmap with the paint colour.
            Bitmap shadowBitmap = layer.extractAlpha(shadowPaint, offset);
            Paint drawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            drawPaint.setColor(toColor(ColorConverter.convert(EffectCatalog.parseHexColor(style.shadowHex)), shadow * alpha));
            // The shadow goes down before the glyph bitmap so that it lies underneath. Its
            // horizontal offset is 0.7 times its vertical one, and both scale with output pixels.
            canvas.drawBitmap(shadowBitmap, (float) (left + offset[0] + 0.7 * style.shadowOffset * scale), (float) (top + offset[1] + style.shadowOffset * scale), drawPaint);
            // Both temporary bitmaps are created for each call, so they are recycled at once
            // rather than left for the garbage collector.
            shadowBitmap.recycle();
        }
        Paint drawPaint = new Paint();
        drawPaint.setAlpha(MathKt.roundToInt(alpha * 255));
        canvas.drawBitmap(layer, left, top, drawPaint);
        layer.recycle();
    }

    /** Decoupe le texte en graphemes avec le segmenteur Unicode francais. */
    public static ArrayList<String> splitGraphemes(String text) {
        // A character instance groups combining marks and emoji sequences into single
        // user-perceived characters. An empty text yields an empty list.
        BreakIterator iterator = BreakIterator.getCharacterInstance(Locale.FRENCH);
        iterator.setText(text);
        ArrayList<String> result = new ArrayList<>();
        int start = iterator.first();
        // Each step takes the span between two consecutive boundaries, so concatenating the result
        // rebuilds the text exactly.
        for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
            result.add(text.substring(start, end));
        }
        return result;
    }

    /** Indique si un grapheme ne contient que des espaces. */
    public static boolean isBlank(String text) {
        // An empty string is not blank, so an empty segment still counts as content for callers.
        if (text.length() <= 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Both tests are needed. isSpaceChar also catches no-break spaces such as U+00A0,
            // which isWhitespace rejects.
            if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
                return false;
            }
        }
        return true;
    }

    /** Formate un nombre avec trois decimales, independamment de la locale. */
    public static final String formatThreeDecimals(double value) {
        // Locale.ROOT keeps a dot as the decimal separator on every device. For example, 1.5 gives
        // "1.500".
        return String.format(Locale.ROOT, "%.3f", value);
    }

    /** Retourne la regle de decoupage graphemique/lignes du texte. */
    public static Pair<Boolean, List<LineSpec>> layoutLines(TimelineClip clip, Double localTime, Paint paint) {
        TextStyle style = clip.getTextSettingsOrDefault();
        String highlight = style.highlightHex;
        double base = clip.textSize;
        int height = Math.max(100, (int) (5.5 * base));
        TextCounter counter = clip.counter;
        String raw = clip.text;
        if (counter != null) {
            // Every "{#}" marker in the clip text receives the same formatted number when the
            // parts are rejoined below.
            List<String> parts = StringsKt.split(raw, new String[]{"{#}"}, false, 0);
            double value = counter.to;
            if (localTime != null) {
                // With no local time the counter shows its final value. Otherwise a cubic ease-out
                // is applied: progress 0.5 gives 0.875, so a count from 0 to 100 shows 87.5.
                double progress = AppUtils.clamp(localTime / counter.seconds, 0.0, 1.0);
                double ease = 1 - (1 - progress) * (1 - progress) * (1 - progress);
                value = counter.from + ease * (counter.to - counter.from);
            }
            int decimals = RangeUtils.coerceIn(counter.decimals, 3);
            long factor = 1L;
            for (int i = 0; i < decimals; i++) {
                factor *= 10;
            }
            // Rounding to fixed point before splitting keeps the integer and fraction parts
            // consistent. For example, 12.999 with two decimals becomes 1300, which splits into 13
            // and 0.
            long scaled = Math.round(Math.abs(value) * factor);
            long integerPart = scaled / factor;
            long fractionPart = scaled % factor;
            String integer = String.valueOf(integerPart);
            String grouped = "";
            // Groupe les milliers avec une espace fine insecable
            while (integer.length() > 3) {
                int length = integer.length();
                grouped = "\u202f" + integer.substring(length - Math.min(3, length)) + grouped;
                integer = StringsKt.dropLast(integer, 3);
            }
            String formatted = integer + grouped;
            if (decimals > 0) {
                String fraction = String.valueOf(fractionPart);
                CharSequence padded;
                if (decimals < 0) {
                    Throws.illegalArgument("Desired length " + decimals + " is less than zero.");
                    return null;
                } else if (decimals <= fraction.length()) {
                    padded = fraction.subSequence(0, fraction.length());
                } else {
                    StringBuilder builder = new StringBuilder(decimals);
                    int missing = decimals - fraction.length();
                    // The fraction is left-padded with zeros to the decimal count. A fraction of 5
                    // with three decimals becomes "005", and the result is joined with a comma.
                    if (1 <= missing) {
                        for (int i = 1; ; i++) {
                            builder.append('0');
                            if (i == missing) {
                                break;
                            }
                        }
                    }
                    builder.append((CharSequence) fraction);
                    padded = builder;
                }
                formatted = formatted + "," + padded.toString();
            }
            // The minus sign is U+2212 and is added only if something non-zero remains after
            // rounding. For example, -0.0004 with three decimals rounds to 0 and shows no sign.
            raw = CollectionsKt.joinToString(parts, ((value < 0 && scaled > 0 ? "\u2212" : "") + formatted), "", "", -1, "...", null);
        }
        String body;
        Set<Integer> emphasis;
        if (style.emphasis) {
            StringBuilder builder = new StringBuilder();
            HashSet<Integer> positions = new HashSet<>();
            boolean active = false;
            int visibleIndex = 0;
            // Each "*" toggles emphasis and is dropped from the text. Non-blank graphemes inside a
            // pair are recorded by their grapheme index in the stripped body, newlines included.
            // For example, "a *bc* d" gives the body "a bc d" and the positions {2, 3}.
            for (String token : splitGraphemes(raw)) {
                if (Intrinsics.areEqual(token, "*")) {
                    active = !active;
                } else {
                    if (active && !isBlank(token)) {
                        positions.add(visibleIndex);
                    }
                    builder.append(token);
                    visibleIndex++;
                }
            }
            body = builder.toString();
            emphasis = positions;
        } else {
            body = raw;
            emphasis = Collections.emptySet();
        }
        String displayText = body;
        if (style.uppercase) {
            displayText = displayText.toUpperCase(Locale.FRENCH);
        }
        List<String> lines = CollectionsKt.take(StringsKt.split(displayText, new String[]{"\n"}, false, 0), 3);
        // Per-grapheme layout is needed when the clip animates at a given time or when any
        // grapheme is emphasised. Otherwise each line is drawn as one string.
        boolean perGrapheme = (localTime != null && clip.hasTextContent()) || !emphasis.isEmpty();
        int totalBlocks = 0;
        for (String line : lines) {
            ArrayList<String> graphemes = splitGraphemes(line);
            int count = 0;
            if (!graphemes.isEmpty()) {
                for (String grapheme : graphemes) {
                    // totalBlocks counts only non-blank graphemes, so the stagger fractions and
                    // karaoke progress skip spaces.
                    if (!isBlank(grapheme) && ++count < 0) {
                        throw new ArithmeticException("Count overflow has happened.");
                    }
                }
            }
            totalBlocks += count;
        }
        int totalWords = 0;
        for (String line : lines) {
            // Decoupe la ligne en mots separes par des espaces
            Pattern pattern = Pattern.compile("\\s+");
            Matcher matcher = pattern.matcher(line);
            List<String> words;
            // Splitting on whitespace runs can leave an empty leading or trailing piece, and such
            // pieces are not counted. For example, "  hi there" gives "", "hi" and "there", which
            // counts as 2 words.
            if (!matcher.find()) {
                words = Collections.singletonList(line);
            } else {
                ArrayList<String> pieces = new ArrayList<>(10);
                int pieceStart = 0;
                do {
                    pieces.add(line.subSequence(pieceStart, matcher.start()).toString());
                    pieceStart = matcher.end();
                } while (matcher.find());
                pieces.add(line.subSequence(pieceStart, line.length()).toString());
                words = pieces;
            }
            int count = 0;
            if (!words.isEmpty()) {
                for (String word : words) {
                    if (word.length() > 0 && ++count < 0) {
                        throw new ArithmeticException("Count overflow has happened.");
                    }
                }
            }
            totalWords += count;
        }
        double localTimeValue = localTime != null ? localTime : 0.0;
        // Time is quantised to 30 steps per second from the clip's own start. Shake, glitch and
        // decode noise therefore change once per step and repeat exactly when a frame is rendered
        // again. A start of 2.0 and local time 0.5 give 75.
        int frame = (int) AppUtils.roundHalfAway((clip.start + localTimeValue) * 30);
        ArrayList<LineSpec> result = new ArrayList<>(lines.size());
        int lineIndex = 0;
        // Index dans le texte complet, sauts de ligne compris
        int textIndex = 0;
        int globalIndex = 0;
        int wordIndex = 0;
        for (String line : lines) {
            if (lineIndex < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            double lineWidth = paint.measureText(line);
            // Lines are 1.2 base apart and the block is centred on half the height. With base 20,
            // height 110 and two lines, the baselines fall at 50 and 74.
            double baseline = base * 0.35 + (lineIndex * base * 1.2 + (height / 2.0 - (lines.size() - 1) * base * 0.6));
            ArrayList<LabelSpec> labels = new ArrayList<>();
            if (perGrapheme) {
                boolean lastWasBlank = true;
                String measured = "";
                for (String grapheme : splitGraphemes(line)) {
                    int nextTextIndex = textIndex + 1;
                    // Measuring growing prefixes rather than single graphemes keeps the spacing of
                    // each label consistent with the whole line.
                    double start = paint.measureText(measured);
                    measured += grapheme;
                    double end = paint.measureText(measured);
                    // Blanks produce no label but end the current word, so wordIndex advances once
                    // per run of non-blank graphemes.
                    if (isBlank(grapheme)) {
                        if (!lastWasBlank) {
                            wordIndex++;
                        }
                        lastWasBlank = true;
                        textIndex = nextTextIndex;
                        continue;
                    }
                    // The centre of the grapheme relative to the line centre drives the spread
                    // effect, which pushes graphemes away from the middle.
                    double centerX = (end - start) / 2 + start - lineWidth / 2;
                    GlyphOptions options = new GlyphOptions();
                    if (localTime != null && clip.hasTextContent()) {
                        // clip.duration is the clip length for the out effect and karaoke, and
                        // clip.seed(), a hash of the clip id, keys the noise, so every clip gets
                        // its own random pattern.
                        double duration = clip.duration;
                        long seed = clip.seed();
                        if (!Intrinsics.areEqual(style.letterIn, "none")) {
                            // The effect window is at least 0.05 and at most the clip duration.
                            // The in effect receives progress from 0 to 1 while localTime is
                            // inside that window.
                            double time = Math.max(0.05, Math.min(style.letterInDuration, duration));
                            if (localTime < time) {
                                applyEffect(style.letterIn, localTime / time, globalIndex, totalBlocks, wordIndex, totalWords, centerX, base, seed, frame, options);
                            }
                        }
                        if (!Intrinsics.areEqual(style.letterOut, "none")) {
                            double time = Math.max(0.05, Math.min(style.letterOutDuration, duration));
                            if (localTime > duration - time) {
                                // Out progress runs from 1 down to 0 over the last part of the
                                // clip. With a duration of 4 and a window of 1, localTime 3.5
                                // gives 0.5.
                                applyEffect(style.letterOut, 1 - (localTime - (duration - time)) / time, globalIndex, totalBlocks, wordIndex, totalWords, centerX, base, seed, frame, options);
                            }
                        }
                        double time = style.loopSpeed * localTime;
                        switch (style.letterLoop) {
                            case "pulse":
                                options.scale = (Math.max(0.0, Math.sin((time - globalIndex * 0.07) * (Math.PI * 2))) * 0.15 + 1) * options.scale;
                                break;
                            case "bounce":
                                // Bounce only raises graphemes, by up to 0.25 base, because the
                                // absolute sine never pushes them below the baseline.
                                options.offsetY -= Math.abs(Math.sin((time * 1.6 - globalIndex * 0.12) * Math.PI)) * base * 0.25;
                                break;
                            case "wave":
                                options.offsetY -= Math.sin((time * 1.2 - globalIndex * 0.09) * (Math.PI * 2)) * base * 0.15;
                                break;
                            case "shake":
                                // Separate noise channels, globalIndex*3 and globalIndex*3+1, keep
                                // the x and y jitter independent for each grapheme.
                                options.offsetX += SeededNoise.signed(seed, frame, globalIndex * 3) * base * 0.05;
                                options.offsetY += SeededNoise.signed(seed, frame, (globalIndex * 3) + 1) * base * 0.05;
                                break;
                            case "swing":
                                options.rotation += Math.sin((time * 0.8 - globalIndex * 0.1) * (Math.PI * 2)) * 12;
                                break;
                            case "rainbow": {
                                double phase = globalIndex * 0.06 + time * 0.35;
                                // The fractional phase is cut into six hue sectors. For example, a
                                // phase of 0.05 gives position 0.3, so sextant 0 with blend 0.3
                                // and the colour {1, 0.475, 0.25}.
                                double fraction = phase - Math.floor(phase);
                                List<?> palette = EffectCatalog.effectNames;
                                double position = fraction * 6;
                                // The double modulo keeps the sector between 0 and 5 even if the
                                // position is negative.
                                int sextant = ((int) Math.floor(position) % 6 + 6) % 6;
                                double blend = position - Math.floor(position);
                                double low = (1 - 0.75) * 1.0;
                                double falling = 1.0 - blend * 0.75;
                                double rising = (1 - (1 - blend) * 0.75) * 1.0;
                                options.color = sextant != 0
                                        ? sextant != 1
                                        ? sextant != 2
                                        ? sextant != 3
                                        ? sextant != 4 ? new double[]{1.0, low, falling} : new double[]{rising, low, 1.0}
                                        : new double[]{low, falling, 1.0} : new double[]{low, 1.0, rising}
                                        : new double[]{falling, 1.0, low} : new double[]{1.0, rising, low};
                                break;
                            }
                            case "flicker":
                                // Noise is keyed by time in tenths, so a grapheme flickers in
                                // steps of 0.1 loop time. About 12% of the steps drop its opacity
                                // to a quarter.
                                if (SeededNoise.unit(seed, (int) (time * 10), globalIndex) < 0.12) {
                                    options.opacity *= 0.25;
                                }
                                break;
                            case "karaoke": {
                                double boundary;
                                if (duration > 0.0) {
                                    // The boundary is the number of graphemes already sung. With
                                    // 10 graphemes, a duration of 5 and localTime 2, the boundary
                                    // is 4: indices 0 to 3 get the highlight colour and index 4 is
                                    // enlarged. A duration of zero or less highlights everything.
                                    boundary = localTime / duration * totalBlocks;
                                } else {
                                    boundary = totalBlocks;
                                }
                                if ((globalIndex + 0.5) < boundary) {
                                    options.color = EffectCatalog.parseHexColor(highlight);
                                }
                                if ((int) boundary == globalIndex) {
                                    options.scale *= 1.15;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    if (emphasis.contains(textIndex)) {
                        options.scale *= 1.08;
                        // Emphasis keeps any colour that an effect has already set and only fills
                        // in the highlight colour when none exists.
                        if (options.color == null) {
                            options.color = EffectCatalog.parseHexColor(highlight);
                        }
                    }
                    // The index advances before the visibility test, so hidden graphemes keep
                    // their stagger and noise slots. The animation therefore stays stable while
                    // graphemes fade in.
                    globalIndex++;
                    // Graphemes that are practically invisible or collapsed are left out of the
                    // labels, so drawWord never allocates bitmaps for them.
                    if (options.opacity > 0.001 && options.scale > 0.001) {
                        String word = options.label;
                        // The decode effect can replace the displayed glyph while keeping the
                        // measured span of the real grapheme.
                        if (word == null) {
                            word = grapheme;
                        }
                        labels.add(new LabelSpec(word, start, end, options));
                    }
                    lastWasBlank = false;
                    textIndex = nextTextIndex;
                }
                if (!lastWasBlank) {
                    wordIndex++;
                }
            }
            textIndex++;
            result.add(new LineSpec(line, lineWidth, baseline, labels));
            lineIndex++;
        }
        return new Pair<>(perGrapheme, result);
    }

    /** Applique un effet d'apparition/disparition a une position precise du texte. */
    public static void applyEffect(String effect, double progress, int index, int count, int wordIndex, int wordCount, double centerX, double base, long seed, int frame, GlyphOptions options) {
        if (effect.equals("none")) {
            return;
        }
        if (effect.equals("decode")) {
            // Graphemes whose share (index+1)/count is still above the progress show a scrambled
            // character. With count 10 and progress 0.35, indices 0 to 2 are real and index 3
            // onward are scrambled.
            if (progress < (index + 1.0) / Math.max(1, count)) {
                String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789#%&*<>/[]{}=+";
                // The noise is keyed by half the frame, so the scramble changes every second
                // frame. Math.min caps the pick at the last of the 49 characters if the noise
                // reaches 1.
                options.label = String.valueOf(alphabet.charAt(Math.min(48, (int) (SeededNoise.unit(seed, (int) Math.floor(frame / 2.0), index + 500) * 49))));
                return;
            }
            return;
        }
        if (effect.equals("neon")) {
            // Each grapheme starts up to 0.3 later according to its position and reveals over the
            // remaining 0.7. With count 11 and index 5, progress 0.5 gives a reveal of 0.5, while
            // progress 0.4 gives 0.357.
            double reveal = AppUtils.clamp(((progress - (count > 1 ? index / (count - 1.0) : 0) * 0.3) / 0.7), 0.0, 1.0);
            // A reveal inside one of the two bands drops opacity to 0.15 to produce the flicker.
            // Outside the bands opacity equals the reveal.
            double opacity = (reveal >= 0.35 && reveal < 0.45) || (reveal >= 0.6 && reveal < 0.68) ? 0.15 : reveal;
            options.opacity *= opacity;
            return;
        }
        // duration is the share of progress that each grapheme's own animation takes. Typewriter
        // uses 1/count, so at most one grapheme is mid-animation at a time.
        double duration = effect.equals("typewriter") ? 1.0 / Math.max(1, count) : effect.equals("words") ? 0.3 : 0.4;
        // amount is the stagger position from 0 to 1. It comes from seeded noise for random, from
        // the word position for words, and from the grapheme position otherwise.
        double amount = effect.equals("random") ? SeededNoise.unit(seed, index, 77) : effect.equals("words") ? (wordCount <= 1 ? 0 : wordIndex / (wordCount - 1.0)) : (count <= 1 ? 0 : index / (count - 1.0));
        // The last staggered item starts at 1-duration and ends exactly at progress 1. For
        // example, with count 5, index 4 and progress 0.8, rawT is (0.8-0.6)/0.4 = 0.5 and eased
        // is 0.875.
        double rawT = effect.equals("spread") ? progress : (progress - (1 - duration) * amount) / duration;
        double t = AppUtils.clamp(rawT, 0.0, 1.0);
        double inverse = 1 - AppUtils.clamp(t, 0.0, 1.0);
        double eased = 1 - inverse * inverse * inverse;
        switch (effect) {
            case "fade":
                options.opacity *= t;
                break;
            case "zoom":
                options.scale = (3 - 2 * eased) * options.scale;
                options.opacity *= t;
                break;
            case "spin":
                options.rotation = (1.0 - eased) * 360 + options.rotation;
                options.scale *= eased;
                break;
            case "slide":
                options.offsetX = (1.0 - eased) * (2 * base) + options.offsetX;
                options.opacity *= t;
                break;
            case "drop":
                // The grapheme falls from 1.6 base above its place and bounces in. Its opacity
                // reaches full at t = 0.25.
                options.offsetY -= (1 - MediaUtils.easeOutBounce(t)) * (base * 1.6);
                options.opacity *= Math.min(1.0, 4 * t);
                break;
            case "rise":
                options.offsetY = (1.0 - eased) * (base * 0.8) + options.offsetY;
                options.opacity *= t;
                break;
            case "words":
                options.scale *= Math.max(0, MediaUtils.easeOutBack(t, 1.70158));
                options.opacity *= Math.min(1.0, 3 * t);
                break;
            case "pop":
                options.scale *= Math.max(0, MediaUtils.easeOutBack(t, 2.5));
                options.opacity *= Math.min(1.0, 3 * t);
                break;
            case "elastic":
                options.scale *= Math.max(0, MediaUtils.easeOutElastic(t));
                options.opacity *= Math.min(1.0, 4 * t);
                break;
            case "spread":
                options.offsetX = (1.0 - eased) * (centerX * 1.6) + options.offsetX;
                options.opacity *= MediaUtils.easeInOutCubic(t);
                break;
            case "random":
                options.opacity *= t;
                options.scale *= 0.6 + 0.4 * eased;
                break;
            case "typewriter":
                // This is a hard cut rather than a fade. With count 4, index 2 turns on once
                // progress passes just over 0.5.
                options.opacity *= t > 0.001 ? 1 : 0;
                break;
            case "glitch":
                // The jitter shrinks as t approaches 1. Opacity is either full or 0.15, and false
                // colours appear only while t is below 0.8.
                if (t < 1) {
                    options.offsetX += SeededNoise.signed(seed, frame, index) * base * 0.3 * (1 - t);
                    options.opacity *= SeededNoise.unit(seed, frame, index + 1000) < t ? 1 : 0.15;
                    if ((1 - t) > 0.2) {
                        options.color = SeededNoise.unit(seed, frame, index + 2000) < 0.5 ? new double[]{0, 1, 1} : new double[]{1, 0.1, 0.8};
                    }
                }
                break;
        }
    }

    /** Cree le Paint Android qui reproduit la geometrie et la police du rendu. */
    public static Paint createPaint(TextStyle style, double base) {
        String family = style.font;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        Object fonts = TypefaceResolver.fontStyles;
        String fontName = style.fontName;
        // The font resolves in this order: the explicit fontName, then the catalog entry for the
        // family, then "Helvetica-Bold". The same chain is repeated below for the scale lookup.
        if (fontName == null) {
            fontName = (String) EffectCatalog.getFonts().get(family);
            if (fontName == null) {
                fontName = "Helvetica-Bold";
            }
        }
        paint.setTypeface(TypefaceResolver.getTypeface(fontName));
        String scaleName = style.fontName;
        if (scaleName == null) {
            scaleName = (String) EffectCatalog.getFonts().get(family);
            if (scaleName == null) {
                scaleName = "Helvetica-Bold";
            }
        }
        FloatPair scale = TypefaceResolver.getScale(scaleName);
        paint.setTextScaleX(scale.second);
        // The first value of the scale pair turns the base into a text size, and the second
        // stretches glyphs horizontally. For example, base 40 with a factor of 1.1 gives 44.
        double textSize = base * scale.first;
        paint.setTextSize((float) textSize);
        // Android letter spacing is expressed in ems, so dividing by the text size gives exactly
        // style.spacing pixels per glyph. That is the amount drawWord shifts by half.
        paint.setLetterSpacing((float) (style.spacing / textSize));
        paint.setStrokeJoin(Paint.Join.ROUND);
        // LEFT alignment makes drawText's x the left edge of the text, which matches the spans
        // from measureText and textX in drawWord.
        paint.setTextAlign(Paint.Align.LEFT);
        return paint;
    }
}
