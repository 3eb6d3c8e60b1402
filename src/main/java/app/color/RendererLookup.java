/*
 * Finds the stroke renderer a sticker names: "stroke:KEY:WIDTH:HEIGHT:STROKE[:RRGGBB]", with KEY
 * in the stroke-shape table and sizes in 360-unit design space, kept within 4..2048 like a
 * "shape:" sticker's. The optional sixth part is the gradient's end colour when it is six hex
 * digits. Anything else gives null, and the sticker is tried as the next form.
 */
package app.color;

import app.media.AppUtils;
import app.media.FontRegistry;
import app.media.StrokeRenderer;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.text.StringsKt;

public final class RendererLookup {
    private RendererLookup() {
    }

    public static StrokeRenderer find(String sticker) {
        List<String> parts = StringsKt.split(sticker, new String[]{":"}, false, 0);
        if (parts.size() < 5 || !parts.get(0).equals("stroke")
                || !((Map) FontRegistry.strokeShapes.getValue()).containsKey(parts.get(1))) {
            return null;
        }
        Double width = StringsKt.toDoubleOrNull(parts.get(2));
        Double height = StringsKt.toDoubleOrNull(parts.get(3));
        Double stroke = StringsKt.toDoubleOrNull(parts.get(4));
        if (width == null || height == null || stroke == null) {
            return null;
        }
        String gradient = parts.size() > 5 && StrokeRenderer.HEX_COLOR.matcher(parts.get(5)).matches()
                ? parts.get(5).toUpperCase(Locale.ROOT) : null;
        return new StrokeRenderer(parts.get(1), AppUtils.clamp(AppUtils.roundHalfAway(width), 4.0, 2048.0),
                AppUtils.clamp(AppUtils.roundHalfAway(height), 4.0, 2048.0), stroke, gradient);
    }
}
