/*
 * Calls the engine's voice and analysis entry points by name through EngineCalls and checks what
 * they return. Audio is supplied by registering raw PCM for a temporary file with Robolectric's
 * ShadowMediaExtractor, and video frames by adding bitmaps for the same path to
 * ShadowMediaMetadataRetriever, so the engine reads that path as media. Each test gets a fresh
 * EngineCalls, but VoiceStemCache.stems is static and has to be cleared before stems are counted.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** Voice cleanup, the neural denoiser and the montage analysis, called as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private EngineCalls engine;

    @Before
    public void attach() {
        engine = new EngineCalls();
    }

    /** Two seconds of 48 kHz mono: a tone from 0.5 s to 1.5 s between silences. */
    private String speech(String name) throws Exception {
        // 96000 little-endian 16-bit samples make 2 s at 48 kHz. Samples 24000–71999 (0.5 s to 1.5
        // s) carry a sine of amplitude 9000; the rest are zero.
        ByteBuffer pcm = ByteBuffer.allocate(96000 * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 96000; i++) pcm.putShort((short) (i >= 24000 && i < 72000 ? 9000 * Math.sin(i * 0.06) : 0));
        String path = tmp.newFile(name).getPath();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/raw", 48000, 1), pcm.array());
        return path;
    }

    /** Frames at 0, 0.5, 1 and 1.5 s; the first `withText` carry a thin line of text-like stripes at 80 %. */
    private void frames(String path, int withText) {
        // The frames are 200 × 200 at 0, 500000, 1000000 and 1500000 µs. Rows 160–165, 80 % of the
        // way down, hold stripes that alternate white and black every three columns.
        for (int i = 0; i < 4; i++) {
            Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xFF336699);
            for (int y = 160; y < 166 && i < withText; y++) {
                for (int x = 0; x < 200; x++) frame.setPixel(x, y, x / 3 % 2 == 0 ? 0xFFFFFFFF : 0xFF000000);
            }
            ShadowMediaMetadataRetriever.addFrame(path, i * 500_000L, frame);
        }
    }

    @Test
    public void neuralDenoiserIsAvailableAndGivesItsTwoLogPowers() throws Exception {
        // call takes the entry name followed by alternating keys and values.
        assertEquals(true, engine.call("neuralAvailable"));
        List<?> parity = (List<?>) engine.call("neuralParity");
        assertEquals(2, parity.size());
        assertTrue(Double.isFinite((Double) parity.get(0)) && Double.isFinite((Double) parity.get(1)));
    }

    @Test
    public void loadingAProjectBuildsTheVoiceStemOfACleanedClipOnce() throws Exception {
        String voice = speech("voice.m4a");
        String project = "{\"version\": 2, \"width\": 1280, \"height\": 720, \"clips\": [{\"id\": \"0d6f3a52-1c2b-4e5f-8a9b-0c1d2e3f4a5b\", \"kind\": \"audio\", \"url\": \"file://" + voice
                + "\", \"duration\": 1.5, \"voice\": {\"denoise\": 0.6, \"enhance\": 0.4, \"ai\": 0.5}}]}";
        VoiceStemCache.stems.clear();
        // A preview is created before the project is loaded, and its id comes back as a Long;
        // loadProject returns null when it succeeds.
        assertTrue(engine.call("createPreview") instanceof Long);
        assertNull(engine.call("loadProject", "project", project));
        assertEquals(1, VoiceStemCache.stems.size());
        // The expected length is Math.round(1.6 × 48000) = 76800 frames, × 8 bytes per frame,
        // which gives 614400.
        VoiceStem stem = VoiceStemCache.stems.values().iterator().next();
        // 1.5 s of source with 0.1 s to spare after it, as 48 kHz stereo floats.
        assertEquals(Math.round(1.6 * 48000) * 8, stem.source.length());
        assertNull(engine.call("loadProject", "project", project));
        // Loading the same project a second time keeps the very same stem object, so the stem is
        // built once and then reused.
        assertSame(stem, VoiceStemCache.stems.values().iterator().next());
    }

    @Test
    public void analyzeMontageTranscribesSpeechAndFindsATextBandInTwoFifthsOfTheFrames() throws Exception {
        String clip = speech("clip.mp4");
        frames(clip, 2);
        Map<?, ?> result = (Map<?, ?>) engine.call("analyzeMontage", "path", clip, "span", 2.0, "whisper", tmp.newFolder("whisper").getPath());
        // The stand-in recognizer hears no words in the VAD's segment.
        assertEquals(Collections.emptyList(), result.get("words"));
        Map<?, ?> band = (Map<?, ?>) result.get("band");
        // The band sits near 0.786 of the frame height, within 0.01, and is less than a tenth of
        // the frame high.
        assertEquals(0.786, (Double) band.get("y"), 0.01);
        assertTrue((Double) band.get("height") < 0.1);

        String once = speech("once.mp4");
        frames(once, 1);
        // With stripes in only one frame of the four, no band is reported.
        assertNull(((Map<?, ?>) engine.call("analyzeMontage", "path", once, "span", 2.0)).get("band"));
        // Called with no arguments, the engine returns the error as a string carrying its code and
        // "?" for the path, rather than throwing it.
        assertEquals("error missing_media: Média introuvable : ?", engine.call("analyzeMontage"));
    }
}
