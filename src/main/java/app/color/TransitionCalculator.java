/*
 * Turns named clip animations and transitions into LayerSettings values for one moment of
 * playback. clipState is the entry point. It clamps clip-local time and derives a 30-per-second
 * frame index and a seed. It then merges, through LayerSettings.combine and in this order, the
 * states of the in animation, out animation, loop animation, in transition and out transition.
 * effectState supplies in and out animations, transitionState handles types listed in
 * AppUtils.transitionNames on a progress shared by both clips, and motionEffectState
 * handles all other transitions. Nothing is stored between calls; noise repeats exactly because it
 * is keyed on the clip seed, the frame and a fixed channel number per effect.
 */
package app.color;

import app.media.ClipAnimation;
import app.media.ClipState;
import app.media.ClipTransition;
import app.media.IrisMask;
import app.media.WipeLeftMask;
import app.media.EffectNames;
import app.media.WipeDownMask;
import app.media.LayerSettings;
import app.media.MediaUtils;
import app.media.AppUtils;
import app.media.WipeUpMask;
import app.media.WipeRightMask;
import app.media.TimelineClip;
import kotlin.jvm.internal.Intrinsics;
import util.result.Pair;
import java.util.Map;

import static app.color.SeededNoise.signedNoise;
import static app.color.SeededNoise.unitNoise;
import static app.media.AppUtils.clamp;

/**
 * Per-state visual calculator for transition effects.
 */
public abstract class TransitionCalculator {

