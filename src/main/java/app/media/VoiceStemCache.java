/*
 * Builds and keeps the voice stems of clips with voice cleanup. A stem covers the clip's source
 * span with 0.1 s to spare on both sides: the decoded audio is copied to a raw file, denoised by
 * the speech model when the clip asks for it, then rendered through SpectralDenoiser into the
 * stem. Stems are cached by source file, its modification time, span and cleanup settings; older
 * stem files beyond the last eight are removed.
 */
package app.media;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import kotlin.jvm.internal.Ref;

public final class VoiceStemCache {
    /** Set by the plugin at attach; stems are written under it. */
    public static volatile File cacheDir;
    public static final HashMap<String, VoiceStem> stems = new HashMap<>();
    private static final int KEPT_FILES = 8;

    private VoiceStemCache() {
    }

    public static synchronized VoiceStem resolveVoiceStem(TimelineClip clip, VoiceCleanup cleanup) throws FrameDecodeException {
        String path = clip.sourcePath();
        double start = Math.max(0.0, clip.trimStart - 0.1);
        double end = clip.trimStart + clip.toSourceTime(clip.duration) + 0.1;
        long frames = Math.max(0L, Math.round((end - start) * 48000));
        String key = path + "@" + new File(path).lastModified() + "@" + start + "@" + frames + "@" + cleanup;
        VoiceStem stem = stems.get(key);
        if (stem != null && stem.source.exists()) {
            return stem;
        }
        File dir = new File(cacheDir, "voice");
        dir.mkdirs();
        String name = "stem_" + Integer.toHexString(key.hashCode());
        File raw = new File(dir, name + ".raw");
        File denoised = new File(dir, name + ".ai");
        File out = new File(dir, name + ".f32");
        try {
            try (FileChannel channel = new RandomAccessFile(raw, "rw").getChannel()) {
                channel.truncate(0);
                new StreamCopyTask(path, start, frames).invoke(new SampleSink(0, ByteBuffer.allocateDirect(32768).order(ByteOrder.LITTLE_ENDIAN), channel));
            }
            Ref.ObjectRef input = new Ref.ObjectRef();
            input.element = cleanup.ai > 0.0 && SpeechDenoiser.denoiseFile(raw, frames, denoised, cleanup.ai) ? denoised : raw;
            Ref.DoubleRef gain = new Ref.DoubleRef();
            ArrayList opened = new ArrayList();
            try (FileChannel channel = new RandomAccessFile(out, "rw").getChannel()) {
                channel.truncate(0);
                new IntegrationTask(gain, frames, cleanup, input, opened).invoke(new SampleSink(0, ByteBuffer.allocateDirect(32768).order(ByteOrder.LITTLE_ENDIAN), channel));
            } finally {
                for (Object reader : opened) ((FileFrameSource) reader).close();
            }
            stem = new VoiceStem(out, start, gain.element);
        } catch (Exception e) {
            out.delete();
            throw new FrameDecodeException("internal", "Son illisible.");
        } finally {
            raw.delete();
            denoised.delete();
        }
        stems.put(key, stem);
        prune(dir);
        return stem;
    }

    private static void prune(File dir) {
        File[] files = dir.listFiles(new F32FileFilter());
        if (files == null || files.length <= KEPT_FILES) return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        // A cached stem whose file is gone is rebuilt on its next use.
        for (int i = KEPT_FILES; i < files.length; i++) files[i].delete();
    }
}
