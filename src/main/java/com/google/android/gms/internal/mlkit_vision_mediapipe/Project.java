/*
 * The parsed project (MontagePlugin.parseProject): canvas size, frame rate, the clips in JSON
 * order and the export settings. audioKey is the audio-mix key: the ValueConverter(1) keys of every clip
 * that carries sound, joined lazily. Two projects of the same size and key can be swapped in place
 * (MediaExportTask kind 1); any other change reloads the preview. duration() is the project length: the
 * latest clip end, 0 without clips.
 */
package com.google.android.gms.internal.mlkit_vision_mediapipe;

import app.media.TimelineClip;
import app.media.ValueConverter;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import util.result.SafeLazy;

public final class Project {
    public final int width;
    public final int height;
    public final int frameRate;
    public final List clips;
    public final Double bitrate;
    public final SafeLazy audioKey;
    public final String resolution;
    public final String codec;

    public Project(int width, int height, List clips, int frameRate, String resolution, String codec, Double bitrate) {
        this.width = width;
        this.height = height;
        this.clips = clips;
        this.frameRate = frameRate;
        this.resolution = resolution;
        this.codec = codec;
        this.bitrate = bitrate;
        this.audioKey = new SafeLazy(() -> {
            List audible = new ArrayList();
            for (Object clip : clips) {
                if (((TimelineClip) clip).hasAudio()) audible.add(clip);
            }
            return CollectionsKt.joinToString(audible, "|", "", "", -1, "...", (Function1) new ValueConverter(1));
        });
    }

    public final List getClips() {
        return this.clips;
    }

    public final double duration() {
        double end = 0.0;
        for (Object item : this.clips) {
            TimelineClip clip = (TimelineClip) item;
            end = Math.max(end, clip.start + clip.duration);
        }
        return end;
    }
}
