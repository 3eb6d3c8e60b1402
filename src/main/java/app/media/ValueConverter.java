/*
 * A Converter whose kind, fixed at construction, selects the conversion. Kind 0 parses a mask from
 * JSON, 1 builds a colon-joined string from a clip's fields, 2 formats a Double, 4 writes a byte
 * as two hex digits, and any other kind returns the Integer unchanged. Each branch casts obj to
 * the type it expects, so a mismatched input throws ClassCastException.
 */
package app.media;

import app.color.TextRenderer;
import functions.Converter;

import java.util.Arrays;

import org.json.JSONObject;

public final class ValueConverter implements Converter<Object, Object> {
    public final int kind;

    public ValueConverter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object convert(Object obj) {
        switch (kind) {
            case 0: {
                return Values.parseMask((JSONObject) obj);
            }
            case 1: {
                TimelineClip it = (TimelineClip) obj;
                String component1 = it.name;
                String component2 = it.type;
                String component3 = it.sourceKey;
                int component4 = it.zIndex;
                double component5 = it.startTime;
                double component6 = it.duration;
                double component7 = it.speed;
                Double component8 = it.scale;
                SpeedCurve component9 = it.speedCurve;
                double component10 = it.opacity;
                ClipEffects effects = it.cropRect;
                // With a null cropRect, both audio fields print as "null" in the string.
                Double valueOf = effects != null ? Double.valueOf(effects.audioIn) : null;
                Double audioOut = effects != null ? Double.valueOf(effects.audioOut) : null;
                // Fields are joined in a fixed order, so two clips give the same string only when
                // every listed field prints the same.
                return component1 + ":" + component2 + ":" + component3 + ":"
                        + component4 + ":" + component5 + ":" + component6 + ":"
                        + component7 + ":" + component8 + ":" + component9 + ":"
                        + component10 + ":" + valueOf + ":"
                        + audioOut + ":"
                        + it.mask + ":" + it.layers;
            }
            case 2: {
                return TextRenderer.formatDecimal((Double) obj);
            }
            case 3: {
                String it = (String) obj;
                return null;
            }
            case 4: {
                // Example: byte 10 gives "0a"; %x treats a negative Byte as unsigned, so -1 gives
                // "ff".
                return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) obj}, 1));
            }
            default: {
                // Returns the same object, and throws if obj is not an Integer.
                return (Integer) obj;
            }
        }
    }
}