    /**
     * Calculate the visual state for an effect at a given progress.
     *
     * @param effect   The effect ID.
     * @param progress The progress from 0.0 to 1.0.
     * @param canvasWidth The canvas width.
     * @param canvasHeight The canvas height.
     * @param seed     A random seed for noise calculations.
     * @param frame    The current frame index.
     * @return The calculated LayerSettings for the effect's state.
     */
    public static LayerSettings effectState(String effect, double progress, double canvasWidth, double canvasHeight, long seed, int frame) {
        // Clamping first means out-of-range progress gives the end states, so 1.3 behaves as 1 and
        // -0.2 as 0; p repeats the clamp and is the value every case reads.
        progress = clamp(progress, 0, 1);
        double p = clamp(progress, 0, 1);
        // q is the remaining fraction, and eased = 1 - q³; p = 0.5 gives q = 0.5 and eased =
        // 0.875, so most of the motion is done by the midpoint.
        double q = 1 - p;
        // ease-out cubic of the progress
        double eased = 1 - q * q * q;
        // Fields the chosen case does not set keep what a new LayerSettings holds; an unknown
        // effect name returns that fresh instance untouched.
        LayerSettings state = new LayerSettings();
        switch (effect) {
            // Basic Fades & Scales
            case "spin":
                // Starts at -360 and reaches 0 as eased reaches 1; opacity = min(1, 2p) is full
                // from p = 0.5 onward, and the other min(1, k·p) lines reach 1 at p = 1/k in the
                // same way.
                state.rotation = -360 * (1 - eased);
                state.scale = 0.2 + 0.8 * eased;
                state.opacity = Math.min(1, p * 2);
                break;
            case "pop":
                // The 0.001 floor keeps the scale above zero whatever easeOutBack returns near p =
                // 0.
                state.scale = Math.max(0.001, MediaUtils.easeOutBack(p, 2.6));
                state.opacity = Math.min(1, p * 4);
                break;
            case "blurIn":
                state.blur = 40 * (1 - eased);
                state.opacity = Math.min(1, p * 1.8);
                state.scale = 1.08 - 0.08 * eased;
                break;
            case "fade":
                state.opacity = MediaUtils.easeInOutCubic(p);
                break;
            case "zoomIn":
                state.scale = 0.25 + 0.75 * eased;
                state.opacity = Math.min(1, p * 3);
                break;
            case "zoomOut":
                state.scale = (1.0 - eased) * 0.9 + 1.0;
                state.opacity = Math.min(1, p * 2.5);
                break;
            case "draw":
                // Draw reveals through a WipeRightMask driven by eased; clipState builds its
                // own mask for a draw out animation instead of reusing this case.
                state.mask = new WipeRightMask(eased);
                break;

            // Bouncy & Fancy
            case "bounce":
                state.scale = Math.max(0.001, MediaUtils.easeOutBounce(p));
                break;
            case "elastic":
                state.scale = Math.max(0.001, MediaUtils.easeOutElastic(p));
                state.opacity = Math.min(1, p * 5);
                break;
            case "stretch":
                state.scaleY = Math.max(0.001, MediaUtils.easeOutElastic(p));
                // scaleX starts at 1.4 and relaxes linearly to 1 while scaleY follows the
                // elastic curve.
                state.scaleX = 1 + 0.4 * q;
                state.opacity = Math.min(1, p * 4);
                break;
            case "pixelate":
                // Starts at 71 and falls with q²: p = 0.5 gives 1 + 70·0.25 = 18.5, and p = 1
                // gives 1.
                state.pixelSize = 1 + 70 * q * q;
                state.opacity = Math.min(1, p * 3);
                break;

            // Directional
            case "slideUp":
                // The offset is a full canvas height at p = 0, 0.125·canvasHeight at p = 0.5, and 0 at
                // the end.
                state.offsetY = canvasHeight * (1 - eased); // shift + up
                break;
            case "slideDown":
                state.offsetY = -canvasHeight * (1 - eased); // shift - down
                break;
            case "slideLeft":
                state.offsetX = canvasWidth * (1 - eased); // shift + left (x shift)
                break;
            case "slideRight":
                state.offsetX = -canvasWidth * (1 - eased);
                break;
            case "whip": {
                // ease-out exponential of the progress
                double expo = p >= 1.0 ? 1.0 : 1 - Math.pow(2.0, -10 * clamp(p, 0, 1));
                // The p >= 1 branch pins expo at exactly 1, because 1 - 2^-10 alone would leave
                // about 0.001 of the offset; p = 0.5 gives 0.96875, so the 1.1·canvasWidth start offset
                // is mostly gone by then, and motionBlur fades with q².
                state.offsetX = (1 - expo) * (canvasWidth * 1.1);
                state.motionBlur = 90 * q * q;
                break;
            }
            case "drop":
                // easeOutBounce sets the offset, which starts at -0.9·canvasHeight; opacity is full by
                // p = 0.2.
                state.offsetY = -canvasHeight * 0.9 * (1 - MediaUtils.easeOutBounce(p));
                state.opacity = Math.min(1, p * 5);
                break;
            case "rise":
                state.offsetY = canvasHeight * 0.12 * (1 - eased);
                state.opacity = MediaUtils.easeInOutCubic(p);
                break;
            case "roll":
                state.offsetX = -canvasWidth * (1 - eased);
                state.rotation = -360 * (1 - eased);
                break;

            // Special Logic
            case "swirl":
                state.rotation = 200 * (1 - eased);
                state.scale = 1.6 - 0.6 * eased;
                state.blur = 28 * q;
                state.swirl = 2.5 * q;
                state.opacity = Math.min(1, p * 2);
                break;
            case "zoomBlur":
                state.scale = (1.0 - eased) * 1.2 + 1.0;
                state.zoomBlur = 45 * q;
                state.opacity = Math.min(1, p * 2);
                break;
            case "glitch":
                // Noise channels 1, 2 and 3 keep the three random draws independent for the same
                // seed and frame, and each is scaled by q so the jitter dies out by the end.
                state.offsetX = signedNoise(seed, frame, 1) * canvasWidth * 0.06 * q;
                state.offsetY = signedNoise(seed, frame, 2) * canvasHeight * 0.02 * q;
                state.rgbSplit = 30 * q;
                state.stripes = q;
                // During the first 60% of the effect, frames whose third draw falls below 0.35 dim
                // to 0.2, giving dropouts that repeat identically for a given seed and frame.
                if (p < 0.6 && unitNoise(seed, frame, 3) < 0.35) {
                    state.opacity = 0.2;
                }
                break;
            case "flash":
                // whiteTint starts at 1 and falls linearly, while opacity is full by p ≈ 0.167.
                state.whiteTint = q;
                state.opacity = Math.min(1, p * 6);
                state.scale = 1.05 - 0.05 * eased;
                break;
            case "shake": {
                // damp = q² shrinks all three oscillations to zero at p = 1, and the unrelated
                // frequencies 55, 41 and 37 keep the axes out of step.
                double damp = q * q;
                state.offsetX = Math.sin(55 * p) * 60 * damp;
                state.offsetY = Math.cos(41 * p) * 30 * damp;
                state.rotation = Math.sin(37 * p) * 6 * damp;
                state.opacity = Math.min(1, p * 6);
                break;
            }
            case "swing":
                // The cosine runs through 1.75 full turns while its 40·q amplitude shrinks, so it
                // ends at 0.
                state.rotation = Math.cos(p * Math.PI * 3.5) * (40 * q);
                state.opacity = Math.min(1, p * 4);
                break;

            // Multi-channel Chromatic
            case "rgbSplit":
                state.rgbSplit = 45 * q;
                state.opacity = Math.min(1, p * 3);
                state.scale = 1.1 - 0.1 * eased;
                break;

            case "flipY":
            case "flipX":
                // Both names share one case: flipX drives scaleX and flipY drives scaleY,
                // each rising along sin(eased·π/2) from the 0.001 floor at p = 0 to 1 at p = 1.
                if ("flipX".equals(effect)) {
                    state.scaleX = Math.max(0.001, Math.sin(eased * Math.PI / 2));
                    state.blackTint = 0.45 * q;
                } else {
                    state.scaleY = Math.max(0.001, Math.sin(eased * Math.PI / 2));
                    state.blackTint = 0.45 * q;
                }
                break;

            default:
                break;
        }
        return state;
    }

