package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A colorist node and the looks a frame's grading rests on, read and baked as the render calls them. */
@RunWith(RobolectricTestRunner.class)
public class GradingTest {
    @Test
    public void bakesBuiltInLutsAndLookPresetsOnce() {
        SpeechDenoiser.assets = RuntimeEnvironment.getApplication().getAssets();
        FloatVolume sepia = FilterRegistry.lookup("builtin:sepia");
        assertArrayEquals(new double[] {1, 1, 0.937}, FloatVolume.voxelAt(sepia, 32, 32, 32), 1e-4);
        assertSame(sepia, FilterRegistry.lookup("builtin:sepia"));
    }
}
