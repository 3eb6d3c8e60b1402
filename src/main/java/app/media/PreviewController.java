/*
 * Drives an editor preview that draws composed frames through EGL into a window surface built from
 * a Flutter SurfaceProducer, and reports state, position and errors as maps sent to eventSink.
 * load pauses playback, runs an UpdateTask on the dispatcher, prepares voice masks and requests a
 * render. requestRender and tick post work to the dispatcher's handler. renderFrame binds the
 * window surface and always rebinds the off-screen pbuffer afterwards. The playhead follows the
 * audio track's head while it advances, and otherwise a wall clock that play resets. playing,
 * position and audioClock are shared across threads, and pause, the end of tick and release clear
 * them together.
 */
package app.media;

import android.media.AudioTrack;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import app.draw.DispatchHandler;
import app.render.PluginHost;
import util.collections.ArrayMaps;
import java.util.Collections;
import com.google.android.gms.internal.mlkit_vision_mediapipe.Project;
import app.egl.EglCore;
import app.render.RenderEngine;
import io.flutter.view.TextureRegistry;
import java.util.List;
import util.result.Pair;
import android.content.res.AssetManager;
import android.os.Looper;
import androidx.lifecycle.FunctionRunnable;
import java.io.IOException;
import org.json.JSONException;

/**
 * Aperçu monté dans l'éditeur. Le rendu (OpenGL) passe par une surface
 * fournie par Flutter ; la tête de lecture suit la lecture audio quand elle
 * avance, sinon le chrono.
 */
public final class PreviewController extends RenderEngine {
    /**
     * Source of the Android Surface that updateSurface wraps in an EGL window surface; its
     * callback is set once, in the constructor.
     */
    public final TextureRegistry.SurfaceProducer surfaceProducer;
    /// Surface EGL liée à la sortie Flutter, ou null tant qu'elle manque.
    public EGLSurface eglSurface;
    /**
     * Receives every state, position and error event as a map whose "type" key names the kind of
     * event.
     */
    public final DispatchHandler eventSink;

    /**
     * Runs on the dedicated "motioncut-playhead" thread started in the constructor; release quits
     * its looper.
     */
    public final Handler playheadHandler;
    /**
     * Together with startPosition, the base of the wall-clock fallback in currentPosition; play
     * sets both at once, so elapsed time counts from the position where playback resumed.
     */
    public long startNanos;
    public double startPosition;
    /// Lecture audio en cours : sa tête sert de balle de temps (voir
    /// [currentPosition]) tant qu'elle avance, sinon le chrono prend le relais.
    public AudioPlaybackThread audioClock;
    /**
     * volatile, so a write made on one thread is seen by reads on another without locking.
     */
    public volatile boolean playing;
    /**
     * Last time shown: tick writes it, play restarts from it, and pause reports it in its position
     * event.
     */
    public volatile double position;
    /**
     * While null, updateSurface creates no surface, and renderFrame, play and tick return at once.
     */
    public Project timeline;
    /// Cadres mis en cache, passés à [composeFrame] par [renderFrame].
    public Object frames = Collections.emptyList();
    /**
     * Pre-incremented by each requestRender, so the first ReapplyTask gets token 1 and every later
     * one gets a larger token.
     */
    public int requestCounter;
    /**
     * Size passed to composeFrame and to the compositor's draw; it stays 2 × 2 until something
     * else assigns it.
     */
    public int outputWidth;
    public int outputHeight;

    public PreviewController(TextureRegistry.SurfaceProducer surfaceProducer,
                             AssetManager assets, DispatchHandler eventSink)
            throws IOException, JSONException {
        super("motioncut-preview", assets, 1920);
        this.surfaceProducer = surfaceProducer;
        this.eventSink = eventSink;
        outputWidth = 2;
        outputHeight = 2;
        surfaceProducer.setCallback(new PluginHost(22, this));
        // start must come before getLooper, which returns null for a thread that is not alive.
        HandlerThread playhead = new HandlerThread("motioncut-playhead");
        playhead.start();
        playheadHandler = new Handler(playhead.getLooper());
    }

    /**
     * La sortie (Surface Flutter) peut n'être créée qu'après le montage de
     * l'éditeur : créée ou détruite après coup, l'appareil suit.
     */
    public final void updateSurface() {
        // The old surface is always torn down and eglSurface cleared first, so a missing timeline
        // or a failed creation never leaves a stale surface behind.
        EGLSurface existing = eglSurface;
        if (existing != null) {
            EglCore state = eglCore();
            EGLSurface pbuffer = state.surface;
            EGLDisplay display = state.display;
            // Binding the pbuffer first means the window surface is no longer current when it is
            // destroyed; EGL defers the destruction of a surface that is still current.
            EGL14.eglMakeCurrent(display, pbuffer, pbuffer, state.context);
            EGL14.eglDestroySurface(display, existing);
        }
        eglSurface = null;
        // With no timeline there is nothing to draw, so the surface stays null until a later call.
        if (timeline == null) {
            return;
        }
        EGLSurface created = null;
        try {
            EglCore state = eglCore();
            created = state.createWindowSurface(surfaceProducer.getSurface());
        } catch (Exception ignored) {
            // Surface invalide : l'aperçu reste en attente d'un prochain montage.
        }
        eglSurface = created;
    }

