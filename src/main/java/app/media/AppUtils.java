/*
 * Checks a parsed video project against fixed limits, turns its clip list into per-clip render
 * states with transition overlaps, and offers lenient JSON readers and small numeric and string
 * helpers. validateProject checks project-wide settings first, then each clip in order. It stops
 * at the first violation by throwing FrameDecodeException with code "invalid_project" and a French
 * message for the user. buildClipStates first pairs each clip that has a transition with the clip
 * it follows on the same layer, then emits one ClipState for every non-audio clip. The opt*
 * readers never throw on a wrong type; they return a default or null instead, and parseMask and
 * parseTransform are built on them.
 */
package app.media;

import com.google.android.gms.internal.mlkit_vision_mediapipe.Project;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import java.io.File;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.collections.MapsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.json.JSONArray;
import org.json.JSONObject;
import util.result.Pair;

/**
 * Holds only static members. Its only state is the constant tables filled in the static
 * initializer, which every method reads and none changes.
 */
public abstract class AppUtils {

    /**
     * Keyframe easing values that validateProject accepts. Matching uses equals, so case counts:
     * "easein" is rejected.
     */
    public static final List easingNames;
    /**
     * Transition names that also get the leadIn and leadOut entries in buildClipStates. A
     * name outside this set still gets a transition duration, but its overlap entries stay at 0.0.
     */
    public static final Set transitionNames;
    /**
     * Checked against every clip id in validateProject. The whole id must match because the
     * pattern is anchored and matches() is used.
     */
    public static final Pattern uuidRegex;
    /**
     * Accepts exactly six hex digits in either case, with no leading '#'. Used by isHexColor.
     */
    public static final Pattern hexColorRegex;
    /**
     * Mask kinds that validateProject accepts for clip.mask. parseMask's default "circle" is one
     * of them.
     */
    public static final Set maskKinds;

