/*
 * Calls the media jobs by name through EngineCalls, the plugin's method channel, on files whose
 * tracks, frames and metadata are registered with Robolectric's extractor, codec and
 * metadata-retriever shadows. Each test registers its media, makes one or more calls with
 * key-value arguments, and checks the decoded answer: probe sizes and kind, waveform peaks, the
 * size and sign of a sync delay, thumbnail size and colour, and the missing_media error for an
 * absent file.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import java.io.FileOutputStream;

/** probe, waveform, syncOffset and thumbnails on media registered with Robolectric's shadows. */
@RunWith(RobolectricTestRunner.class)
public class MediaTaskTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private EngineCalls engine;

    @Before
    public void attach() {
        // A fresh plugin and messenger map are attached before each test.
        engine = new EngineCalls();
    }

    /** A file on disk whose tracks the extractor serves. */
    private String media(String name, MediaFormat format, byte[] data) throws Exception {
        // The file is created empty; its tracks exist only in the extractor shadow, keyed by the
        // same path.
        String path = tmp.newFile(name).getPath();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, data);
        return path;
    }

    private static MediaFormat audio(int channels) {
        // At 48000 Hz with 16-bit samples, one second of mono audio is 48000 samples, or 96000
        // bytes.
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 48000, channels);
        return format;
    }

    /** 16-bit little-endian PCM. */
    private static byte[] pcm(float[] samples) {
        ByteBuffer bytes = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Samples are expected within [-1, 1]; for example, 0.8 * 32767 = 26213.6 rounds to 26214.
        for (float s : samples) bytes.putShort((short) Math.round(s * 32767));
        return bytes.array();
    }

    @Test
    public void probeSwapsTheSizeOfARotatedVideoAndReadsAudioOnlyAndImageFiles() throws Exception {
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
        video.setInteger("rotation-degrees", 90);
        video.setLong("durationUs", 2_000_000L);
        String path = media("clip.mp4", video, new byte[0]);
        MediaFormat sound = audio(2);
        sound.setLong("durationUs", 3_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), sound, new byte[0]);
        Map<?, ?> probe = (Map<?, ?>) engine.call("probe", "path", path);
        assertEquals(3.0, probe.get("duration"));
        // The 90-degree rotation swaps the 1920x1080 track to 1080 wide by 1920 high, and the
        // answered duration is the audio's 3 s rather than the video's 2 s.
        assertEquals(Arrays.asList(1080, 1920, true, true, "video"),
                Arrays.asList(probe.get("width"), probe.get("height"), probe.get("hasVideo"), probe.get("hasAudio"), probe.get("kind")));

        Map<?, ?> song = (Map<?, ?>) engine.call("probe", "path", media("song.m4a", sound, new byte[0]));
        // An audio-only file reports zero width and height.
        assertEquals(Arrays.asList(0, 0, false, true, "audio"),
                Arrays.asList(song.get("width"), song.get("height"), song.get("hasVideo"), song.get("hasAudio"), song.get("kind")));

        File photo = tmp.newFile("photo.png");
        try (FileOutputStream png = new FileOutputStream(photo)) {
            // A real PNG on disk, with no extractor track registered, still probes as a 200x100
            // image.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        Map<?, ?> image = (Map<?, ?>) engine.call("probe", "path", photo.getPath());
        assertEquals(Arrays.asList(200, 100, "image"), Arrays.asList(image.get("width"), image.get("height"), image.get("kind")));
    }

    @Test
    public void waveformKeepsThePeakOfEachBucket() throws Exception {
        // The whole track in one decoder buffer: the extractor gives every sample time 0.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(1 << 18, 1 << 18, (in, out) -> out.put(in)));
        // One second of mono audio whose sign alternates every sample; the amplitude is 0.8 for
        // the first 24000 samples and 0.1 after that.
        float[] signal = new float[48000];
        for (int i = 0; i < signal.length; i++) signal[i] = (i % 2 == 0 ? 1 : -1) * (i < 24000 ? 0.8f : 0.1f);
        MediaFormat sound = audio(1);
        sound.setLong("durationUs", 1_000_000L);
        String path = media("voice.wav", sound, pcm(signal));
        // Four buckets of 12000 samples: buckets 0 and 1 lie in the loud half and buckets 2 and 3
        // in the quiet half, so each peak is the absolute maximum despite the alternating sign.
        float[] peaks = (float[]) engine.call("waveform", "path", path, "buckets", 4);
        assertArrayEquals(new float[] {0.8f, 0.8f, 0.1f, 0.1f}, peaks, 0.001f);
        // Zero buckets gives an empty array, not an error.
        assertEquals(0, ((float[]) engine.call("waveform", "path", path, "buckets", 0)).length);
    }

    @Test
    public void syncOffsetFindsTheDelayOfTheTargetAndItsSign() throws Exception {
        // The fixed seed makes the noise, and so the correlation, the same on every run.
        Random random = new Random(7);
        float[] reference = new float[48000];
        for (int i = 0; i < reference.length; i++) reference[i] = (float) random.nextGaussian() * 0.2f;
        // The target is the reference 0.25 s later.
        float[] target = new float[48000];
        // reference[0..36000) lands at target[12000..48000); 12000 samples at 48000 Hz is 0.25 s.
        System.arraycopy(reference, 0, target, 12000, 36000);
        String ref = media("ref.wav", audio(1), pcm(reference));
        String tgt = media("tgt.wav", audio(1), pcm(target));
        Map<?, ?> sync = (Map<?, ?>) engine.call("syncOffset", "reference", ref, "target", tgt);
        assertEquals(0.25, (Double) sync.get("delay"), 0.001);
        assertTrue((Double) sync.get("confidence") > 0.5);
        // Swapping reference and target flips the sign of the delay.
        assertEquals(-0.25, (Double) ((Map<?, ?>) engine.call("syncOffset", "reference", tgt, "target", ref)).get("delay"), 0.001);
    }

    @Test
    public void thumbnailsAreJpegFramesAtTheRequestedHeight() throws Exception {
        String path = tmp.newFile("clip.mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, 17, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, 18, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, 19, "240");
        // One frame at 0 s (red) and one at 0.5 s (blue), matching the times requested below.
        for (long us : new long[] {0L, 500_000L}) {
            Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            frame.eraseColor(us == 0 ? 0xFFFF0000 : 0xFF0000FF);
            ShadowMediaMetadataRetriever.addFrame(path, us, frame);
        }
        List<?> thumbs = (List<?>) engine.call("thumbnails", "path", path, "times", Arrays.asList(0.0, 0.5), "height", 48);
        assertEquals(2, thumbs.size());
        Bitmap second = BitmapFactory.decodeByteArray((byte[]) thumbs.get(1), 0, ((byte[]) thumbs.get(1)).length);
        // A height of 48 keeps the 320x240 aspect: 320 * 48 / 240 = 64 wide.
        assertEquals(Arrays.asList(64, 48), Arrays.asList(second.getWidth(), second.getHeight()));
        // The low byte of an ARGB pixel is blue; a value above 200 at the centre shows the 0.5 s
        // frame was used, with room for JPEG loss.
        assertTrue((second.getPixel(32, 24) & 0xFF) > 200);
    }

    @Test
    public void eachJobAnswersMissingMediaForAnAbsentFile() throws Exception {
        // This path is inside the temporary folder but is never created.
        String gone = new File(tmp.getRoot(), "gone.mp4").getPath();
        for (String job : new String[] {"probe", "waveform", "syncOffset", "thumbnails"}) {
            // Each job receives the absent path under path, reference and target, and every job
            // answers the same missing_media error naming the file.
            assertEquals(job, "error missing_media: Média introuvable : gone.mp4", engine.call(job, "path", gone, "reference", gone, "target", gone));
        }
    }
}