    /**
     * Calculate transition state for Clip-Timeline transitions.
     *
     * @param effect   The effect ID.
     * @param isOut    Whether it's an out-transition.
     * @param progress The progress from 0.0 to 1.0.
     * @param canvasWidth The canvas width.
     * @param canvasHeight The canvas height.
     * @return The calculated LayerSettings.
     */
    public static LayerSettings transitionState(String effect, boolean isOut, double progress, double canvasWidth, double canvasHeight) {
        // Progress here is shared by both clips: clipState maps the outgoing clip to 0..0.5 and
        // the incoming clip to 0.5..1, so 0.5 is the cut.
        progress = clamp(progress, 0, 1);
        double p = clamp(progress, 0, 1);
        double smooth = (3 - 2 * p) * (p * p);
        LayerSettings state = new LayerSettings();
        // mid rises from 0 to 1 at progress 0.5 and falls back to 0, so fields weighted by it peak
        // at the handoff; progress 0.25 gives about 0.707.
        double mid = Math.sin(progress * Math.PI);

        // Names with no case leave the state fresh apart from the label handling below; the switch
        // never sets opacity on the out side.
        switch (effect) {
            case "crossZoom":
                state.zoomBlur = 40 * mid;
                if (isOut) {
                    state.scale = 1 + 0.6 * smooth;
                } else {
                    state.scale = 1.6 - 0.6 * smooth;
                    state.opacity = smooth;
                }
                break;
            case "blurDissolve":
                state.blur = 28 * mid;
                if (!isOut) state.opacity = smooth;
                break;
            case "dissolve":
                if (!isOut) state.opacity = smooth;
                break;
            case "zoomDissolve":
                if (isOut) {
                    state.scale = 1 + 0.15 * smooth;
                } else {
                    state.scale = 1.15 - 0.15 * smooth;
                    state.opacity = smooth;
                }
                break;
            case "wipeLeft":
                // Wipes and iris add a mask only to the incoming clip, each through a different
                // mask type built from smooth; the outgoing clip gets no mask.
                if (!isOut) state.mask = new WipeLeftMask(smooth);
                break;
            case "wipeRight":
                if (!isOut) state.mask = new WipeRightMask(smooth);
                break;
            case "wipeUp":
                if (!isOut) state.mask = new WipeUpMask(smooth);
                break;
            case "wipeDown":
                if (!isOut) state.mask = new WipeDownMask(smooth);
                break;
            case "iris":
                if (!isOut) state.mask = new IrisMask(smooth);
                break;
            case "morph":
                // smoother = 6p⁵ - 15p⁴ + 10p³ is 0 at 0 and 1 at 1 with flat ends; p = 0.5 gives
                // ((3 - 15)·0.5 + 10)·0.125 = 0.5.
                double smoother = ((p * 6 - 15) * p + 10) * (p * p * p);
                state.blur = 6 * mid;
                if (isOut) {
                    state.scale = 1 + 0.04 * smoother;
                } else {
                    state.scale = 1.04 - 0.04 * smoother;
                    state.opacity = smoother;
                }
                break;
            case "slideLeft":
                // In the slide family the outgoing clip stays in place and is only scaled and
                // given blackTint, while the incoming clip carries the offset and a motionBlur
                // that peaks at mid; vertical slides also set motionBlurAngle to 90.
                if (isOut) {
                    state.scale = 1 - 0.08 * smooth;
                    state.blackTint = 0.35 * smooth;
                } else {
                    state.offsetX = (1 - smooth) * canvasWidth;
                    state.motionBlur = 40 * mid;
                }
                break;
            case "slideRight":
                if (isOut) {
                    state.scale = 1 - 0.08 * smooth;
                    state.blackTint = 0.35 * smooth;
                } else {
                    state.offsetX = (1 - smooth) * -canvasWidth;
                    state.motionBlur = 40 * mid;
                }
                break;
            case "slideUp":
                if (isOut) {
                    state.scale = 1 - 0.08 * smooth;
                    state.blackTint = 0.35 * smooth;
                } else {
                    state.offsetY = (1 - smooth) * canvasHeight;
                    state.motionBlur = 40 * mid;
                    state.motionBlurAngle = 90;
                }
                break;
            case "slideDown":
                if (isOut) {
                    state.scale = 1 - 0.08 * smooth;
                    state.blackTint = 0.35 * smooth;
                } else {
                    state.offsetY = (1 - smooth) * -canvasHeight;
                    state.motionBlur = 40 * mid;
                    state.motionBlurAngle = 90;
                }
                break;
            case "pushUp":
                // Push offsets both clips along one axis: out is -canvasHeight·smooth and in is
                // canvasHeight·(1 - smooth), so one leaves toward the side opposite to where the other
                // arrives from.
                state.offsetY = isOut ? -canvasHeight * smooth : (1 - smooth) * canvasHeight;
                break;
            case "pushDown":
                state.offsetY = isOut ? canvasHeight * smooth : -canvasHeight * (1 - smooth);
                break;
            case "pushLeft":
                state.offsetX = isOut ? -canvasWidth * smooth : canvasWidth * (1 - smooth);
                break;
            case "pushRight":
                state.offsetX = isOut ? canvasWidth * smooth : -canvasWidth * (1 - smooth);
                break;
        }

        // effectMap pairs a label with a variant. The unchecked casts need the value to be a Pair
        // holding a String and a Number, or a ClassCastException follows. Names absent from the
        // map skip this block.
        Pair labelEntry = (Pair) ((Map) EffectNames.effectMap).get(effect);
        if (labelEntry != null) {
            String label = (String) labelEntry.first;
            double variant = ((Number) labelEntry.second).doubleValue();
            state.labelText = label;
            state.labelVariant = variant;
            state.labelProgress = progress;
            // labelStrength follows mid, raised to a power for two labels: at mid = 0.5, transFlare
            // gives about 0.354 and transDust about 0.435.
            double labelStrength = mid;
            if ("transFlare".equals(label)) labelStrength = Math.pow(labelStrength, 1.5);
            else if ("transDust".equals(label)) labelStrength = Math.pow(labelStrength, 1.2);
            state.labelStrength = labelStrength;

            // Fade the incoming clip in during the middle of the effect
            if (!isOut) {
                // This replaces any opacity the switch set. fadeIn is 0 until progress 0.3 and 1
                // from 0.7, so at the incoming clip's first moment, progress 0.5, it is 0.5.
                double fadeIn = clamp(clamp((progress - 0.3) / 0.4, 0, 1), 0, 1);
                state.opacity = (3 - 2 * fadeIn) * (fadeIn * fadeIn);
            }
            // Only transBurn at a variant of exactly 3.0 replaces opacity again. The outgoing clip
            // holds 1, and the incoming clip's burnIn runs 0 to 1 between progress 0.45 and 0.55, so
            // it is 0.5 at progress 0.5.
            if ("transBurn".equals(label) && variant == 3.0) {
                double burn;
                if (isOut) {
                    burn = 1.0;
                } else {
                    double burnIn = clamp(clamp((progress - 0.45) / 0.1, 0, 1), 0, 1);
                    burn = (3 - 2 * burnIn) * (burnIn * burnIn);
                }
                state.opacity = burn;
            }
        }
        return state;
    }

