/*
 * Stand-in for the Flutter embedding's FlutterPlugin.FlutterPluginBinding: what the engine hands a
 * plugin on attach. The messenger is the in-process table of channels by name that the engine side
 * (example/, tests) reads to reach a plugin's handlers.
 */
package plugins;

import android.content.Context;

import assets.AssetPaths;
import channels.Channel;

import java.util.Map;

public final class Binding {
    public final Context context;
    public final io.flutter.embedding.engine.renderer.k_2 textureRegistry;
    public final AssetPaths assetPaths;
    public final Map<String, Channel> messenger;

    public Binding(Context context, io.flutter.embedding.engine.renderer.k_2 textureRegistry,
                   AssetPaths assetPaths, Map<String, Channel> messenger) {
        this.context = context;
        this.textureRegistry = textureRegistry;
        this.assetPaths = assetPaths;
        this.messenger = messenger;
    }
}
