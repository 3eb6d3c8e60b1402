/*
 * Holds the string catalogues the editor uses for effects, colour filters and presets, fonts and
 * text animations, plus two colour helpers. Effect names form one list, and a subset of them is
 * marked as GPU effects. Font and preset keys map to font names and preset ids, and the preset
 * keys are also appended to the filter names. parseHexColor turns a six-digit hex string into RGB
 * in 0..1, and srgbToLinear converts such RGB values into linear light.
 */
package app.media;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;
import util.collections.ArrayMaps;
import util.result.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Names of the video effects, colour filters and presets, fonts and text animations,
 * plus colour helpers.
 */
public abstract class EffectCatalog {
    /**
     * Every selectable effect in display order; entries such as chromaKey and removeBackground are
     * also singled out by requiresAlpha.
     */
    public static final List effectNames = CollectionsKt.listOf("shakeCam", "zoomPulse", "impact", "slowZoom", "strobe", "glitch", "rgbShift", "digitalNoise", "scanlines", "bloom", "lightLeak", "neon", "rainbow", "dreamGlow", "vhs", "oldFilm", "dotScreen", "twirl", "bump", "pinch", "fisheye", "kaleidoscope", "mirror", "comic", "crystallize", "pointillize", "hexagon", "posterize", "sketch", "duotone", "invert", "xray", "thermal", "blur", "vignette", "sharpen", "grain", "letterbox", "chromaKey", "removeBackground", "swing", "rhythmShake", "bounceZoom", "heartbeat", "dollyZoom", "tilt3D", "blackFlash", "pixelSort", "datamosh", "signalLoss", "blockGlitch", "interlace", "glitchWave", "lensFlare", "lightSweep", "godRays", "bokeh", "sparkle", "rainbowNeon", "spotlight", "prism", "disco", "strobeColor", "confetti", "hearts", "laser", "rain", "snow", "fireflies", "chromatic", "tiltShift", "spinBlur", "rackFocus", "nightVision", "infrared", "crt", "super8", "split2", "split3", "split4", "split9", "splitRGB", "wave", "ripple", "heatHaze", "liquid", "flutedGlass", "frostedGlass", "cartoon", "oilPaint", "pixelArt", "synthwave", "bricks");
    /**
     * Subset of effectNames; effects absent here, such as strobe or vhs, are not in this set.
     */
    public static final Set gpuEffects = SetsKt.setOf("shakeCam", "zoomPulse", "impact", "slowZoom", "glitch", "rgbShift", "digitalNoise", "twirl", "bump", "pinch", "fisheye", "kaleidoscope", "mirror", "crystallize", "pointillize", "hexagon", "blur", "bloom", "dreamGlow", "swing", "rhythmShake", "bounceZoom", "heartbeat", "dollyZoom", "tilt3D", "pixelSort", "datamosh", "signalLoss", "blockGlitch", "interlace", "glitchWave", "prism", "chromatic", "tiltShift", "spinBlur", "rackFocus", "crt", "super8", "split2", "split3", "split4", "split9", "splitRGB", "wave", "ripple", "heatHaze", "liquid", "flutedGlass", "frostedGlass", "pixelArt", "bricks");
    /**
     * Maps short font keys to full font names; it is typed as Object, so callers read it through
     * getFonts.
     */
    public static final Object fonts = ArrayMaps.mapOf(new Pair("helvetica", "Helvetica-Bold"), new Pair("avenir", "AvenirNext-Heavy"), new Pair("condensed", "AvenirNextCondensed-Heavy"), new Pair("avenirLight", "AvenirNext-UltraLight"), new Pair("futura", "Futura-Bold"), new Pair("impact", "Impact"), new Pair("gillSans", "GillSans-UltraBold"), new Pair("didot", "Didot-Bold"), new Pair("georgia", "Georgia-Bold"), new Pair("copperplate", "Copperplate-Bold"), new Pair("typewriter", "AmericanTypewriter-Bold"), new Pair("menlo", "Menlo-Bold"), new Pair("marker", "MarkerFelt-Wide"), new Pair("chalkboard", "ChalkboardSE-Bold"), new Pair("chalkduster", "Chalkduster"), new Pair("noteworthy", "Noteworthy-Bold"), new Pair("bradley", "BradleyHandITCTT-Bold"), new Pair("snell", "SnellRoundhand-Black"));
    public static final Object colorPresets = ArrayMaps.mapOf(new Pair("eclat", "eclat-doux"), new Pair("desert", "desert"), new Pair("codeVert", "code-vert"), new Pair("nuitUrbaine", "nuit-urbaine"), new Pair("epopee", "epopee"), new Pair("pastelSym", "pastel-symetrie"), new Pair("neoNoir", "neo-noir"), new Pair("sciFi", "science-fiction"), new Pair("cine500t", "cine-500t"), new Pair("film16", "film-16mm"), new Pair("automne", "automne"), new Pair("hiver", "hiver"), new Pair("tropical", "tropical"), new Pair("pluie", "pluie"), new Pair("aubeRose", "aube-rose"), new Pair("crepuscule", "crepuscule"), new Pair("vlog", "vlog-lumineux"), new Pair("cuisine", "cuisine"), new Pair("annees80", "annees-80"), new Pair("camescope", "camescope-90"), new Pair("polaroid", "instantane-fane"), new Pair("diapo", "diapo-60"), new Pair("cartePostale", "carte-postale"), new Pair("cyanotype", "cyanotype"));
    /**
     * Built-in filter names followed by the keys of colorPresets, so each preset key is also a
     * selectable filter name.
     */
    public static final List filterNames = CollectionsKt.plus(CollectionsKt.listOf("none", "cinema", "film", "vintage", "chrome", "instant", "fade", "warm", "cool", "vivid", "golden", "sunset", "pastel", "matte", "moody", "forest", "night", "cyberpunk", "bleach", "tonal", "process", "mono", "noir", "sepia"), ((Map) colorPresets).keySet());
    /**
     * A subset of the built-in filter names in filterNames.
     */
    public static final Set filmFilters = SetsKt.setOf("chrome", "instant", "fade", "tonal", "process", "mono", "noir", "vintage");
    /**
     * Both animation lists start with "none" as the no-animation choice.
     */
    public static final List textInAnimations = CollectionsKt.listOf("none", "typewriter", "fade", "rise", "drop", "pop", "elastic", "spread", "zoom", "spin", "slide", "words", "glitch", "random", "decode", "neon");
    public static final List textLoopAnimations = CollectionsKt.listOf("none", "wave", "bounce", "shake", "flicker", "rainbow", "pulse", "swing", "karaoke");