    /**
     * Calculate the combined state of a clip's in, out and loop animations
     * and its in and out transitions at a given time.
     *
     * @param clip      The timeline clip.
     * @param localTime The time inside the clip.
     * @param time      The time used to derive the frame index.
     * @param canvasWidth The canvas width.
     * @param canvasHeight The canvas height.
     * @param context   The transition context of the clip.
     * @return The calculated LayerSettings.
     */
    public static LayerSettings clipState(TimelineClip clip, double localTime, double time, double canvasWidth, double canvasHeight, ClipState context) {
        double duration = clip.duration;
        // frame counts 30 per second of time, so 2.5 s gives 75; effects keyed on it redraw their
        // noise once per such frame.
        int frame = (int) AppUtils.roundHalfAway(30 * time);
        ClipAnimation anim = clip.getAnimation();
        String loopName = anim.loopPreset;
        String outName = anim.outPreset;
        long seed = clip.seed();
        // t is clamped to 0..duration for animations and motion transitions, while blend
        // transitions below read the unclamped localTime.
        double t = clamp(localTime, 0.0, clip.duration);
        LayerSettings state = new LayerSettings();
        String inName = anim.inPreset;
        // with both an in and an out animation each may use at most half the clip
        boolean hasBoth = !Intrinsics.areEqual(inName, "none") && !Intrinsics.areEqual(outName, "none");

        if (!Intrinsics.areEqual(inName, "none")) {
            // With both animations set, a 3 s inDuration on a 4 s clip is cut to 2 s, so t = 1
            // gives progress 0.5. The 0.001 floor avoids dividing by a near-zero length, and
            // nothing is added once t reaches len.
            double len = Math.min(anim.inDuration, hasBoth ? duration / 2 : duration);
            if (len > 0.001 && t < len) {
                state.combine(effectState(anim.inPreset, t / len, canvasWidth, canvasHeight, seed, frame));
            }
        }

        if (!Intrinsics.areEqual(outName, "none")) {
            double len = Math.min(anim.outDuration, hasBoth ? duration / 2 : duration);
            if (len > 0.001) {
                // The out animation takes the last len seconds, and outProgress runs 0 to 1 across
                // them; duration 4 and len 2 give 0.5 at t = 3.
                double start = duration - len;
                if (t > start) {
                    double outProgress = (t - start) / len;
                    LayerSettings outState;
                    if (outName.equals("draw")) {
                        outState = new LayerSettings();
                        double rest = 1 - clamp(outProgress, 0.0, 1.0);
                        // With rest = 1 - outProgress the mask value is rest³, so outProgress 0.5
                        // leaves 0.125 and the end leaves 0.
                        outState.mask = new WipeLeftMask(1 - (1 - rest * rest * rest));
                    } else {
                        // play the in-effect backwards with mirrored motion
                        outState = effectState(outName, 1 - outProgress, canvasWidth, canvasHeight, seed, frame);
                        // Passing 1 - outProgress ends the clip at the effect's starting state.
                        // Negating the four signed fields makes the clip leave in the direction
                        // opposite to how it would enter; slideUp exits with a negative offsetY.
                        outState.offsetX = -outState.offsetX;
                        outState.offsetY = -outState.offsetY;
                        outState.rotation = -outState.rotation;
                        outState.swirl = -outState.swirl;
                    }
                    state.combine(outState);
                }
            }
        }

        if (!Intrinsics.areEqual(loopName, "none")) {
            double speed = anim.loopSpeed;
            // phase counts loop cycles scaled by loopSpeed, and each case derives its own
            // frequency from it; a loopSpeed of 0 holds the phase-based cases at phase 0.
            double phase = t * speed;
            LayerSettings loopState = new LayerSettings();
            switch (loopName) {
                case "flip3D": {
                    double cos = Math.cos(phase * (2 * Math.PI) * 0.5);
                    // Values within 0.001 of zero become 0.001 so the scale is never zero;
                    // negative values pass through.
                    loopState.scaleX = Math.abs(cos) < 0.001 ? 0.001 : cos;
                    break;
                }
                case "glitch": {
                    // Four beats per unit of phase. Noise keyed on the whole beat number decides
                    // once per beat whether to glitch, and then only in the first 35% of that
                    // beat; the offset itself is redrawn every frame.
                    double beats = phase * 4;
                    double frac = beats - Math.floor(beats);
                    if (unitNoise(seed, (int) beats, 14) < 0.45 && frac < 0.35) {
                        loopState.rgbSplit = 22.0;
                        loopState.stripes = 0.6;
                        loopState.offsetX = signedNoise(seed, frame, 15) * canvasWidth * 0.03;
                    }
                    break;
                }
                case "wiggle":
                    loopState.rotation = Math.sin(3 * (2 * Math.PI) * phase) * 4;
                    loopState.offsetX = Math.sin(2.3 * (2 * Math.PI) * phase) * 5;
                    break;
                case "flicker":
                    // Noise is drawn once per twelfth of a phase unit; slots whose draw falls
                    // below 0.18 dim to 0.25, and the rest hold full opacity.
                    loopState.opacity = unitNoise(seed, (int) (phase * 12), 13) < 0.18 ? 0.25 : 1.0;
                    break;
                case "beat": {
                    // At loopSpeed 1 this gives 120 beats per minute, two per second; pulse decays
                    // as exp(-7·frac), from 1 on each beat to about 0.03 halfway through it.
                    double beats = 120 * t * speed / 60;
                    double pulse = Math.exp(-(beats - Math.floor(beats)) * 7);
                    loopState.scale = 0.1 * pulse + 1;
                    loopState.zoomBlur = 10 * pulse;
                    break;
                }
                case "spin":
                    loopState.rotation = 180 * phase;
                    break;
                case "sway":
                    loopState.rotation = Math.sin(phase * (2 * Math.PI) * 0.7) * 7;
                    break;
                case "float":
                    loopState.offsetY = Math.sin(phase * (2 * Math.PI) * 0.6) * (0.025 * canvasHeight);
                    break;
                case "jello": {
                    double wobble = Math.sin(2 * (2 * Math.PI) * phase) * 0.07;
                    loopState.scaleX = 1 + wobble;
                    loopState.scaleY = 1 - wobble;
                    break;
                }
                case "orbit": {
                    double radius = 0.02 * canvasWidth;
                    double angle = phase * (2 * Math.PI) * 0.5;
                    loopState.offsetX = Math.cos(angle) * radius;
                    loopState.offsetY = Math.sin(angle) * radius;
                    break;
                }
                case "pulse":
                    loopState.scale = Math.sin(phase * (2 * Math.PI)) * 0.06 + 1;
                    break;
                case "shake": {
                    // step advances every (int)(2/speed) frames, at least 1: speed 1 holds each
                    // noise draw for 2 frames, and speed 3 or more redraws every frame.
                    int step = frame / Math.max(1, (int) (2 / speed));
                    loopState.offsetX = signedNoise(seed, step, 11) * 10;
                    loopState.offsetY = signedNoise(seed, step, 12) * 10;
                    break;
                }
                case "breathe": {
                    double angle = phase * (2 * Math.PI) * 0.5;
                    loopState.scale = Math.sin(angle) * 0.035 + 1;
                    // opacity moves between 0.88 and 1.0 in step with the scale swell.
                    loopState.opacity = (Math.sin(angle) * 0.5 + 0.5) * 0.12 + 0.88;
                    break;
                }
                case "heartbeat": {
                    double frac = phase - Math.floor(phase);
                    // Two Gaussian bumps per cycle, each about 0.05 wide: one at frac 0.1 with
                    // height 0.1 and one at 0.3 with height 0.07; at frac 0.1 the result is about
                    // 1.1.
                    double first = Math.exp(-Math.pow((frac - 0.1) / 0.05, 2)) * 0.1 + 1;
                    loopState.scale = Math.exp(-Math.pow((frac - 0.3) / 0.05, 2)) * 0.07 + first;
                    break;
                }
                case "rgbSplit":
                    loopState.rgbSplit = Math.sin(phase * (2 * Math.PI)) * 7 + 8;
                    break;
                default:
                    break;
            }
            state.combine(loopState);
        }

        ClipTransition transitionIn = clip.transition;
        if (transitionIn != null) {
            String type = transitionIn.preset;
            if (!Intrinsics.areEqual(type, "none")) {
                // A length supplied by the context wins; otherwise it is half the transition or
                // half the clip, whichever is shorter, so a 1 s transition on a 4 s clip gives 0.5
                // s.
                Double override = context.inDuration;
                double len;
                if (override != null) {
                    len = override;
                } else {
                    len = Math.min(transitionIn.duration / 2, duration / 2);
                }
                if (AppUtils.transitionNames.contains(type)) {
                    if (len > 0.001 && localTime < len) {
                        // Blend transitions map the first len seconds onto progress 0.5..1,
                        // continuing the outgoing clip's 0..0.5 so the two meet at 0.5; localTime
                        // 0.25 with len 0.5 gives 0.75.
                        state.combine(transitionState(transitionIn.preset, false, (localTime + len) / (2 * len), canvasWidth, canvasHeight));
                    }
                } else if (len > 0.001 && t < len) {
                    // Other types run motionEffectState with progress 0..1 over the same window,
                    // using the clamped t.
                    state.combine(motionEffectState(transitionIn.preset, false, t / len, canvasWidth, canvasHeight, seed, frame));
                }
            }
        }

        // The out transition and its length are read from the context, not from fields of the
        // clip.
        ClipTransition transitionOut = context.outTransition;
        double outLen = context.outDuration;
        if (transitionOut != null) {
            String type = transitionOut.preset;
            if (!Intrinsics.areEqual(type, "none") && outLen > 0.001) {
                double start = duration - outLen;
                if (localTime > start) {
                    boolean blend = AppUtils.transitionNames.contains(type);
                    if (blend) {
                        // Over the last outLen seconds progress runs 0 to 0.5, meeting the
                        // incoming clip's half; the state returns here with nothing left to merge.
                        state.combine(transitionState(type, true, (localTime - start) / (2 * outLen), canvasWidth, canvasHeight));
                        return state;
                    }
                    // Non-blend exits use progress 0..1 over the same window.
                    state.combine(motionEffectState(type, true, (t - start) / outLen, canvasWidth, canvasHeight, seed, frame));
                }
            }
        }
        return state;
    }

