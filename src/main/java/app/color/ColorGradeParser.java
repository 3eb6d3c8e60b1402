/*
 * Turns one JSON object into a ColorGradeConfig, filling every absent or unusable field with a
 * fixed default instead of failing. parseColorGrade is the entry point: it reads zones, slices,
 * skin protection and qualifier, then builds the NodeColor from parseColorWheel, parseCurve and
 * parseHueCurve, the last two sharing parsePoints. Every number passes through readDouble, and the
 * mask window is left to the supplied maskReader function; no state is kept between calls.
 */
package app.color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.ColorGradeConfig;
import app.media.ColorQualifier;
import app.media.ColorZones;
import app.media.MaskShape;
import app.media.NodeColor;
import app.media.OffsetCurve;
import app.media.SliceAdjust;
import app.media.SliceSet;
import app.media.ToneCurve;
import app.media.YcbcrColor;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;
import util.result.Pair;

public abstract class ColorGradeParser {
    // Non-finite numbers and non-numeric values fall back to the default.
    public static double readDouble(JSONObject json, String key, double defaultValue) {
        Object value = json.opt(key);
        if (value instanceof Number) {
            Number number = (Number) value;
            // NaN fails this test because every comparison with NaN is false, and an infinity
            // exceeds MAX_VALUE, so both yield defaultValue; a Long above 2^53 passes but loses
            // precision in the conversion.
            if (Math.abs(number.doubleValue()) <= Double.MAX_VALUE) {
                return number.doubleValue();
            }
        }
        return defaultValue;
    }

