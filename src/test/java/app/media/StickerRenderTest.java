/*
 * Renders sticker clips to bitmaps through IconBitmapTask and IconTask, then checks each bitmap's
 * size, how much it inks and whether it carries the clip colour. Before each test, fonts are set
 * in the static fields FontRegistry.loader and TypefaceResolver.fallbackProvider, which stay set
 * for later tests in the same process. The clip builder and ink counter come from TextRenderTest,
 * so changing their arguments affects both classes.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import app.color.RendererLookup;
import assets.AssetPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.result.Pair;

/** Sticker clips drawn as the render engine draws them, on Robolectric's native canvas. */
@RunWith(RobolectricTestRunner.class)
public class StickerRenderTest {
    @Before
    public void installAssetLoaders() {
        // What MontagePlugin.onAttachedToEngine installs before any frame is drawn.
        Context context = RuntimeEnvironment.getApplication();
        // Both providers read the application's assets through AssetPaths and differ only in the
        // last integer argument.
        FontRegistry.loader = new PlayFontProvider(null, context.getAssets(), new AssetPaths(), 0);
        TypefaceResolver.fallbackProvider = new PlayFontProvider(null, context.getAssets(), new AssetPaths(), 1);
    }

    /**
     * Puts the name in the sticker field of a "sticker" clip titled "Votre titre" and passes size
     * to IconBitmapTask unchanged; the cast fails with ClassCastException if the task returns
     * something other than a Bitmap.
     */
    static Bitmap sticker(String name, int size) {
        return (Bitmap) new IconBitmapTask(TextRenderTest.clip("sticker", "Votre titre", null, null, name), size).invoke();
    }

    /**
     * True when at least one fully opaque pixel lies within 7 of color on each of red, green and
     * blue; color's own alpha is ignored. For 0xFFFF3366, a pixel 0xFFF83A60 matches (differences
     * 7, 7, 6), while 0xFFF73366 does not (8 on red).
     */
    static boolean hasColor(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // The unsigned shift keeps alpha in 0–255; a signed shift would give -1 for opaque
                // pixels, which never equals 255.
                if (pixel >>> 24 == 255 && Math.abs((pixel >> 16 & 255) - (color >> 16 & 255)) < 8
                        && Math.abs((pixel >> 8 & 255) - (color >> 8 & 255)) < 8
                        && Math.abs((pixel & 255) - (color & 255)) < 8) return true;
            }
        }
        return false;
    }

    @Test
    public void eachStickerFormDrawsItsOwnSize() {
        // Each row gives a sticker name, then the expected width and height at size 180. The shape
        // and stroke rows come out at half the width and height in their names, the icons at 180
        // square and the badge at 360 by 120.
        String[][] forms = {
                {"shape:rect:200:100:10:00FF00", "100", "50"},
                {"shape:ring:200:200:0", "100", "100"},
                {"stroke:arrow:200:120:14", "100", "60"},
                {"fa:star", "180", "180"},
                {"fa:solid:favorite", "180", "180"},
                {"sf:heart.fill", "180", "180"},
                {"sf:xmark.circle.fill", "180", "180"},
                {"badge:NOUVEAU", "360", "120"},
                {"\uD83D\uDD25", "180", "180"},
        };
        for (String[] form : forms) {
            Bitmap bitmap = sticker(form[0], 180);
            assertNotNull(form[0], bitmap);
            assertEquals(form[0], Integer.parseInt(form[1]), bitmap.getWidth());
            assertEquals(form[0], Integer.parseInt(form[2]), bitmap.getHeight());
            assertTrue(form[0], TextRenderTest.inkedPixels(bitmap, 0, bitmap.getWidth()) > 100);
            // Every form but plain text paints in the clip's colour; plain text is drawn black.
            assertEquals(form[0], !form[0].startsWith("\uD83D"), hasColor(bitmap, 0xFFFF3366));
        }
    }

    @Test
    public void unknownNamesFallThroughToTheNextForm() {
        // A bad shape size, an unknown stroke key and an unknown icon end as plain text; an
        // unknown symbol is drawn as the star.
        Bitmap star = sticker("sf:star.fill", 90);
        // sameAs compares dimensions and every pixel, so the unknown symbol must draw exactly what
        // sf:star.fill draws.
        assertTrue(star.sameAs(sticker("sf:no.such.symbol", 90)));
        assertFalse(star.sameAs(sticker("sf:heart.fill", 90)));
        // Respectively a non-numeric width, an unknown stroke key and an unknown icon; each must
        // give the 90-wide text rendering, which is not drawn in the clip colour.
        for (String name : new String[] {"shape:rect:x:100:10", "stroke:nokey:100:100:10", "fa:no-such-icon"}) {
            Bitmap bitmap = sticker(name, 90);
            assertEquals(name, 90, bitmap.getWidth());
            assertTrue(name, TextRenderTest.inkedPixels(bitmap, 0, 90) > 50);
            assertFalse(name, hasColor(bitmap, 0xFFFF3366));
        }
        // The stroke shape trimmed to its first half draws less than the whole of it.
        StrokeRenderer arrow = RendererLookup.find("stroke:arrow:200:200:14");
        // Both renders use the same renderer and an empty clip, so only the Pair range differs,
        // 0–1 against 0–0.5; ink is counted in columns 0–99 only.
        int whole = TextRenderTest.inkedPixels((Bitmap) new IconTask(arrow, TextRenderTest.clip("sticker", "", null, null, null), 180, new Pair<>(0.0, 1.0)).invoke(), 0, 100);
        int half = TextRenderTest.inkedPixels((Bitmap) new IconTask(arrow, TextRenderTest.clip("sticker", "", null, null, null), 180, new Pair<>(0.0, 0.5)).invoke(), 0, 100);
        assertTrue(half > 0 && half < whole);
    }
}
