/*
 * Checks TextRenderer's line layout, the SizedTask and DeferredValue renderers on text clips, and
 * TypefaceResolver's parsing of font names. The static clip, style and ink-count helpers here are
 * also used by StickerRenderTest, so their fixed arguments shape the expectations of both classes.
 * Only the fallback font provider is installed before each test.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import app.color.TextRenderer;
import assets.AssetPaths;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.result.Pair;

/** Text clips drawn as the render engine draws them, on Robolectric's native canvas. */
@RunWith(RobolectricTestRunner.class)
public class TextRenderTest {
    @Before
    public void installAssetLoaders() {
        // What MontagePlugin.onAttachedToEngine installs before any frame is drawn.
        Context context = RuntimeEnvironment.getApplication();
        TypefaceResolver.fallbackProvider = new PlayFontProvider(null, context.getAssets(), new AssetPaths(), 1);
    }

    /**
     * The id "c1", the colour "FF3366" and the text size 40.0 are fixed; only the type, text,
     * style, counter and sticker slots vary.
     */
    static TimelineClip clip(String type, String text, TextStyle style, TextCounter counter, String sticker) {
        return new TimelineClip("c1", type, null, "clip", 0, 2.0, 0.0, 4.0, 4.0, 1.0, null,
                Collections.emptyList(), text, "FF3366", 40.0, null, null, null, null, null, null, style, null,
                null, sticker, null, null, null, null, counter, null, null, null);
    }

    /**
     * The style is fixed on "helvetica"; only the letter-in animation name and the uppercase flag
     * vary.
     */
    static TextStyle style(String letterIn, boolean uppercase) {
        return new TextStyle("helvetica", "000000", 2.0, "101010", 0.5, "000000", 0.5, 4.0, 2.0, 0.0, null,
                "FFD166", uppercase, letterIn, 1.0, "none", 0.6, "wave", 1.0, null, true);
    }

    /**
     * Counts pixels with any non-zero alpha over every row, from column fromX inclusive to toX
     * exclusive; toX must not exceed the bitmap width, or getPixel throws.
     */
    static int inkedPixels(Bitmap bitmap, int fromX, int toX) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = fromX; x < toX; x++) {
                if ((bitmap.getPixel(x, y) >>> 24) != 0) count++;
            }
        }
        return count;
    }

    @Test
    public void textClipWithCounterEmphasisAndLetterAnimationDrawsAtMostThreeLines() {
        // "{#}" takes the counter value, the asterisks mark emphasis, and the fourth line lies
        // beyond the three that are laid out.
        TimelineClip clip = clip("text", "Total {#}\n*Bravo* à tous\ntrois\nquatre",
                style("pop", true), new TextCounter(0, 12345.5, 2.0, 2), null);
        // The final counter value, thousands grouped with a thin no-break space, decimals after a
        // comma; the asterisks are dropped and the fourth line is not laid out.
        Pair<Boolean, List<LineSpec>> layout = TextRenderer.layoutLines(clip, null,
                TextRenderer.createPaint(clip.getTextSettingsOrDefault(), clip.textSize));
        assertEquals(3, layout.second.size());
        assertEquals("TOTAL 12\u202f345,50", layout.second.get(0).text);
        assertEquals("BRAVO À TOUS", layout.second.get(1).text);
        assertTrue(layout.first);
        // Mid-animation, the counter eases and the graphemes get their own labels.
        layout = TextRenderer.layoutLines(clip, 1.0, TextRenderer.createPaint(clip.getTextSettingsOrDefault(), 40.0));
        // 10802.31 is 0.875 × 12345.5, and 0.875 = 1 − (1 − 0.5)³, which matches a cubic ease-out
        // at half progress. A change of easing therefore shows up here first.
        assertEquals("TOTAL 10\u202f802,31", layout.second.get(0).text);
        assertFalse(layout.second.get(2).labels.isEmpty());

        // 1080 wide at half scale; the height is 5.5 times the text size, at least 100.
        Bitmap bitmap = (Bitmap) new SizedTask(clip, 1080, 1.0, 0.5).invoke();
        // Width is 1080 × 0.5 = 540. Height is 5.5 × 40 = 220, above the floor of 100, and then
        // halved to 110.
        assertEquals(540, bitmap.getWidth());
        assertEquals(110, bitmap.getHeight());
        assertTrue(inkedPixels(bitmap, 0, 540) > 500);
    }

    @Test
    public void aLineWiderThanTheCanvasIsSqueezedInsideItsMargins() {
        TimelineClip clip = clip("text", "Une tres longue ligne de titre qui deborde largement du cadre",
                style("none", false), null, null);
        // The canvas is 400 wide; the first and last ten columns must stay empty while the
        // squeezed line inks columns 24–375.
        Bitmap bitmap = (Bitmap) new DeferredValue(clip, 400, 1.0).invoke();
        assertEquals(400, bitmap.getWidth());
        assertEquals(0, inkedPixels(bitmap, 0, 10) + inkedPixels(bitmap, 390, 400));
        assertTrue(inkedPixels(bitmap, 24, 376) > 1000);
    }

    @Test
    public void fontNamesOutsideTheTableTakeWeightItalicAndFamilyFromTheirStylePart() {
        // "ExtraBold" gives 800 and "Italic" sets italic. Garamond maps to serif, with "Light" at
        // 300. CourierPrime has no style part, so it keeps 400 and maps to monospace.
        FontStyle style = TypefaceResolver.parseStyle("Montserrat-ExtraBoldItalic");
        assertEquals(800, style.weight);
        assertTrue(style.italic);
        assertEquals("sans-serif", style.family);
        assertEquals(300, TypefaceResolver.parseStyle("Garamond-Light").weight);
        assertEquals("serif", TypefaceResolver.parseStyle("Garamond-Light").family);
        assertEquals(400, TypefaceResolver.parseStyle("CourierPrime").weight);
        assertEquals("monospace", TypefaceResolver.parseStyle("CourierPrime").family);
    }
}