    public static final Map getFonts() {
        return (Map)fonts;
    }

    /**
     * Only these two effects need an alpha channel; a null effect throws NullPointerException from
     * equals.
     */
    public static final boolean requiresAlpha(String effect) {
        return effect.equals("chromaKey") || effect.equals("removeBackground");
    }

    /**
     * Applies the sRGB transfer function per channel and narrows the results to float, so the
     * output has the input's length, such as three or four entries.
     */
    public static final float[] srgbToLinear(double[] color) {
        int length = color.length;
        float[] linear = new float[length];
        int i = 0;

        for(; i < length; ++i) {
            double value = color[i];
            // Only the RGB channels are linearised; any further channel is copied as is
            if (i < 3) {
                // Near-black values use the linear segment (0.04 gives 0.04 / 12.92 ≈ 0.0031),
                // while the rest use the power curve (0.5 gives ((0.555) / 1.055)^2.4 ≈ 0.214).
                if (value <= 0.04045) {
                    value /= 12.92;
                } else {
                    value = Math.pow((value + 0.055) / 1.055, 2.4);
                }
            }

            linear[i] = (float)value;
        }

        return linear;
    }

    /**
     * Accepts exactly six hex digits with no prefix, so "#FF8000" with seven characters falls back
     * to the default.
     */
    public static final double[] parseHexColor(String hex) {
        // Default used for null, wrong-length or unparseable input; the shifts below turn it into
        // 1.0 for every channel.
        long rgb = 0xFFFFFFL;
        if (hex != null && hex.length() == 6) {
            Long parsed = StringsKt.toLongOrNull(hex, 16);
            if (parsed != null) {
                rgb = parsed;
            }
        }

        // Each channel is one byte scaled to 0..1; "FF8000" gives r = 1.0, g = 128 / 255 ≈ 0.502
        // and b = 0.0.
        double r = (double)(rgb >> 16 & 255L) / 255.0;
        double g = (double)(rgb >> 8 & 255L) / 255.0;
        double b = (double)(rgb & 255L) / 255.0;
        return new double[]{r, g, b};
    }
}
