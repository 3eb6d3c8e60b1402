/*
 * Stand-in for sherpa-onnx's Vad (a native Silero model here unavailable): a small energy VAD on
 * 16 kHz mono that honours the Silero settings it is given and queues the speech segments found.
 */
package com.k2fsa.sherpa.onnx;

import android.content.res.AssetManager;

import asr.config.SileroVadModelConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

public class Vad {
    /** 16 kHz samples per Silero window; a window whose RMS reaches LEVEL counts as speech. */
    private static final int WINDOW = 512, RATE = 16000;
    private static final double LEVEL = 0.01;
    private final int minSpeech, minSilence, maxSpeech;
    private final ArrayDeque<SpeechSegment> segments = new ArrayDeque<>();
    private float[] buffer = new float[0];
    private int length, scanned, speechStart = -1, speechEnd;

    public Vad(AssetManager assets, VadModelConfig config) {
        SileroVadModelConfig silero = config.a;
        try (InputStream model = assets.open(silero.model)) {
            model.read();
        } catch (IOException e) {
            throw new IllegalStateException("Modèle VAD introuvable : " + silero.model, e);
        }
        minSpeech = Math.round(silero.minSpeechDuration * RATE);
        minSilence = Math.round(silero.minSilenceDuration * RATE);
        maxSpeech = Math.round(silero.maxSpeechDuration * RATE);
    }

    /** acceptWaveform: appends samples and judges every complete window. */
    public void a(float[] samples) {
        if (buffer.length < length + samples.length) buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, length + samples.length));
        System.arraycopy(samples, 0, buffer, length, samples.length);
        length += samples.length;
        for (; scanned + WINDOW <= length; scanned += WINDOW) {
            double energy = 0;
            for (int i = scanned; i < scanned + WINDOW; i++) energy += buffer[i] * buffer[i];
            boolean speech = Math.sqrt(energy / WINDOW) >= LEVEL;
            int windowEnd = scanned + WINDOW;
            if (speech) {
                if (speechStart < 0) speechStart = scanned;
                speechEnd = windowEnd;
                if (speechEnd - speechStart >= maxSpeech) {
                    close(speechEnd);
                }
            } else if (speechStart >= 0 && windowEnd - speechEnd >= minSilence) {
                close(speechEnd);
            }
        }
    }

    /** empty: whether no segment is queued. */
    public boolean b() {
        return segments.isEmpty();
    }

    /** flush: ends a segment still open at the end of the input. */
    public void c() {
        if (speechStart >= 0) close(speechEnd);
    }

    /** pop: drops the front segment. */
    public void d() {
        segments.poll();
    }

    public SpeechSegment front() {
        return segments.peek();
    }

    private void close(int end) {
        if (end - speechStart >= minSpeech) segments.add(new SpeechSegment(speechStart, Arrays.copyOfRange(buffer, speechStart, end)));
        speechStart = -1;
    }

    @Override
    public void finalize() {
    }
}
