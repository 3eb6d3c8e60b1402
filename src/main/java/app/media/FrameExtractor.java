/*
 * Concrete RenderEngine subclass built from an asset prefix, an AssetManager and a cache size; the
 * constructor only forwards to RenderEngine and passes on its IOException or JSONException.
 */
package app.media;

import android.content.res.AssetManager;

import app.render.RenderEngine;

import java.io.IOException;

import org.json.JSONException;

public final class FrameExtractor extends RenderEngine {
    public FrameExtractor(String assetPrefix, AssetManager assetManager, int maxCacheSize) throws IOException, JSONException {
        super(assetPrefix, assetManager, maxCacheSize);
    }
}