    /**
     * Runs every check in a fixed order and throws on the first failure, so a project with several
     * faults reports only the earliest one. Most branches call fail, which always throws. The
     * throw null after each call never runs; it only ends the branch for the compiler.
     */
    public static final void validateProject(Project project, JSONObject json) {
        try {
            // A null project.bitrate skips the whole bitrate check further down; any other value must be
            // finite and lie in 1..200 inclusive.
            Double bitrate = project.bitrate;
            // Read from the raw JSON, not from the project. A missing key gives null, which fails
            // the instanceof Number test and rejects the project.
            List dimensions = CollectionsKt.listOf(json.opt("width"), json.opt("height"));
            // width and height must be even whole numbers in 240..4096, with a sane aspect ratio
            boolean formatOk = true;
            for (Object dimension : dimensions) {
                if (!(dimension instanceof Number)) {
                    formatOk = false;
                    break;
                }
                Number number = (Number) dimension;
                // The floor test rejects fractions and the modulo test rejects odd sizes. For
                // example, 1920 passes, 1920.5 fails on floor, and 1921 fails on parity.
                if (number.doubleValue() != Math.floor(number.doubleValue()) || number.intValue() % 2 != 0) {
                    formatOk = false;
                    break;
                }
                int intValue = number.intValue();
                // Range check on the int value: 4096 passes, 4098 fails, and 238 fails.
                if (!(240 <= intValue && intValue < 4097)) {
                    formatOk = false;
                    break;
                }
            }
            if (formatOk) {
                // The cast makes the division floating point. For example, 1080 and 1920 give
                // 0.5625, not 0. A zero divisor gives an infinite or NaN ratio, and both fail the
                // 0.25..4.0 test.
                double aspectRatio = (double) project.width / project.height;
                formatOk = 0.25 <= aspectRatio && aspectRatio <= 4.0;
            }
            // A missing "version" key reads as 0 and fails. The version, format, count and length
            // tests share one message, so the caller cannot tell which of them failed.
            if (json.optInt("version", 0) != 2 || !formatOk || project.getClips().size() > 150
                    || project.duration() > 7200.0) {
                fail("Projet non pris en charge (format 240 \u00e0 4096 px, 150 clips et 2 heures maximum).");
                throw null;
            }
            // contains relies on equals against the boxed Integers 30 and 60. Every other value,
            // including 24, is rejected.
            if (!CollectionsKt.listOf(new Integer[]{30, 60}).contains(project.frameRate)) {
                fail("R\u00e9glages d\u2019export invalides (30 ou 60 i/s, d\u00e9bit de 1 \u00e0 200 Mb/s).");
                throw null;
            }
            if (bitrate != null) {
                // Math.abs(x) <= Double.MAX_VALUE is false for NaN and both infinities. The file
                // uses this idiom as its finiteness test throughout.
                if (!(Math.abs(bitrate.doubleValue()) <= Double.MAX_VALUE)) {
                    fail("R\u00e9glages d\u2019export invalides (30 ou 60 i/s, d\u00e9bit de 1 \u00e0 200 Mb/s).");
                    throw null;
                }
                double bitrateValue = bitrate;
                // Written as negated comparisons so that NaN, for which every comparison is false,
                // would also be rejected. Both bounds are inclusive.
                if (!(1.0 <= bitrateValue) || !(bitrateValue <= 200.0)) {
                    fail("R\u00e9glages d\u2019export invalides (30 ou 60 i/s, d\u00e9bit de 1 \u00e0 200 Mb/s).");
                    throw null;
                }
            }
            Iterable clips = project.getClips();
            // Collects every clip id in list order. The check below compares a count derived from
            // this list with the number of clips, and any difference fails.
            ArrayList clipIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(clips, 10));
            for (TimelineClip clip : (Iterable<TimelineClip>) clips) {
                clipIds.add(clip.id);
            }
            if (CollectionsKt.toSet(clipIds).size() != project.getClips().size()) {
                fail("Identifiants de clips dupliqu\u00e9s.");
                throw null;
            }
            for (TimelineClip clip : (List<TimelineClip>) project.getClips()) {
                // Ids must be in the 8-4-4-4-12 hex form, so an empty id or a name-like id fails
                // even when it is unique.
                if (!uuidRegex.matcher(clip.id).matches()) {
                    fail("Identifiants de clips dupliqu\u00e9s.");
                    throw null;
                }
            }
            // Per-clip checks. The first clip that fails ends validation, and later clips are not
            // examined.
            for (TimelineClip clip : (List<TimelineClip>) project.getClips()) {
                // Rebuilt on each pass of the loop; a type outside these six values fails at once.
                List clipTypes = CollectionsKt.listOf(new String[]{"video", "audio", "image", "text", "effect", "sticker"});
                String type = clip.type;
                List effects = clip.effects;
                double textSize = clip.textSize;
                double volume = clip.volume;
                double trimStart = clip.trimStart;
                double start = clip.start;
                List keyframes = clip.keyframes;
                double duration = clip.duration;
                if (!clipTypes.contains(type)) {
                    fail("Un clip contient des param\u00e8tres invalides.");
                    throw null;
                }
                ColorGrade colorGrade = clip.getColorGrade();
                boolean speedAndColorOk = false;
                // The speed must be finite and in 0.25..4.0. Brightness must be in -1..1, and
                // contrast and saturation in 0..2, all inclusive. A NaN in any of them makes a
                // comparison false and fails.
                if (Math.abs(clip.getSpeed()) <= Double.MAX_VALUE) {
                    double speed = clip.getSpeed();
                    speedAndColorOk = 0.25 <= speed && speed <= 4.0
                            && -1.0 <= colorGrade.brightness && colorGrade.brightness <= 1.0
                            && 0.0 <= colorGrade.contrast && colorGrade.contrast <= 2.0
                            && 0.0 <= colorGrade.saturation && colorGrade.saturation <= 2.0;
                }
                if (!speedAndColorOk) {
                    fail("Vitesse ou couleur invalide.");
                    throw null;
                }
                ClipEffects fade = clip.getFade();
                List fadeValues = CollectionsKt.listOf(new Double[]{fade.fadeIn, fade.fadeOut, fade.audioIn,
                        fade.audioOut});
                for (Object item : fadeValues) {
                    double value = ((Number) item).doubleValue();
                    // The fade-in, fade-out and both fade durations must each be finite and within
                    // 0..3600 inclusive.
                    if (!(Math.abs(value) <= Double.MAX_VALUE) || !(0.0 <= value) || !(value <= 3600.0)) {
                        fail("Fondu invalide.");
                        throw null;
                    }
                }
                // A null shape or any value other than these three fails.
                if (!CollectionsKt.listOf(new String[]{"none", "ellipse", "rounded"}).contains(fade.mask)) {
                    fail("Fondu invalide.");
                    throw null;
                }
                String validationError = clip.validationError;
                // A message already stored on the clip is rethrown as is, so it reaches the user
                // unchanged.
                if (validationError != null) {
                    fail(validationError);
                    throw null;
                }
                List timingValues = CollectionsKt.listOf(new Double[]{start, trimStart, duration, clip.sourceDuration, volume, textSize});
                for (Object item : timingValues) {
                    // Only finiteness is checked here; the ranges for these same values are
                    // checked just below.
                    if (!(Math.abs(((Number) item).doubleValue()) <= Double.MAX_VALUE)) {
                        fail("Un clip contient des param\u00e8tres invalides.");
                        throw null;
                    }
                }
                int layer = clip.layer;
                // Applies to every clip type: even an audio clip needs textSize in 12..240 and a
                // six-digit hex color, so a null color fails. The minimum duration is 1/30. The
                // layer must be 0..31 and there can be at most 1000 keyframes.
                if (!(start >= 0.0 && trimStart >= 0.0 && duration >= 0.03333333333333333 && duration <= 7200.0
                        && layer >= 0 && layer < 32 && 0.0 <= volume && volume <= 2.0 && 12.0 <= textSize
                        && textSize <= 240.0 && keyframes.size() <= 1000 && isHexColor(clip.color))) {
                    fail("Un clip contient des param\u00e8tres invalides.");
                    throw null;
                }
                List volumeEnvelope = clip.volumeEnvelope;
                if (volumeEnvelope != null) {
                    // An envelope is allowed only on a clip whose hasAudio() is true, and only
                    // with up to 1000 points. Otherwise envelopeOk stays false and the loop is
                    // skipped.
                    boolean envelopeOk = clip.hasAudio() && volumeEnvelope.size() <= 1000;
                    if (envelopeOk) {
                        for (Pair point : (List<Pair>) volumeEnvelope) {
                            Object time = point.first;
                            Object level = point.second;
                            // Each point's time may exceed the duration by up to 0.001. For a 5.0
                            // duration, 5.0009 passes and 5.002 fails. Its level must be in 0..2.
                            if (!(Math.abs(((Number) time).doubleValue()) <= Double.MAX_VALUE
                                    && Math.abs(((Number) level).doubleValue()) <= Double.MAX_VALUE
                                    && ((Number) time).doubleValue() >= 0.0
                                    && ((Number) time).doubleValue() <= duration + 0.001
                                    && 0.0 <= ((Number) level).doubleValue()
                                    && ((Number) level).doubleValue() <= 2.0)) {
                                envelopeOk = false;
                                break;
                            }
                        }
                    }
                    if (!envelopeOk) {
                        // Thrown directly rather than through fail, but with the same
                        // "invalid_project" code.
                        throw new FrameDecodeException("invalid_project", "Courbe de volume invalide.");
                    }
                }
                // clips other than text, effect and sticker need a local media file
                if (!CollectionsKt.listOf(new String[]{"text", "effect", "sticker"}).contains(type)) {
                    String sourceUri = clip.sourceUri;
                    if (sourceUri == null || !StringsKt.startsWith(sourceUri, "file://", true)) {
                        throw new FrameDecodeException("invalid_project", "M\u00e9dia local manquant.");
                    }
                }
                ClipAnimation animation = clip.getAnimation();
                List inOutAnimations = EffectNames.inOutAnimations;
                // The in and out names are looked up in EffectNames.inOutAnimations and the loop in
                // EffectNames.loopAnimations; a null value in any of them fails.
                if (!inOutAnimations.contains(animation.inPreset) || !inOutAnimations.contains(animation.outPreset)
                        || !EffectNames.loopAnimations.contains(animation.loopPreset)) {
                    fail("Animation invalide.");
                    throw null;
                }
                List animationDurations = CollectionsKt.listOf(new Double[]{animation.inDuration, animation.outDuration});
                for (Object item : animationDurations) {
                    double value = ((Number) item).doubleValue();
                    // The in and out animation durations must each be finite and within 0..60
                    // inclusive.
                    if (!(Math.abs(value) <= Double.MAX_VALUE) || !(0.0 <= value) || !(value <= 60.0)) {
                        fail("Animation invalide.");
                        throw null;
                    }
                }
                double motionSpeed = animation.loopSpeed;
                // Negated as a whole, so a NaN motion speed also fails.
                if (!(0.1 <= motionSpeed && motionSpeed <= 8.0)) {
                    fail("Animation invalide.");
                    throw null;
                }
                ClipTransition transition = clip.transition;
                if (transition != null) {
                    double transitionDuration = transition.duration;
                    // A transition is optional. When present, its duration must be finite and
                    // within 0..5 inclusive.
                    if (!EffectNames.transitionPresets.contains(transition.preset)
                            || !(Math.abs(transitionDuration) <= Double.MAX_VALUE) || !(0.0 <= transitionDuration)
                            || !(transitionDuration <= 5.0)) {
                        throw new FrameDecodeException("invalid_project", "Transition invalide.");
                    }
                }
                List effectList = Collections.emptyList();
                // A null effects list falls back to an empty list. That same fallback is used for the
                // count limit of 8 and for the loop below.
                if ((effects == null ? effectList : effects).size() > 8) {
                    fail("Effet invalide (8 effets maximum par clip).");
                    throw null;
                }
                if (effects != null) {
                    effectList = effects;
                }
                for (VideoEffect effect : (List<VideoEffect>) effectList) {
                    ColorKey colorKey = effect.key;
                    if (!EffectCatalog.effectNames.contains(effect.preset)) {
                        fail("Effet invalide (8 effets maximum par clip).");
                        throw null;
                    }
                    double intensity = effect.intensity;
                    // The intensity must be in 0..1 and the speed in 0.1..8. Negated comparisons
                    // reject NaN for both.
                    if (!(0.0 <= intensity) || !(intensity <= 1.0)) {
                        fail("Effet invalide (8 effets maximum par clip).");
                        throw null;
                    }
                    double effectSpeed = effect.speed;
                    if (!(0.1 <= effectSpeed) || !(effectSpeed <= 8.0)) {
                        fail("Effet invalide (8 effets maximum par clip).");
                        throw null;
                    }
                    // A color key is optional. When present, its color must be six-digit hex and
                    // its softness and spill must be in 0..1.
                    if (colorKey != null && !(isHexColor(colorKey.hex)
                            && 0.0 <= colorKey.softness && colorKey.softness <= 1.0
                            && 0.0 <= colorKey.spill && colorKey.spill <= 1.0)) {
                        fail("Effet invalide (8 effets maximum par clip).");
                        throw null;
                    }
                }
                LookSettings look = clip.look;
                if (look != null) {
                    List unitValues = CollectionsKt.listOf(new Double[]{look.amount, look.vignette, look.grain, look.fade,
                            look.sharpen});
                    List signedValues = CollectionsKt.listOf(new Double[]{look.vibrance, look.shadows, look.highlights,
                            look.temperature, look.tint});
                    // The look name is checked first. Each later stage runs only while lookOk is
                    // still true, so the first failing value ends the check.
                    boolean lookOk = EffectCatalog.filterNames.contains(look.filter);
                    if (lookOk) {
                        for (Object item : unitValues) {
                            double value = ((Number) item).doubleValue();
                            // There is no separate finiteness test; NaN fails these comparisons
                            // anyway, and infinities fall outside 0..1.
                            if (!(0.0 <= value) || !(value <= 1.0)) {
                                lookOk = false;
                                break;
                            }
                        }
                    }
                    if (lookOk) {
                        for (Object item : signedValues) {
                            double value = ((Number) item).doubleValue();
                            // Vibrance, shadows, highlights, temperature and tint may be negative,
                            // but must stay within -1..1.
                            if (!(-1.0 <= value) || !(value <= 1.0)) {
                                lookOk = false;
                                break;
                            }
                        }
                    }
                    if (lookOk) {
                        double hue = look.hue;
                        // The hue is in degrees, within -180..180 inclusive.
                        lookOk = -180.0 <= hue && hue <= 180.0;
                    }
                    if (!lookOk) {
                        throw new FrameDecodeException("invalid_project", "Filtre invalide.");
                    }
                }
                TextStyle textStyle = clip.textStyle;
                if (textStyle != null) {
                    List textInAnimations = EffectCatalog.textInAnimations;
                    // The font must be a key of EffectCatalog.getFonts(). The in and out
                    // animations share one list, and every numeric field has its own inclusive
                    // range.
                    boolean styleOk = EffectCatalog.getFonts().containsKey(textStyle.font)
                            && textInAnimations.contains(textStyle.letterIn)
                            && textInAnimations.contains(textStyle.letterOut)
                            && EffectCatalog.textLoopAnimations.contains(textStyle.letterLoop)
                            && 0.0 <= textStyle.strokeWidth && textStyle.strokeWidth <= 30.0
                            && 0.0 <= textStyle.boxOpacity && textStyle.boxOpacity <= 1.0
                            && 0.0 <= textStyle.shadowOpacity && textStyle.shadowOpacity <= 1.0
                            && 0.0 <= textStyle.shadowBlur && textStyle.shadowBlur <= 60.0
                            && 0.0 <= textStyle.shadowOffset && textStyle.shadowOffset <= 40.0
                            && -20.0 <= textStyle.spacing && textStyle.spacing <= 60.0
                            && 0.0 <= textStyle.letterInDuration && textStyle.letterInDuration <= 30.0
                            && 0.0 <= textStyle.letterOutDuration && textStyle.letterOutDuration <= 30.0
                            && 0.1 <= textStyle.loopSpeed && textStyle.loopSpeed <= 8.0;
                    if (styleOk) {
                        // colors that are set must be six-digit hex values
                        String[] colors = {textStyle.gradientHex, textStyle.highlightHex, textStyle.strokeHex,
                                textStyle.shadowHex, textStyle.boxHex};
                        for (String color : colors) {
                            if (color != null && !isHexColor(color)) {
                                styleOk = false;
                                break;
                            }
                        }
                    }
                    if (styleOk) {
                        String fontName = textStyle.fontName;
                        // A null fontName counts as length 0, so it passes. Any fontName longer
                        // than 120 UTF-16 units fails.
                        styleOk = (fontName != null ? fontName.length() : 0) <= 120;
                    }
                    if (!styleOk) {
                        throw new FrameDecodeException("invalid_project", "Style de texte invalide.");
                    }
                }
                SpeedCurve speedCurve = clip.speedCurve;
                if (speedCurve != null) {
                    List rates = speedCurve.points;
                    int rateCount = rates.size();
                    // A curve needs 2 to 32 rates. One rate or 33 rates both fail before any value
                    // is looked at.
                    boolean curveOk = 2 <= rateCount && rateCount < 33;
                    if (curveOk) {
                        for (Object item : rates) {
                            double rate = ((Number) item).doubleValue();
                            // Each rate must be finite and in 0.1..10.
                            if (!(Math.abs(rate) <= Double.MAX_VALUE) || !(0.1 <= rate && rate <= 10.0)) {
                                curveOk = false;
                                break;
                            }
                        }
                    }
                    if (!curveOk) {
                        throw new FrameDecodeException("invalid_project", "Courbe de vitesse invalide.");
                    }
                }
                String interpolation = clip.interpolation;
                // A missing interpolation is allowed; only a value outside the three names fails.
                if (interpolation != null
                        && !CollectionsKt.listOf(new String[]{"nearest", "blend", "optical"}).contains(interpolation)) {
                    throw new FrameDecodeException("invalid_project", "Ralenti invalide.");
                }
                VoiceCleanup voiceCleanup = clip.voiceCleanup;
                // Denoise, enhance and ai must each be finite and in 0..1 inclusive.
                if (voiceCleanup != null && !(Math.abs(voiceCleanup.denoise) <= Double.MAX_VALUE
                        && 0.0 <= voiceCleanup.denoise && voiceCleanup.denoise <= 1.0
                        && Math.abs(voiceCleanup.enhance) <= Double.MAX_VALUE
                        && 0.0 <= voiceCleanup.enhance && voiceCleanup.enhance <= 1.0
                        && Math.abs(voiceCleanup.ai) <= Double.MAX_VALUE
                        && 0.0 <= voiceCleanup.ai && voiceCleanup.ai <= 1.0)) {
                    throw new FrameDecodeException("invalid_project", "Traitement de la voix invalide.");
                }
                MaskShape mask = clip.mask;
                // The position must be in -1..1 on each axis and each size in 0.02..3. The
                // rotation may be up to one full turn either way, and the feather and roundness
                // must be in 0..1.
                if (mask != null && !(maskKinds.contains(mask.kind)
                        && -1.0 <= mask.posX && mask.posX <= 1.0
                        && -1.0 <= mask.posY && mask.posY <= 1.0
                        && 0.02 <= mask.width && mask.width <= 3.0
                        && 0.02 <= mask.height && mask.height <= 3.0
                        && -360.0 <= mask.rotation && mask.rotation <= 360.0
                        && 0.0 <= mask.feather && mask.feather <= 1.0
                        && 0.0 <= mask.roundness && mask.roundness <= 1.0)) {
                    throw new FrameDecodeException("invalid_project", "Masque invalide.");
                }
                TextCounter counter = clip.counter;
                if (counter != null) {
                    boolean counterOk = false;
                    // A counter on a non-text clip leaves counterOk false and fails, whatever its
                    // values are.
                    if (Intrinsics.areEqual(type, "text")) {
                        double from = counter.from;
                        double to = counter.to;
                        double counterDuration = counter.seconds;
                        List counterValues = CollectionsKt.listOf(new Double[]{from, to, counterDuration});
                        counterOk = true;
                        for (Object item : counterValues) {
                            if (!(Math.abs(((Number) item).doubleValue()) <= Double.MAX_VALUE)) {
                                counterOk = false;
                                break;
                            }
                        }
                        if (counterOk) {
                            int decimals = counter.decimals;
                            // Decimals must be 0..3. The duration must be in 0.1..60, and the from
                            // and to values must each be within one billion either side of zero.
                            counterOk = Math.abs(from) <= 1E09 && Math.abs(to) <= 1E09 && decimals >= 0
                                    && decimals < 4 && 0.1 <= counterDuration && counterDuration <= 60.0;
                        }
                    }
                    if (!counterOk) {
                        throw new FrameDecodeException("invalid_project", "Compteur invalide.");
                    }
                }
                EraseZone eraseZone = clip.eraseZone;
                if (eraseZone != null) {
                    boolean zoneOk = false;
                    // An erase zone is allowed only on video and image clips; on any other type
                    // zoneOk stays false and the clip fails.
                    if (Intrinsics.areEqual(type, "video") || Intrinsics.areEqual(type, "image")) {
                        double centerX = eraseZone.x;
                        double centerY = eraseZone.y;
                        double radiusX = eraseZone.width;
                        double radiusY = eraseZone.height;
                        double offsetY = eraseZone.offsetY;
                        double feather = eraseZone.feather;
                        List zoneValues = CollectionsKt.listOf(new Double[]{centerX, centerY, radiusX, radiusY, offsetY,
                                feather});
                        zoneOk = true;
                        for (Object item : zoneValues) {
                            if (!(Math.abs(((Number) item).doubleValue()) <= Double.MAX_VALUE)) {
                                zoneOk = false;
                                break;
                            }
                        }
                        if (zoneOk) {
                            // The center must be in 0..1 on each axis, each radius in 0.01..1,
                            // offsetY in -1..1 and the feather in 0..1.
                            zoneOk = 0.0 <= centerX && centerX <= 1.0 && 0.0 <= centerY && centerY <= 1.0
                                    && 0.01 <= radiusX && radiusX <= 1.0 && 0.01 <= radiusY && radiusY <= 1.0
                                    && -1.0 <= offsetY && offsetY <= 1.0 && 0.0 <= feather && feather <= 1.0;
                        }
                    }
                    if (!zoneOk) {
                        throw new FrameDecodeException("invalid_project", "Zone \u00e0 effacer invalide.");
                    }
                }
                if (Intrinsics.areEqual(type, "sticker")) {
                    String text = clip.sticker;
                    // A sticker must carry non-empty text. An empty or null text fails before the
                    // length test runs.
                    if (text == null || text.length() == 0) {
                        fail("Sticker invalide.");
                        throw null;
                    }
                    // The limit counts code points, not chars. An emoji stored as a surrogate pair
                    // counts once, so 64 such emoji pass even though they take 128 chars.
                    if (text.codePointCount(0, text.length()) > 64) {
                        fail("Sticker invalide.");
                        throw null;
                    }
                }
                // the clip's own transform followed by every keyframe transform
                List baseTransforms = CollectionsKt.listOf(clip.transform);
                // Pre-sized to the keyframe count and then filled with each keyframe's transform,
                // in keyframe order.
                ArrayList keyframeTransforms = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(keyframes, 10));
                Iterator iterator = keyframes.iterator();
                while (iterator.hasNext()) {
                    keyframeTransforms.add(((MotionKey) iterator.next()).pose);
                }
                List transforms = CollectionsKt.plus(baseTransforms, keyframeTransforms);
                int size = transforms.size();
                int index = 0;
                while (index < size) {
                    PoseTransform transform = (PoseTransform) transforms.get(index);
                    index++;
                    List transformValues = CollectionsKt.listOf(new Double[]{transform.x, transform.y, transform.scale,
                            transform.rotation, transform.opacity});
                    boolean transformOk = true;
                    for (Object item : transformValues) {
                        if (!(Math.abs(((Number) item).doubleValue()) <= Double.MAX_VALUE)) {
                            transformOk = false;
                            break;
                        }
                    }
                    // The finiteness result is combined with the ranges. Scale must be 0.01..5 and
                    // opacity 0..1, x and y within 10000 either side of zero, and rotation within
                    // ten turns either side.
                    if (!(transformOk && 0.01 <= transform.scale && transform.scale <= 5.0
                            && 0.0 <= transform.opacity && transform.opacity <= 1.0
                            && Math.abs(transform.x) <= 10000.0 && Math.abs(transform.y) <= 10000.0
                            && Math.abs(transform.rotation) <= 3600.0)) {
                        fail("Image cl\u00e9 invalide.");
                        throw null;
                    }
                }
                for (Object item : keyframes) {
                    MotionKey keyframe = (MotionKey) item;
                    double time = keyframe.time;
                    // Keyframe times use the same 0.001 tolerance past the clip duration as the
                    // volume envelope. An easing outside easingNames also gives this message.
                    if (!(Math.abs(time) <= Double.MAX_VALUE) || time < 0.0 || time > duration + 0.001
                            || !easingNames.contains(keyframe.easing)) {
                        fail("Image cl\u00e9 hors du clip.");
                        throw null;
                    }
                }
            }
        } catch (Throwable thrown) {
            // validateProject declares no checked exceptions, so this rethrows whatever was
            // caught, including FrameDecodeException, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns null both when the key is missing and when it holds a value that is not an array.
     */
    public static final JSONArray optJsonArray(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        return null;
    }

    /**
     * A non-finite value is replaced by the lower bound before clamping. For example, clamp(NaN,
     * 0, 1) returns 0 and clamp(5, 0, 1) returns 1. The result is only well defined when min <= max.
     */
    public static final double clamp(double value, double min, double max) {
        if (!(Math.abs(value) <= Double.MAX_VALUE)) {
            value = min;
        }
        return Math.min(Math.max(value, min), max);
    }

    /**
     * Reads the clip list from project.clips. It returns one ClipState per non-audio clip, carrying
     * the clip's outgoing transition length, the transition handed to it from its successor, and
     * both overlap amounts.
     */
    public static final ArrayList buildClipStates(Project project) {
        // transitionDurations is keyed by the id of the clip that owns the transition.
        // outgoingTransitions and leadOut are keyed by the previous clip's id, and leadIn by
        // the owning clip's id.
        HashMap transitionDurations = new HashMap<>();
        HashMap outgoingTransitions = new HashMap<>();
        HashMap leadIn = new HashMap<>();
        HashMap leadOut = new HashMap<>();
        List clips = project.clips;
        for (Iterator iterator = clips.iterator(); iterator.hasNext();) {
            TimelineClip clip = (TimelineClip) iterator.next();
            boolean isAudio = Intrinsics.areEqual(clip.type, "audio");
            double start = clip.start;
            String id = clip.id;
            // Audio and effect clips never own a transition, and clips without one are skipped by
            // the continue below.
            if (!isAudio && !Intrinsics.areEqual(clip.type, "effect")) {
                ClipTransition transition = clip.transition;
                if (transition == null) {
                    continue;
                }
                String name = transition.preset;
                if (!Intrinsics.areEqual(name, "none")) {
                    // the visual clip on the same layer that ends where this one starts
                    TimelineClip previous = null;
                    for (Object candidate : clips) {
                        TimelineClip other = (TimelineClip) candidate;
                        String otherType = other.type;
                        // The match takes the first clip in list order that is not the current one
                        // and whose end lies within 1/30 of the current start. It does not look
                        // for the closest match.
                        if (!Intrinsics.areEqual(other.id, id) && other.layer == clip.layer && !Intrinsics.areEqual(otherType, "audio")
                                && !Intrinsics.areEqual(otherType, "effect")
                                && Math.abs(other.start + other.duration - start) < 0.03333333333333333) {
                            previous = other;
                            break;
                        }
                    }
                    // Each side can give up at most half its length to the overlap. For example, a
                    // 1.0 transition on a 4.0 clip after a 1.2 clip gives min(0.5, 2.0, 0.6) =
                    // 0.5.
                    double overlap = Math.min(transition.duration / 2.0, clip.duration / 2.0);
                    if (previous != null) {
                        overlap = Math.min(overlap, previous.duration / 2.0);
                        // The previous clip receives the transition together with the overlap, so
                        // it can play its side of the same transition.
                        outgoingTransitions.put(previous.id, new Pair(transition, overlap));
                    }
                    // This is stored even when no previous clip was found; in that case the
                    // overlap is bounded only by the transition and the clip's own length.
                    transitionDurations.put(id, overlap);
                    if (transitionNames.contains(name) && previous != null && overlap > 0.001) {
                        // The outgoing overlap cannot exceed the clip's start time. With start 0.3
                        // and overlap 0.5, 0.3 is stored. The 0.001 threshold drops overlaps too
                        // small to render.
                        leadIn.put(id, Math.min(overlap, start));
                        leadOut.put(previous.id, overlap);
                    }
                }
            }
        }
        // remember each clip's original position to order the clips
        int capacity = MapsKt.mapCapacity(clips.size());
        // The map is created with at least 16 slots. Because put overwrites, a repeated id keeps
        // only its last position.
        Map originalIndex = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (int position = 0; position < clips.size(); position++) {
            originalIndex.put(((TimelineClip) clips.get(position)).id, position);
        }
        // The sorted sequence is built from the original list and a comparator given
        // originalIndex. Only its non-audio members are kept below.
        Iterable sortedClips = CollectionsKt.sortedWith(clips, ComparisonsKt.compareBy(
                (Function1<Object, Comparable<?>>) item -> (Comparable<?>) originalIndex.get(((TimelineClip) item).id)));
        ArrayList visualClips = new ArrayList<>();
        for (Object item : sortedClips) {
            if (!Intrinsics.areEqual(((TimelineClip) item).type, "audio")) {
                visualClips.add(item);
            }
        }
        // Sized for every visual clip, with one state added per clip in sorted order.
        ArrayList states = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(visualClips, 10));
        int size = visualClips.size();
        int index = 0;
        while (index < size) {
            TimelineClip clip = (TimelineClip) visualClips.get(index);
            index++;
            String id = clip.id;
            Pair outgoing = (Pair) outgoingTransitions.get(id);
            Double leadInValue;
            Double leadOutValue;
            // Missing map entries become null for the duration and the outgoing transition, and
            // 0.0 for the three overlap amounts. A clip with no transition partner therefore gets
            // neutral values.
            states.add(new ClipState(clip, (Double) transitionDurations.get(id),
                    outgoing != null ? (ClipTransition) outgoing.first : null,
                    outgoing != null ? ((Number) outgoing.second).doubleValue() : 0.0,
                    (leadInValue = (Double) leadIn.get(id)) != null ? leadInValue.doubleValue() : 0.0,
                    (leadOutValue = (Double) leadOut.get(id)) != null ? leadOutValue.doubleValue() : 0.0));
        }
        return states;
    }

    /**
     * Both length bounds are inclusive. The string may hold only lowercase letters, digits and
     * hyphens. For example, "my-slug" with bounds 1 and 10 passes, while "My" fails. An empty
     * string fails even with a lower bound of 0, because the pattern needs at least one character.
     * The pattern is recompiled on every call.
     */
    public static final boolean isLowerSlugWithLength(Object value, int minLength, int maxLength) {
        if (value instanceof String) {
            int length = ((String) value).length();
            if (minLength <= length && length <= maxLength) {
                if (Pattern.compile("^[a-z0-9-]+$").matcher((CharSequence) value).matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Always throws; every validation message in this file ends up here with the "invalid_project"
     * code.
     */
    public static final void fail(String message) throws FrameDecodeException {
        throw new FrameDecodeException("invalid_project", message);
    }

    /**
     * For example, "FF00aa" is accepted and "#FF00AA" and null are rejected.
     */
    public static final boolean isHexColor(String color) {
        if (color != null) {
            if (hexColorRegex.matcher(color).matches()) {
                return true;
            }
        }
        return false;
    }

    public static final String toFilePath(String uri) {
        try {
            // Strings that do not pass the "file:" test are returned unchanged, so plain paths
            // pass straight through.
            if (!StringsKt.startsWith(uri, "file:", true)) {
                return uri;
            }
            try {
                return new File(new URI(uri)).getPath();
            } catch (Exception unused) {
                return URLDecoder.decode(StringsKt.removePrefix(uri, "file://"), "UTF-8");
            }
        } catch (Throwable thrown) {
            // URLDecoder.decode with a charset name declares a checked exception, so it is
            // rethrown unwrapped because this method declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Unlike JSONObject.optDouble, a numeric string such as "1.5" is not converted and yields the
     * default. NaN and infinite numbers also yield the default.
     */
    public static final double optDouble(JSONObject json, String key, double fallback) {
        Object value = json.opt(key);
        return (value instanceof Number) && Math.abs(((Number) value).doubleValue()) <= Double.MAX_VALUE
                ? ((Number) value).doubleValue() : fallback;
    }

    /**
     * Returns null both when the key is missing and when the value is not an object.
     */
    public static final JSONObject optJsonObject(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return null;
    }

    /**
     * A null object gives a null mask. Out-of-range values are kept as they are here, but the
     * defaults all sit inside the ranges validateProject accepts for clip.mask.
     */
    public static final MaskShape parseMask(JSONObject json) {
        if (json == null) {
            return null;
        }
        String kind = optString(json, "kind", "circle");
        double x = optDouble(json, "x", 0.0d);
        double y = optDouble(json, "y", 0.0d);
        double width = optDouble(json, "width", 0.6d);
        double height = optDouble(json, "height", 0.6d);
        double rotation = optDouble(json, "rotation", 0.0d);
        double feather = optDouble(json, "feather", 0.15d);
        double roundness = optDouble(json, "roundness", 0.2d);
        // Only a real Boolean sets invert; the string "true" or the number 1 leaves it false.
        Object invert = json.opt("invert");
        return new MaskShape(kind, x, y, width, height, rotation,
                feather, roundness, invert instanceof Boolean ? ((Boolean) invert).booleanValue() : false);
    }

    /**
     * A null object gives the neutral pose: offset 0, scale 1, rotation 0 and opacity 1. Every
     * value is inside the ranges validateProject accepts for transforms.
     */
    public static final PoseTransform parseTransform(JSONObject json) {
        return new PoseTransform(json != null ? optDouble(json, "x", 0.0d) : 0.0d,
                json != null ? optDouble(json, "y", 0.0d) : 0.0d,
                json != null ? optDouble(json, "scale", 1.0d) : 1.0d,
                json != null ? optDouble(json, "rotation", 0.0d) : 0.0d,
                json != null ? optDouble(json, "opacity", 1.0d) : 1.0d);
    }

    /**
     * Any non-String value gives the default, including numbers and JSONObject.NULL.
     */
    public static final String optString(JSONObject json, String key, String fallback) {
        Object value = json.opt(key);
        return value instanceof String ? (String) value : fallback;
    }

    /**
     * Returns null for a missing key or for any non-String value, including JSONObject.NULL.
     */
    public static final String optNullableString(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof String) {
            return (String) value;
        }
        return null;
    }

    /**
     * Rounds halves away from zero, so 2.5 becomes 3 and -2.5 becomes -floor(3.0) = -3. Math.round
     * would give -2 for -2.5. For example, -2.4 becomes -floor(2.9) = -2.
     */
    public static final double roundHalfAway(double value) {
        return value < 0.0d ? -Math.floor((-value) + 0.5d) : Math.floor(value + 0.5d);
    }

    // lets checked exceptions pass through methods that do not declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
        // sees the branch end.
        throw (T) thrown;
    }

    static {
        // These tables are filled once when the class loads, so the checks in validateProject and
        // buildClipStates read them without further setup.
        easingNames = CollectionsKt.listOf(new String[]{"linear", "smooth", "hold", "easeIn", "easeOut", "back", "elastic",
                "bounce"});
        transitionNames = SetsKt.setOf(new String[]{"dissolve", "blurDissolve", "crossZoom", "pushLeft", "pushRight",
                "pushUp", "wipeLeft", "wipeRight", "wipeUp", "wipeDown", "iris", "pushDown", "slideLeft",
                "slideRight", "slideUp", "slideDown", "zoomDissolve", "lightLeak", "morph", "filmBurn",
                "filmBurnRed", "filmBurnBlue", "burnHole", "leakPink", "leakRainbow", "leakGold", "leakTeal",
                "flareSwipe", "flareGold", "filmFlash", "bokehFade", "bokehColor"});
        // Matches the 8-4-4-4-12 grouping of hex digits in either case.
        uuidRegex = Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");
        hexColorRegex = Pattern.compile("^[0-9a-fA-F]{6}$");
        maskKinds = SetsKt.setOf(new String[]{"circle", "rectangle", "linear", "mirror", "heart", "star", "diamond",
                "band"});
    }
}
