package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The preview's audio path: raw stereo float PCM read from a file through a per-channel IIR section. */
public class CurvedSamplerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void filtersEachChannelWithItsOwnHistoryAndStopsAtEndOfFile() throws Exception {
        File pcm = tmp.newFile("voice.f32");
        ByteBuffer bytes = ByteBuffer.allocate(3 * 8).order(ByteOrder.LITTLE_ENDIAN);
        for (float f : new float[] {1f, 10f, 0f, 0f, 0f, 0f}) bytes.putFloat(f);
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(bytes.array());
        }
        // y[n] = x[n] + 0.5 x[n-1]: an impulse on each channel leaves a half-size echo one frame later.
        try (FileFrameSource source = new FileFrameSource(pcm)) {
            CurvedSampler sampler = new CurvedSampler(source, new IirFilter(1, 0.5, 0, 0, 0));
            float[] out = new float[8];
            assertEquals(3, sampler.read(4, out));
            assertArrayEquals(new float[] {1f, 10f, 0.5f, 5f, 0f, 0f, 0f, 0f}, out, 1e-6f);
            assertEquals(0, sampler.read(4, out));
        }
    }
}