    /**
     * Calculate the state of a non-blending transition effect at a given progress.
     *
     * @param effect   The effect ID.
     * @param isOut    Whether it's an out-transition.
     * @param progress The progress from 0.0 to 1.0.
     * @param canvasWidth The canvas width.
     * @param canvasHeight The canvas height.
     * @param seed     A random seed for noise calculations.
     * @param frame    The current frame index.
     * @return The calculated LayerSettings.
     */
    public static LayerSettings motionEffectState(String effect, boolean isOut, double progress, double canvasWidth, double canvasHeight, long seed, int frame) {
        progress = clamp(progress, 0, 1);
        // p is the effect strength. For an in transition it is 1 at the clip's first moment and
        // fades to 0; for an out transition it grows to 1 at the clip's end. So each case
        // describes only how the clip looks at the cut.
        double p = isOut ? progress : 1 - progress;
        double p2 = p * p;

        LayerSettings state = new LayerSettings();
        // sign flips directional fields so a clip enters from the side opposite to where it would
        // leave; whipLeft at full strength gives offsetX -0.9·canvasWidth going out and
        // +0.9·canvasWidth coming in.
        double sign = isOut ? 1.0 : -1.0;
        switch (effect) {
            case "pullIn":
                if (isOut) {
                    // Going out, the scale falls toward a 0.02 floor while rotation climbs to
                    // 90; coming in, the clip starts scaled to 3 with opacity at 0.4.
                    state.scale = Math.max(0.02, 1 - 0.98 * p2);
                    state.rotation = 90 * p2;
                } else {
                    state.scale = 1 + 2 * p2;
                    state.opacity = 1 - 0.6 * p;
                }
                state.zoomBlur = 25 * p;
                break;
            case "zoomIn":
                // The out side grows with p², so the change speeds up toward the cut; the in side
                // is linear, reaching 1.7 at p = 1.
                state.scale = isOut ? 1 + 1.6 * p2 : 1 + 0.7 * p;
                state.zoomBlur = 50 * p;
                break;
            case "zoomOut":
                state.scale = isOut ? 1 - 0.5 * p2 : 1 + 0.8 * p;
                state.zoomBlur = 35 * p;
                break;
            case "spin":
                state.rotation = sign * 120 * p2;
                state.scale = 1 + 0.5 * p;
                state.blur = 18 * p;
                break;
            case "zoomSpin":
                state.rotation = sign * 180 * p2;
                state.scale = isOut ? 1 + 1.4 * p2 : 1 + 0.8 * p;
                state.zoomBlur = 40 * p;
                break;
            case "flashWhite":
                // p^1.6 lags a straight line: p = 0.5 gives about 0.33.
                state.whiteTint = Math.pow(p, 1.6);
                break;
            case "flashZoom":
                state.whiteTint = 0.9 * p2;
                state.scale = isOut ? 1 + 0.5 * p2 : 1 + 0.3 * p;
                state.zoomBlur = 30 * p;
                break;
            case "whipLeft":
                state.offsetX = -sign * canvasWidth * 0.9 * p2;
                state.motionBlur = 110 * p;
                break;
            case "whipRight":
                state.offsetX = sign * canvasWidth * 0.9 * p2;
                state.motionBlur = 110 * p;
                break;
            case "whipUp":
                state.offsetY = -sign * canvasHeight * 0.9 * p2;
                state.motionBlur = 110 * p;
                state.motionBlurAngle = 90;
                break;
            case "whipDown":
                state.offsetY = sign * canvasHeight * 0.9 * p2;
                state.motionBlur = 110 * p;
                state.motionBlurAngle = 90;
                break;
            case "whipZoom":
                state.scale = isOut ? 1 + 1.2 * p2 : 1 + 0.5 * p;
                state.zoomBlur = 70 * p;
                state.motionBlur = 40 * p;
                state.rotation = sign * 8 * p2;
                break;
            case "pixelate":
                state.pixelSize = 1 + 90 * p2;
                break;
            case "blur":
                state.blur = 55 * p;
                state.scale = 1 + 0.05 * p;
                break;
            case "pixelZoom":
                state.pixelSize = 1 + 60 * p2;
                state.scale = 1 + 0.3 * p;
                break;
            case "tilt":
                state.rotation = 25 * sign * p2;
                state.offsetX = -sign * canvasWidth * 0.6 * p2;
                state.motionBlur = 70 * p;
                break;
            case "stretch":
                state.scaleX = 1 + 2.5 * p2;
                state.scaleY = 1 - 0.4 * p;
                state.motionBlur = 60 * p;
                break;
            case "flip":
                // cos(πp/2) goes from 1 at rest to the 0.001 floor at the cut.
                state.scaleX = Math.max(0.001, Math.cos(Math.PI * p / 2));
                state.blackTint = 0.5 * p;
                break;
            case "dipWhite": {
                double ramp = clamp(p, 0, 1);
                state.whiteTint = (3 - 2 * ramp) * (ramp * ramp);
                break;
            }
            case "dipBlack": {
                double ramp = clamp(p, 0, 1);
                state.blackTint = (3 - 2 * ramp) * (ramp * ramp);
                break;
            }
            case "burn": {
                // labelProgress places this clip on the same split used for blend transitions, with
                // out on 0..0.5 and in on 0.5..1; labelStrength carries the strength from p, and
                // whiteTint is 0.6·p³.
                state.labelText = "transBurn";
                double ramp = clamp(p, 0, 1);
                state.labelStrength = (3 - 2 * ramp) * (ramp * ramp);
                double half = progress * 0.5;
                state.labelProgress = isOut ? half : half + 0.5;
                state.blur = 4 * p;
                state.whiteTint = p2 * 0.6 * p;
                break;
            }
            case "glitch":
                state.rgbSplit = 45 * p;
                state.stripes = p;
                state.offsetX = signedNoise(seed, frame, 21) * canvasWidth * 0.05 * p;
                // The chance of a 0.35 white flash on any frame rises with p, up to 30% at the cut.
                if (unitNoise(seed, frame, 22) < p * 0.3) state.whiteTint = 0.35;
                break;
            case "swirl":
                state.swirl = sign * 4 * p;
                state.scale = 1 + 0.2 * p;
                state.blur = 10 * p;
                break;
            case "shutter": {
                // ramp stays 0 until p passes 0.6 and reaches 1 at p = 1; p = 0.8 gives 0.5.
                double ramp = clamp((p - 0.6) / 0.4, 0, 1);
                state.blackTint = (3 - 2 * ramp) * (ramp * ramp);
                state.blur = 10 * p;
                state.scale = 1 + 0.05 * p;
                break;
            }
            case "rgbSplit":
                state.rgbSplit = p * 70;
                state.scale = 1 + 0.15 * p;
                break;
            case "digitalGlitch":
                state.rgbSplit = p * 80;
                state.stripes = p;
                state.offsetX = signedNoise(seed, frame, 26) * canvasWidth * 0.1 * p;
                // Two more draws, each more likely as p grows, add a pixelSize burst of up to 21 and a
                // 0.5 white flash.
                if (unitNoise(seed, frame, 27) < p * 0.5) state.pixelSize = 1 + 20 * p2;
                if (unitNoise(seed, frame, 28) < p * 0.25) state.whiteTint = 0.5;
                break;
            case "rgbZoom":
                state.rgbSplit = p * 60;
                state.scale = 1 + 0.4 * p;
                state.zoomBlur = 30 * p;
                break;
            case "shake":
                // Channels 23 to 25 keep the three jitter axes independent, and the amplitudes
                // scale linearly with p, so the shake is strongest at the cut.
                state.offsetX = signedNoise(seed, frame, 23) * 70 * p;
                state.offsetY = signedNoise(seed, frame, 24) * 45 * p;
                state.rotation = signedNoise(seed, frame, 25) * 5 * p;
                state.blur = 6 * p;
                break;
            case "earthquake":
                // Same scheme as shake on channels 29 to 31, with larger amplitudes plus rgbSplit
                // and motionBlur.
                state.offsetX = signedNoise(seed, frame, 29) * 120 * p;
                state.offsetY = signedNoise(seed, frame, 30) * 90 * p;
                state.rotation = signedNoise(seed, frame, 31) * 8 * p;
                state.rgbSplit = 30 * p;
                state.motionBlur = 20 * p;
                break;
            case "squeeze":
                // scaleY squeezes to 0.05 at p = 1, so the 0.02 floor is never reached for the
                // clamped p, while scaleX widens to 1.3.
                state.scaleY = Math.max(0.02, 1 - 0.95 * p2);
                state.scaleX = 1 + 0.3 * p;
                state.motionBlur = 30 * p;
                state.motionBlurAngle = 90;
                break;
        }
        return state;
    }
}
