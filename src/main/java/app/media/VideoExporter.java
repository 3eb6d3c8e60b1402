/*
 * Exports a project to an MP4 file. export() renders the project offscreen with its own render
 * engine, frame by frame at the chosen rate, onto the video encoder's input surface
 * (FrameRenderTask on the engine's dispatcher), mixes the audio of the same span with a
 * FlowProcessor into an AAC encoder, and writes both through a MuxerPipeline. The volatile
 * cancelled flag stops it between frames with a "cancelled" error; progress goes from 0 to 1.
 */
package app.media;

import android.content.res.AssetManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLSurface;
import android.view.Surface;

import app.export.ExportOptions;
import app.render.RenderEngine;

import com.google.android.gms.internal.mlkit_vision_mediapipe.Project;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;

public final class VideoExporter {
    public final AssetManager assets;
    /** Read by FrameRenderTask for every frame. */
    public final Project project;
    public final ExportOptions options;
    public final File output;
    /** Told the share of frames done, from 0 to 1. */
    public final Function1<Object, Object> progress;
    /** Set from another thread to stop the export before its next frame. */
    public volatile boolean cancelled;

    public VideoExporter(AssetManager assets, Project project, ExportOptions options, File output,
                         Function1 progress) {
        this.assets = assets;
        this.project = project;
        this.options = options;
        this.output = output;
        this.progress = progress;
    }

    public void export() throws Exception {
        // The short side of the options, the long one in the project's aspect, both even.
        int shortSide = options.shortSide;
        boolean landscape = project.width >= project.height;
        int longSide = Math.max(2, MathKt.roundToInt(shortSide * (double) Math.max(project.width, project.height)
                / Math.max(1, Math.min(project.width, project.height)) / 2) * 2);
        int width = landscape ? longSide : shortSide;
        int height = landscape ? shortSide : longSide;
        int fps = options.frameRate;
        // Without a bitrate, 0.12 bit per pixel and frame.
        int bitrate = options.bitrate != null ? (int) (options.bitrate * 1_000_000)
                : (int) (width * (double) height * fps * 0.12);
        String mime = "hevc".equals(options.codec) ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;

        MediaFormat videoFormat = MediaFormat.createVideoFormat(mime, width, height);
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 192_000);

        RenderEngine engine = null;
        MediaCodec video = null;
        MediaCodec audio = null;
        MediaMuxer muxer = null;
        MuxerPipeline pipeline = null;
        EGLSurface surface = null;
        FlowProcessor mixer = null;
        boolean done = false;
        try {
            engine = new RenderEngine("motioncut-export", assets, Math.max(width, height));
            FlowProcessor dispatcher = engine.dispatcher;
            video = MediaCodec.createEncoderByType(mime);
            video.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Surface input = video.createInputSurface();
            video.start();
            audio = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            audio.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audio.start();
            muxer = new MediaMuxer(output.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            pipeline = new MuxerPipeline(muxer, video, audio);
            surface = (EGLSurface) dispatcher.runOnHandlerThread(new MultiTask(0, engine, input));
            mixer = new FlowProcessor(project);
            ArrayList clipStates = AppUtils.buildClipStates(project);

            double duration = project.duration();
            int frames = Math.max(1, (int) Math.ceil(duration * fps - 1e-9));
            long audioFrame = 0;
            for (int i = 0; i < frames; i++) {
                if (cancelled) throw new FrameDecodeException("cancelled", "Export annulé.");
                double time = i / (double) fps;
                dispatcher.runOnHandlerThread(new FrameRenderTask(engine, surface, this, clipStates, time, width, height));
                pipeline.drainCodec(video, true, false);
                // The audio follows the video up to the end of this frame.
                long audioEnd = Math.round((i + 1) / (double) fps * 48000);
                if (audioEnd > audioFrame) {
                    pipeline.feedAudio(mixer.renderSamples(audioFrame, (int) (audioEnd - audioFrame)), audioFrame, false);
                    audioFrame = audioEnd;
                }
                progress.invoke((i + 1) / (double) frames);
            }
            video.signalEndOfInputStream();
            pipeline.drainCodec(video, true, true);
            pipeline.feedAudio(new float[0], audioFrame, true);
            pipeline.drainCodec(audio, false, true);
            done = true;
        } finally {
            if (surface != null) {
                engine.dispatcher.runOnHandlerThread(new MultiTask(1, engine, surface));
            }
            if (mixer != null) mixer.releaseAll();
            if (video != null) video.release();
            if (audio != null) audio.release();
            if (muxer != null) {
                try {
                    if (pipeline.started) muxer.stop();
                } catch (RuntimeException ignored) {
                    // A muxer with no sample refuses to stop; the file is dropped below anyway.
                }
                muxer.release();
            }
            if (engine != null) engine.release();
            if (!done) output.delete();
        }
    }
}
