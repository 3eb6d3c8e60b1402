package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.color.ColorGradeParser;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A colorist node and the built-in looks a frame's grading rests on, read and baked as the render calls them. */
@RunWith(RobolectricTestRunner.class)
public class GradingTest {
    @Test
    public void parsesAColoristNodeWithItsWindowAndGradesThroughIt() throws Exception {
        ColorGradeConfig node = ColorGradeParser.parseColorGrade(new JSONObject("{\"id\":\"n1\",\"saturation\":0,"
                + "\"window\":{\"kind\":\"ellipse\",\"x\":0.2},\"qualifier\":{\"hue\":0.1},\"lut\":\"builtin:sepia\","
                + "\"master\":{\"points\":[{\"x\":1,\"y\":1},{\"x\":0,\"y\":0.2}]}}"), new ValueConverter(0));
        assertEquals("n1", node.id);
        assertEquals("Nœud", node.name);
        assertEquals("ellipse", node.window.kind);
        assertEquals(0.2, node.window.posX, 0);
        assertEquals(0.1, node.qualifier.hue, 0);
        assertEquals("builtin:sepia", node.lut);
        // Red loses its saturation (Rec. 709 luma 0.2126), then the master curve lifts black to 0.2.
        double grey = 0.2 + 0.8 * 0.2126;
        assertArrayEquals(new double[] {grey, grey, grey}, (double[]) new ComposedFunction(2, node).invoke(1.0, 0.0, 0.0), 1e-9);
        assertFalse(new LayerFilter("none", Collections.singletonList(node), false, false, "standard", null, null).isNoop());
        // A node left at its defaults, without LUT or film, changes nothing.
        ColorGradeConfig neutral = ColorGradeParser.parseColorGrade(new JSONObject("{}"), new ValueConverter(0));
        assertTrue(new LayerFilter("none", Collections.singletonList(neutral), false, false, "standard", null, null).isNoop());
    }

    @Test
    public void displayInputIsMappedToWhereTheOutputToneMapBringsItBack() {
        // A non-log input goes through the output transform's inverse, so a node's grade sees the
        // original colour after the forward tone map.
        LayerFilter filter = new LayerFilter("none", Collections.emptyList(), false, true, "standard", null, null);
        double[] working = (double[]) new ComposedFunction(0, filter).invoke(0.5, 0.25, 0.75);
        assertArrayEquals(new double[] {0.5, 0.25, 0.75}, filter.outputTransform().toneMap(working), 1e-6);
    }

    @Test
    public void bakesABuiltInLutOnce() {
        SpeechDenoiser.assets = RuntimeEnvironment.getApplication().getAssets();
        FloatVolume sepia = FilterRegistry.lookup("builtin:sepia");
        assertArrayEquals(new double[] {1, 1, 0.937}, FloatVolume.voxelAt(sepia, 32, 32, 32), 1e-4);
        assertSame(sepia, FilterRegistry.lookup("builtin:sepia"));
    }
}