    /** Balle de temps : sur le son si une piste joue, sinon sur le chrono mural. */
    public final double currentPosition() {
        // Read once into a local, so a concurrent pause or release that nulls audioClock cannot
        // strike between the check and the use.
        AudioPlaybackThread clock = audioClock;
        Double audioHead = null;
        if (clock != null) {
            AudioTrack track = clock.track;
            if (track != null) {
                try {
                    // getPlaybackHeadPosition counts frames, and dividing by 48000 gives seconds
                    // at 48000 frames per second: 96000 frames give 2.0 s.
                    audioHead = (double) track.getPlaybackHeadPosition() / 48000.0;
                } catch (Exception ignored) {
                    // AudioTrack relâché au même instant : chrono de repli.
                }
            }
        }
        // A head of 0 or a failed read falls back to the wall clock; otherwise the result is the
        // head plus clock.startSeconds, e.g. 2.0 + 5.0 = 7.0.
        if (audioHead != null && audioHead > 0) {
            return audioHead + clock.startSeconds;
        }
        // Example: startPosition 3.0 and 1.5e9 ns elapsed since play give 4.5.
        return startPosition + (SystemClock.elapsedRealtimeNanos() - startNanos) / 1_000_000_000.0;
    }

    /**
     * Demande un nouveau rendu sur le fil du dispatcher ; [exact] est
     * transmis à la tâche.
     */
    public final void requestRender(boolean exact) {
        int token = ++requestCounter;
        ReapplyTask task = new ReapplyTask(token, this, exact);
        ((Handler) dispatcher.data).post(new FunctionRunnable(6, task));
    }

    /**
     * Charge un projet dans l'aperçu. L'utilisateur lance la lecture lui-même
     * (comme sur n'importe quel lecteur) : on ne fait que préparer, puis on
     * signale « ready ».
     */
    public final void load(Project tl) {
        // pause clears playing, so any running tick stops at its next check before the project is
        // replaced.
        pause();
        // Clients see "building", then an "error" event for each clip whose sound fails to
        // prepare, then "ready".
        eventSink.invoke(ArrayMaps.mapOf(new Pair<>("type", "state"), new Pair<>("state", "building")));
        dispatcher.runOnHandlerThread(new UpdateTask(this, tl, 0));
        // Prépare les masques vocaux des clips dont le son est lisible.
        for (Object item : (List) tl.clips) {
            TimelineClip clip = (TimelineClip) item;
            VoiceCleanup cleanup = clip.voiceCleanup;
            if (cleanup == null) {
                continue;
            }
            String audioPath;
            // A clip is skipped unless at least one of denoise, enhance or ai is above zero (NaN
            // does not count), it has audio, its path is non-null and the file is readable;
            // audioPath is only assigned once the earlier tests have passed.
            if (!(cleanup.denoise > 0.0) && !(cleanup.enhance > 0.0) && !(cleanup.ai > 0.0) || !clip.hasAudio()
                    || (audioPath = clip.sourcePath()) == null || !AudioPresenceCache.hasAudioTrack(audioPath)) {
                continue;
            }
            try {
                // A failure becomes an error event and the loop moves on to the next clip, so one
                // bad sound does not stop the load.
                VoiceStemCache.resolveVoiceStem(clip, cleanup);
            } catch (FrameDecodeException e) {
                String message = e.getMessage();
                if (message == null) {
                    message = "Son illisible.";
                }
                eventSink.invoke(ArrayMaps.mapOf(new Pair<>("type", "error"), new Pair<>("message", message)));
            }
        }
        // The render is only posted here, so "ready" goes out before that render has run.
        requestRender(true);
        eventSink.invoke(ArrayMaps.mapOf(new Pair<>("type", "state"), new Pair<>("state", "ready")));
    }

    public final void pause() {
        // Only a playing preview emits events, so calling pause again sends nothing.
        if (!playing) {
            return;
        }
        playing = false;
        AudioPlaybackThread clock = audioClock;
        if (clock != null) clock.playing = false;
        audioClock = null;
        eventSink.invoke(ArrayMaps.mapOf(new Pair<>("type", "state"), new Pair<>("state", "paused")));
        eventSink.invoke(ArrayMaps.mapOf(new Pair<>("type", "position"), new Pair<>("time", position)));
        requestRender(true);
    }

