/*
 * A Function1 whose kind, fixed at construction, selects the conversion. Kind 0 parses a mask from
 * JSON, 1 builds a colon-joined string from a clip's fields, 2 formats a Double, 3 returns null for
 * any String, 4 writes a byte as two hex digits, and any other kind returns the Integer unchanged.
 * Each branch casts obj to the type it expects, so a mismatched input throws ClassCastException.
 */
package app.media;

import app.color.TextRenderer;
import kotlin.jvm.functions.Function1;

import java.util.Arrays;

import org.json.JSONObject;

public final class ValueConverter implements Function1<Object, Object> {
    public final int kind;

    public ValueConverter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0: {
                return AppUtils.parseMask((JSONObject) obj);
            }
            case 1: {
                TimelineClip clip = (TimelineClip) obj;
                ClipEffects effects = clip.fade;
                // With a null fade, both audio fields print as "null" in the string.
                Double audioIn = effects != null ? Double.valueOf(effects.audioIn) : null;
                Double audioOut = effects != null ? Double.valueOf(effects.audioOut) : null;
                // Fields are joined in a fixed order, so two clips give the same string only when
                // every listed field prints the same.
                return clip.id + ":" + clip.type + ":" + clip.sourceUri + ":"
                        + clip.layer + ":" + clip.start + ":" + clip.trimStart + ":"
                        + clip.duration + ":" + clip.speed + ":" + clip.speedCurve + ":"
                        + clip.volume + ":" + audioIn + ":"
                        + audioOut + ":"
                        + clip.voiceCleanup + ":" + clip.volumeEnvelope;
            }
            case 2: {
                return TextRenderer.formatThreeDecimals((Double) obj);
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
