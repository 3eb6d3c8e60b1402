package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The neural pass over a raw stereo stem: every frame of both channels reaches the target. */
@RunWith(RobolectricTestRunner.class)
public class SpeechDenoiserTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void denoisesEveryChunkOfBothChannelsIntoTheTarget() throws Exception {
        SpeechDenoiser.assets = RuntimeEnvironment.getApplication().getAssets();
        // Past the first 30-second chunk, with left and right apart.
        int frames = 1_500_000;
        ByteBuffer bytes = ByteBuffer.allocate(frames * 8).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) bytes.putFloat((float) Math.sin(i * 0.01)).putFloat(i % 7 / 7f);
        File source = tmp.newFile("raw.f32");
        Files.write(source.toPath(), bytes.array());
        File target = new File(tmp.getRoot(), "ai.f32");

        assertTrue(SpeechDenoiser.denoiseFile(source, frames, target, 0.5));
        // The stand-in model passes audio through, so the target is the source frame for frame.
        assertArrayEquals(bytes.array(), Files.readAllBytes(target.toPath()));
        assertFalse(SpeechDenoiser.denoiseFile(source, frames, target, 0.0));
        assertEquals(10 * Math.log10(0.25 + 1e-12), SpeechDenoiser.INSTANCE.computeLogPower(new float[] {1f, -1f}, 0.5), 1e-9);
    }
}
