/*
 * Stand-in for sherpa-onnx's OfflineSpeechDenoiser (a native model here unavailable): it opens its
 * model asset and passes the audio through.
 */
package com.k2fsa.sherpa.onnx;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class OfflineSpeechDenoiser {
    public OfflineSpeechDenoiser(AssetManager assets, OfflineSpeechDenoiserConfig config) {
        try (InputStream model = assets.open(config.a.source.path)) {
            model.read();
        } catch (IOException e) {
            throw new IllegalStateException("Modèle de débruitage introuvable : " + config.a.source.path, e);
        }
    }

    /** run: the denoised samples, at the input's rate. */
    public float[] a(float[] samples) {
        return samples.clone();
    }
}