    public static ColorGradeConfig parseColorGrade(JSONObject json, Function1 maskReader) {
        ColorZones parsedZones;
        JSONObject zonesJson = json.optJSONObject("zones");
        if (zonesJson != null) {
            // Each missing wheel becomes a no-argument YcbcrColor through parseColorWheel(null);
            // the band limits default to 0.33 and 0.55 and are not checked against each other.
            parsedZones = new ColorZones(parseColorWheel(zonesJson.optJSONObject("shadows")), parseColorWheel(zonesJson.optJSONObject("midtones")), parseColorWheel(zonesJson.optJSONObject("highlights")), ColorGradeParser.readDouble(zonesJson, "low", 0.33d), ColorGradeParser.readDouble(zonesJson, "high", 0.55d));
        } else {
            parsedZones = null;
        }
        JSONObject slices = json.optJSONObject("slices");
        SliceSet sliceSet = null;
        if (slices != null) {
            // The order of SliceSet.colorNames fixes each adjustment's position, and a missing
            // color gets an all-zero SliceAdjust, so the list always holds one entry per name.
            Iterable colorNames = SliceSet.colorNames;
            ArrayList sliceList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(colorNames, 10));
            for (String colorName : (Iterable<String>) colorNames) {
                JSONObject sliceJson = slices.optJSONObject(colorName);
                sliceList.add(sliceJson != null
                        ? new SliceAdjust(ColorGradeParser.readDouble(sliceJson, "hue", 0.0d), ColorGradeParser.readDouble(sliceJson, "saturation", 0.0d), ColorGradeParser.readDouble(sliceJson, "density", 0.0d))
                        : new SliceAdjust(0.0d, 0.0d, 0.0d));
            }
            sliceSet = new SliceSet(sliceList, ColorGradeParser.readDouble(slices, "density", 0.0d));
        }
        Double skinProtect = null;
        final Object skinValue = json.opt("skinProtect");
        if (skinValue instanceof Number) {
            final Number number = (Number) skinValue;
            // Zero, negatives, NaN and non-numbers leave skinProtect null; an infinity passes this
            // check, unlike readDouble.
            if (number.doubleValue() > 0.0d) {
                skinProtect = number.doubleValue();
            }
        }
        // Zones are only kept when at least one wheel is not neutral.
        ColorZones colorZones = parsedZones != null && (!parsedZones.shadows.isBlack() || !parsedZones.midtones.isBlack() || !parsedZones.highlights.isBlack()) ? parsedZones : null;
        if (sliceSet != null) {
            boolean allZero = true;
            // Stops at the first adjustment with any nonzero component; for example hue 0 with
            // saturation 0.2 ends the scan with allZero false, so the set is kept.
            for (Object item : sliceSet.slices) {
                SliceAdjust adjust = (SliceAdjust) item;
                if (adjust.hue != 0.0d || adjust.saturation != 0.0d || adjust.density != 0.0d) {
                    allZero = false;
                    break;
                }
            }
            // A slice set without any adjustment and without density has no effect.
            if (allZero && sliceSet.density == 0.0d) {
                sliceSet = null;
            }
        }
        JSONObject qualifier = json.optJSONObject("qualifier");
        // Without a qualifier object none is built; with one, each missing key takes its own
        // default, e.g. hue 0.33 with width 0.08 and softness 0.05, all three ranges enabled, no
        // inversion and blur 2.0.
        ColorQualifier colorQualifier = qualifier != null
                ? new ColorQualifier(ColorGradeParser.readDouble(qualifier, "hue", 0.33d), ColorGradeParser.readDouble(qualifier, "hueWidth", 0.08d), ColorGradeParser.readDouble(qualifier, "hueSoft", 0.05d), ColorGradeParser.readDouble(qualifier, "satLow", 0.15d), ColorGradeParser.readDouble(qualifier, "satHigh", 1.0d), ColorGradeParser.readDouble(qualifier, "satSoft", 0.1d), ColorGradeParser.readDouble(qualifier, "lumLow", 0.0d), ColorGradeParser.readDouble(qualifier, "lumHigh", 1.0d), ColorGradeParser.readDouble(qualifier, "lumSoft", 0.1d), qualifier.optBoolean("useHue", true), qualifier.optBoolean("useSat", true), qualifier.optBoolean("useLum", true), qualifier.optBoolean("invert", false), ColorGradeParser.readDouble(qualifier, "blur", 2.0d))
                : null;
        // The three hue-indexed curves default to wrapping while lumVsSat does not; contrast,
        // saturation and pivot default to 1.0, 1.0 and 0.435, and the additive controls to 0.0.
        final NodeColor nodeColor = new NodeColor(parseColorWheel(json.optJSONObject("lift")), parseColorWheel(json.optJSONObject("gamma")), parseColorWheel(json.optJSONObject("gain")), parseColorWheel(json.optJSONObject("offset")), ColorGradeParser.readDouble(json, "contrast", 1.0d), ColorGradeParser.readDouble(json, "pivot", 0.435d), ColorGradeParser.readDouble(json, "saturation", 1.0d), ColorGradeParser.readDouble(json, "hue", 0.0d), ColorGradeParser.readDouble(json, "temperature", 0.0d), ColorGradeParser.readDouble(json, "tint", 0.0d), ColorGradeParser.readDouble(json, "exposure", 0.0d), parseCurve(json.optJSONObject("master")), parseCurve(json.optJSONObject("red")), parseCurve(json.optJSONObject("green")), parseCurve(json.optJSONObject("blue")), parseHueCurve(json.optJSONObject("hueVsHue"), true), parseHueCurve(json.optJSONObject("hueVsSat"), true), parseHueCurve(json.optJSONObject("hueVsLum"), true), parseHueCurve(json.optJSONObject("lumVsSat"), false), colorZones, sliceSet, skinProtect, 4194304);
        final MaskShape window = (MaskShape) maskReader.invoke(json.optJSONObject("window"));
        final Object lut = json.opt("lut");
        // Only a string lut is kept and anything else becomes null; id falls back to an empty
        // string and name to "Nœud", while lutMix and mix default to 1.0.
        return new ColorGradeConfig(Objects.requireNonNull(json.optString("id", "")), Objects.requireNonNull(json.optString("name", "Nœud")), json.optBoolean("enabled", true), nodeColor, colorQualifier, window, lut instanceof String ? (String) lut : null, ColorGradeParser.readDouble(json, "lutMix", 1.0d), ColorGradeParser.readDouble(json, "mix", 1.0d), json.optBoolean("display", false));
    }

    /**
     * A missing curve object yields OffsetCurve(1, defaultWraps) with no points read; an object
     * without "wraps" inherits defaultWraps, and one without "points" gets the empty list from
     * parsePoints.
     */
    public static OffsetCurve parseHueCurve(JSONObject curveJson, boolean defaultWraps) {
        if (curveJson == null) {
            return new OffsetCurve(1, defaultWraps);
        }
        return new OffsetCurve(parsePoints(curveJson.optJSONArray("points")), curveJson.optBoolean("wraps", defaultWraps));
    }

    /**
     * A null array returns Collections.emptyList() instead of a fresh list; otherwise a new
     * ArrayList is built and returned.
     */
    public static List parsePoints(JSONArray array) {
        Pair pair;
        if (array == null) {
            return Collections.emptyList();
        }
        final IntRange indices = RangeUtils.until(0, array.length());
        final ArrayList points = new ArrayList<>();
        Iterator it = indices.iterator();
        while (((IntIterator) it).hasNext()) {
            final JSONObject pointJson = array.optJSONObject(((IntIterator) it).nextInt());
            // Entries that are not JSON objects are dropped, so the list can be shorter than the
            // array; e.g. [{"x":0.5}, 3, {"y":1}] gives (0.5, 0.0) then (0.0, 1.0), in array
            // order.
            if (pointJson != null) {
                Double x = ColorGradeParser.readDouble(pointJson, "x", 0.0d);
                Double y = ColorGradeParser.readDouble(pointJson, "y", 0.0d);
                pair = new Pair(x, y);
            } else {
                pair = null;
            }
            if (pair != null) {
                points.add(pair);
            }
        }
        return points;
    }

    public static ToneCurve parseCurve(JSONObject curveJson) {
        JSONArray points;
        // Only an object holding a "points" array takes the list constructor; a missing object or
        // missing array uses the no-argument ToneCurve, while an empty array still takes the list
        // path.
        if (curveJson != null && (points = curveJson.optJSONArray("points")) != null) {
            return new ToneCurve(parsePoints(points));
        }
        return new ToneCurve();
    }

    public static YcbcrColor parseColorWheel(JSONObject wheelJson) {
        if (wheelJson == null) {
            return new YcbcrColor();
        }
        // Missing u, v or master each default to 0.0, while a null object takes the no-argument
        // constructor.
        return new YcbcrColor(ColorGradeParser.readDouble(wheelJson, "u", 0.0d), ColorGradeParser.readDouble(wheelJson, "v", 0.0d), ColorGradeParser.readDouble(wheelJson, "master", 0.0d));
    }
}
