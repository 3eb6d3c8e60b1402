/*
 * Reads the plugin's bundled Flutter assets. Kind 0 is FontRegistry's loader: an asset key gives
 * the asset's UTF-8 text, or null when it is missing. Kind 1 is TypefaceResolver's provider: a
 * font name gives the Typeface of motioncut/fonts/NAME.ttf, or null when no such font ships.
 */
package app.media;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import assets.AssetPaths;
import plugins.EnginePlugin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import kotlin.io.ByteStreamsKt;
import kotlin.jvm.functions.Function1;

public final class PlayFontProvider implements Function1<String, Object>, FontProvider {
    public final EnginePlugin plugin;
    public final AssetManager assets;
    public final AssetPaths assetPaths;
    public final int kind;

    public PlayFontProvider(EnginePlugin plugin, AssetManager assets, AssetPaths assetPaths, int kind) {
        this.plugin = plugin;
        this.assets = assets;
        this.assetPaths = assetPaths;
        this.kind = kind;
    }

    @Override
    public Object invoke(String key) {
        if (this.kind == 1) {
            return find(key);
        }
        try (InputStream in = this.assets.open(this.assetPaths.getAssetFilePathByName(key))) {
            return new String(ByteStreamsKt.readBytes(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public Object find(String fontName) {
        String path = this.assetPaths.getAssetFilePathByName("motioncut/fonts/" + fontName + ".ttf");
        try {
            this.assets.open(path).close();
        } catch (IOException e) {
            return null;
        }
        return Typeface.createFromAsset(this.assets, path);
    }
}
