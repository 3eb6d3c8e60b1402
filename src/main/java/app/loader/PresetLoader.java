/*
 * Loads the bundled tables behind the lazy values that read them, one kind per table:
 * 5 whether the speech denoiser's model asset opens (SpeechDenoiser).
 */
package app.loader;

import android.content.res.AssetManager;

import app.media.SpeechDenoiser;

import java.io.IOException;

import kotlin.jvm.functions.Function0;

public final class PresetLoader implements Function0<Object> {
    public final int kind;

    public PresetLoader(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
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
            default:
                throw new IllegalArgumentException("PresetLoader kind " + this.kind);
        }
    }
}