    /** Compose le cadre à [time] dans la surface d'aperçu puis le présente. */
    public final void renderFrame(double time, boolean exact) {
        Project tl = timeline;
        if (tl == null) {
            return;
        }
        // Without a surface, for instance before Flutter supplies its Surface, the call draws
        // nothing and reports nothing.
        EGLSurface target = eglSurface;
        if (target == null) {
            return;
        }
        EglCore state = eglCore();
        EGL14.eglMakeCurrent(state.display, target, target, state.context);
        try {
            Object cached = frames;
            // Keeps the time strictly below tl.duration() and never negative: with tl.duration() = 10, a time of
            // 12 becomes 9.9999 and a time of -0.5 becomes 0.
            double clamped = Math.min(time, tl.duration() - 0.0001);
            GpuTexture frame = composeFrame(tl, (List) cached, clamped < 0.0 ? 0.0 : clamped,
                    outputWidth, outputHeight, exact);
            compositor.draw(frame, outputWidth, outputHeight);
            // The swap presents the composed frame on the Flutter surface.
            EGL14.eglSwapBuffers(eglCore().display, target);
            GlDebug.checkError(tag());
        } catch (FrameDecodeException e) {
            String message = e.getMessage();
            String text = message == null ? "Rendu impossible." : message;
            eventSink.invoke(ArrayMaps.mapOf(new Pair<>("type", "error"), new Pair<>("message", text)));
        } catch (Throwable e) {
            eventSink.invoke(ArrayMaps.mapOf(new Pair<>("type", "error"),
                    new Pair<>("message", "Rendu impossible : " + e.getMessage())));
        } finally {
            // Rend le contexte à sa surface hors écran.
            EglCore restore = eglCore();
            // This runs on every path, so the window surface never stays current after a frame;
            // updateSurface relies on that when it destroys the surface.
            EGLSurface pbuffer = restore.surface;
            EGL14.eglMakeCurrent(restore.display, pbuffer, pbuffer, restore.context);
        }
    }

    /** Lance la lecture audio depuis la position courante et recale le chrono. */
    public final void play() {
        // The previous audio thread is only told to stop; it ends on its own once it sees playing
        // false, and the new thread replaces it in audioClock.
        var clock = audioClock;
        if (clock != null) {
            clock.playing = false;
        }
        Project tl = timeline;
        if (tl == null) {
            return;
        }
        // Both clock bases are reset together, so the fallback clock restarts from the stored
        // position.
        startPosition = position;
        startNanos = SystemClock.elapsedRealtimeNanos();
        AudioPlaybackThread next = new AudioPlaybackThread(tl, position);
        next.start();
        audioClock = next;
    }

    /** Une étape de la boucle de lecture, à partager entre muet et audio. */
    public final void tick() {
        if (!playing) {
            return;
        }
        Project tl = timeline;
        if (tl == null) {
            return;
        }
        // The delay is 1000 divided by tl.frameRate clamped to 30..60, in integer division: 24 gives
        // 1000/30 = 33 ms, and 120 gives 1000/60 = 16 ms.
        long deadline = SystemClock.uptimeMillis() + 1000L / Math.max(30, Math.min(60, tl.frameRate));
        double current = currentPosition();
        // At or past the end, the time shown is exactly tl.duration(), which renderFrame then clamps just
        // below.
        boolean finished = current >= tl.duration();
        double shown = finished ? tl.duration() : current;
        position = shown;
        renderFrame(shown, true);
        // While not finished, the next task is scheduled at the deadline and playing stays set.
        if (!finished) {
            ((Handler) dispatcher.data).postAtTime(new PreviewTask(this, 1), deadline);
            return;
        }
        // At the end the same teardown as pause runs, but it emits the position and then "ended",
        // with no render request.
        playing = false;
        AudioPlaybackThread clock = audioClock;
        if (clock != null) clock.playing = false;
        audioClock = null;
        eventSink.invoke(ArrayMaps.mapOf(new Pair<>("type", "position"), new Pair<>("time", shown)));
        // Fin de projet : la lecture s'arrête et on le signale.
        eventSink.invoke(ArrayMaps.mapOf(new Pair<>("type", "state"), new Pair<>("state", "ended")));
    }

    @Override
    public final void release() {
        // Playback state is cleared before teardown, so a pending tick returns at once.
        playing = false;
        var clock = audioClock;
        if (clock != null) clock.playing = false;
        audioClock = null;
        dispatcher.runOnHandlerThread(new SurfaceTask(this, 0));
        super.release();
        var main = new Handler(Looper.getMainLooper());
        main.post(new PreviewTask(this, 0));
        // quitSafely lets messages that are already due run before the playhead thread ends, and
        // drops later ones.
        playheadHandler.getLooper().quitSafely();
    }
}
