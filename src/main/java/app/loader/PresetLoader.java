/*
 * Loads the bundled tables behind the lazy values that read them, one kind per table:
 * 4 the look presets (FilterRegistry): the plugin asset motioncut/looks.json holds a
 *   ColorGradeParser grade per EffectCatalog.colorPresets value, its preset id, and each present
 *   one maps its id to its ColorGradeConfig;
 * 5 whether the speech denoiser's model asset opens (SpeechDenoiser);
 * 7-9 read Flutter assets through FontRegistry.loader, so they are null or empty until the plugin
 * has installed its asset loader:
 * 7 the icon table motioncut/icons.json, {"aliases": {NAME: NAME}, "icons": {NAME: {"label": TEXT,
 *   "styles": {STYLE: [WIDTH, HEIGHT, PATH]}}}}, as its root object or null;
 * 8 that table's icons by name (JSONObject values);
 * 9 the stroke shapes of motioncut/strokes.json, {KEY: [VIEWBOX_WIDTH, VIEWBOX_HEIGHT, PATH]}, as
 *   StrokeShape(KEY, Pair(width, height), PATH) by key.
 */
package app.loader;

import android.content.res.AssetManager;

import app.color.ColorGradeParser;
import app.media.EffectCatalog;
import app.media.FontRegistry;
import app.media.StrokeShape;
import app.media.SpeechDenoiser;
import app.media.ValueConverter;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.io.ByteStreamsKt;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.result.Pair;

public final class PresetLoader implements Function0<Object> {
    public final int kind;

    public PresetLoader(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 4: {
                LinkedHashMap<String, Object> presets = new LinkedHashMap<>();
                JSONObject looks;
                try (InputStream in = SpeechDenoiser.assets.open("motioncut/looks.json")) {
                    looks = new JSONObject(new String(ByteStreamsKt.readBytes(in), StandardCharsets.UTF_8));
                } catch (IOException | JSONException e) {
                    throw new IllegalStateException("Look presets unreadable", e);
                }
                for (Object slug : ((Map<?, ?>) EffectCatalog.colorPresets).values()) {
                    JSONObject grade = looks.optJSONObject((String) slug);
                    if (grade != null) {
                        presets.put((String) slug, ColorGradeParser.parseColorGrade(grade, new ValueConverter(0)));
                    }
                }
                return presets;
            }
            case 5: {
                AssetManager assets = SpeechDenoiser.assets;
                if (assets == null) {
                    return false;
                }
                try {
                    assets.open("motioncut/dpdfnet2_48khz_hr.onnx").close();
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
            case 7:
                return readJson("motioncut/icons.json");
            case 8: {
                LinkedHashMap<String, JSONObject> icons = new LinkedHashMap<>();
                JSONObject root = (JSONObject) FontRegistry.iconTable.getValue();
                JSONObject table = root != null ? root.optJSONObject("icons") : null;
                if (table != null) {
                    for (Iterator<String> names = table.keys(); names.hasNext(); ) {
                        String name = names.next();
                        JSONObject icon = table.optJSONObject(name);
                        if (icon != null) {
                            icons.put(name, icon);
                        }
                    }
                }
                return icons;
            }
            case 9: {
                LinkedHashMap<String, StrokeShape> shapes = new LinkedHashMap<>();
                JSONObject table = readJson("motioncut/strokes.json");
                if (table != null) {
                    for (Iterator<String> keys = table.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        JSONArray shape = table.optJSONArray(key);
                        if (shape != null) {
                            shapes.put(key, new StrokeShape(key, new Pair<>(shape.optDouble(0, 24.0), shape.optDouble(1, 24.0)), shape.optString(2)));
                        }
                    }
                }
                return shapes;
            }
            default:
                throw new IllegalArgumentException("PresetLoader kind " + this.kind);
        }
    }

    /** The asset's JSON object, or null when the loader finds no such asset. */
    public static JSONObject readJson(String key) {
        Object text = FontRegistry.loader.invoke(key);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject((String) text);
        } catch (JSONException e) {
            throw new IllegalStateException("Malformed asset " + key, e);
        }
    }
}
