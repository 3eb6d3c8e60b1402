/*
 * Static name tables for effects: the in/out animation, loop animation and transition preset
 * lists, plus a map from some transition presets to a group name and a numeric variant. All four
 * are built once in the static initializer, and the abstract class has no instance members. Each
 * list starts with "none".
 */
package app.media;

import kotlin.collections.CollectionsKt;
import util.collections.ArrayMaps;

import util.result.Pair;

import java.util.List;

public abstract class EffectNames {
    public static final Object effectMap;
    public static final List inOutAnimations;
    public static final List loopAnimations;
    public static final List transitionPresets;

    static {
        // Names repeat across lists: glitch and rgbSplit appear in all three. A name alone does
        // not show which list it came from.
        inOutAnimations = CollectionsKt.listOf(new String[]{"none", "fade", "zoomIn", "zoomOut", "slideLeft", "slideRight", "slideUp", "slideDown", "pop", "bounce", "elastic", "spin", "swirl", "blurIn", "flipX", "flipY", "drop", "rise", "zoomBlur", "glitch", "shake", "swing", "stretch", "whip", "flash", "pixelate", "rgbSplit", "roll", "draw"});
        loopAnimations = CollectionsKt.listOf(new String[]{"none", "pulse", "breathe", "float", "sway", "shake", "spin", "flicker", "heartbeat", "wiggle", "jello", "glitch", "rgbSplit", "beat", "orbit", "flip3D"});
        // Every key of effectMap appears in this list. Names without a map entry, such as
        // dissolve, get no group or variant from it.
        transitionPresets = CollectionsKt.listOf(new String[]{"none", "dissolve", "blurDissolve", "crossZoom", "pushLeft", "pushRight", "pushUp", "wipeLeft", "wipeRight", "wipeUp", "wipeDown", "iris", "dipBlack", "flashWhite", "zoomIn", "zoomOut", "pullIn", "spin", "whipLeft", "whipRight", "whipUp", "whipDown", "glitch", "blur", "shake", "pixelate", "rgbSplit", "stretch", "flip", "swirl", "burn", "pushDown", "slideLeft", "slideRight", "slideUp", "slideDown", "zoomDissolve", "lightLeak", "morph", "whipZoom", "zoomSpin", "digitalGlitch", "rgbZoom", "squeeze", "tilt", "dipWhite", "shutter", "pixelZoom", "earthquake", "flashZoom", "filmBurn", "filmBurnRed", "filmBurnBlue", "burnHole", "leakPink", "leakRainbow", "leakGold", "leakTeal", "flareSwipe", "flareGold", "filmFlash", "bokehFade", "bokehColor"});
        // Several names share a group and differ only by the Double variant. For example, leakGold
        // maps to ("transLeak", 3.0), while burn and filmBurn both map to ("transBurn", 0.0).
        effectMap = ArrayMaps.mapOf(new Pair[]{new Pair("burn", new Pair("transBurn", Double.valueOf(0.0d))), new Pair("filmBurn", new Pair("transBurn", Double.valueOf(0.0d))), new Pair("filmBurnRed", new Pair("transBurn", Double.valueOf(1.0d))), new Pair("filmBurnBlue", new Pair("transBurn", Double.valueOf(2.0d))), new Pair("burnHole", new Pair("transBurn", Double.valueOf(3.0d))), new Pair("lightLeak", new Pair("transLeak", Double.valueOf(0.0d))), new Pair("leakPink", new Pair("transLeak", Double.valueOf(1.0d))), new Pair("leakRainbow", new Pair("transLeak", Double.valueOf(2.0d))), new Pair("leakGold", new Pair("transLeak", Double.valueOf(3.0d))), new Pair("leakTeal", new Pair("transLeak", Double.valueOf(4.0d))), new Pair("flareSwipe", new Pair("transFlare", Double.valueOf(0.0d))), new Pair("flareGold", new Pair("transFlare", Double.valueOf(1.0d))), new Pair("filmFlash", new Pair("transDust", Double.valueOf(0.0d))), new Pair("bokehFade", new Pair("transBokeh", Double.valueOf(0.0d))), new Pair("bokehColor", new Pair("transBokeh", Double.valueOf(1.0d)))});
    }
}
