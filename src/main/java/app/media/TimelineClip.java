/*
 * Immutable description of one timeline clip: timing, speed, volume, opacity, optional effect
 * settings and a keyframed pose. Getters ending in OrDefault return a fresh default object when
 * the optional setting is null. getTransformAt interpolates along the keyframe list built in the
 * constructor. sourceLength and toSourceTime share the speed curve's per-slice values and
 * the clip speed to map timeline time to source time.
 */
package app.media;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import util.result.SafeLazy;
import androidx.lifecycle.LambdaGroup;

public final class TimelineClip {
    public final String id;
    public final String type;
    public final String sourceUri;
    public final String name;
    public final int layer;
    public final double start;
    public final double trimStart;
    public final double duration;
    public final double sourceDuration;
    public final double volume;
    public final PoseTransform transform;
    public final String text;
    public final String color;
    public final double textSize;
    public final Double speed;
    public final ColorGrade colorGrade;
    public final ClipAnimation animation;
    public final ClipTransition transition;
    public final List effects;
    public final LookSettings look;
    public final TextStyle textStyle;
    public final SpeedCurve speedCurve;
    public final MaskShape mask;
    public final String sticker;
    public final ClipEffects fade;
    public final String interpolation;
    public final VoiceCleanup voiceCleanup;
    public final String validationError;
    public final TextCounter counter;
    public final EraseZone eraseZone;
    public final List volumeEnvelope;
    public final LayerFilter colorist;
    public final List keyframes;
    public final SafeLazy seedLazy;

    public TimelineClip(String id, String type, String sourceUri, String name, int layer, 
                       double start, double trimStart, double duration, double sourceDuration, double volume, 
                       PoseTransform transform, List keyframes, String text, String color, 
                       double textSize, Double speed, ColorGrade colorGrade, ClipAnimation animation, 
                       ClipTransition transition, List effects, LookSettings look, TextStyle textStyle, 
                       SpeedCurve speedCurve, MaskShape mask, String sticker, ClipEffects fade, 
                       String interpolation, VoiceCleanup voiceCleanup, String validationError, TextCounter counter, 
                       EraseZone eraseZone, List volumeEnvelope, LayerFilter colorist) {
        // Only these five references are required; every other object argument may be null and is
        // covered by the getters below.
        if (id == null) throw new NullPointerException("id");
        if (type == null) throw new NullPointerException("type");
        if (name == null) throw new NullPointerException("name");
        if (text == null) throw new NullPointerException("text");
        if (color == null) throw new NullPointerException("color");

        this.id = id;
        this.type = type;
        this.sourceUri = sourceUri;
        this.name = name;
        this.layer = layer;
        this.start = start;
        this.trimStart = trimStart;
        this.duration = duration;
        this.sourceDuration = sourceDuration;
        this.volume = volume;
        this.transform = transform;
        this.text = text;
        this.color = color;
        this.textSize = textSize;
        this.speed = speed;
        this.colorGrade = colorGrade;
        this.animation = animation;
        this.transition = transition;
        this.effects = effects;
        this.look = look;
        this.textStyle = textStyle;
        this.speedCurve = speedCurve;
        this.mask = mask;
        this.sticker = sticker;
        this.fade = fade;
        this.interpolation = interpolation;
        this.voiceCleanup = voiceCleanup;
        this.validationError = validationError;
        this.counter = counter;
        this.eraseZone = eraseZone;
        this.volumeEnvelope = volumeEnvelope;
        this.colorist = colorist;

        // getTransformAt walks this list front to back and expects ascending keyframe time, so the
        // comparator given here must produce that order. The effects field keeps the constructor's
        // list argument exactly as passed.
        this.keyframes = CollectionsKt.sortedWith(keyframes, new ModeComparator(0));
        // seedLazy receives this clip while construction is still in progress.
        // seed reads its value and requires it to be a Number.
        LambdaGroup seedSupplier = new LambdaGroup(3, this);
        this.seedLazy = new SafeLazy(seedSupplier);
    }

    public final ClipEffects getFade() {
        ClipEffects fade = this.fade;
        // With no fade settings, each call returns a new object, so identity comparisons between
        // calls fail.
        return fade == null ? new ClipEffects(0.0, 0.0, 0.0, 0.0, "none") : fade;
    }

    public final ColorGrade getColorGrade() {
        ColorGrade grade = this.colorGrade;
        return grade == null ? new ColorGrade(0.0, 1.0, 1.0) : grade;
    }

    public final boolean hasAudio() {
        return Intrinsics.areEqual(this.type, "video") || Intrinsics.areEqual(this.type, "audio");
    }

    public final ClipAnimation getAnimation() {
        ClipAnimation animation = this.animation;
        return animation == null ? new ClipAnimation("none", 0.6, "none", 0.6, "none", 1.0) : animation;
    }

    public final String sourcePath() {
        // Null when no source key is set; otherwise the key is passed through AppUtils.toFilePath.
        return this.sourceUri != null ? AppUtils.toFilePath(this.sourceUri) : null;
    }

    public final double getSpeed() {
        return this.speed != null ? this.speed : 1.0;
    }

    public final long seed() {
        return ((Number) this.seedLazy.getValue()).longValue();
    }

    public final double sourceLength() {
        double curveSlices = 24;
        double base = this.duration;
        // The base is duration times speed, where a missing speed counts as 1.0.
        double scaledBase = base * this.getSpeed();
        SpeedCurve curve = this.speedCurve;
        double speedMultiplier;
        if (curve != null) {
            // The multiplier is the sum of 1/v over the curve values, divided by 24. Example: 24
            // values of 2.0 sum to 12, giving a multiplier of 0.5, so the result doubles; with no
            // curve, duration 10 and speed 1 give 10. A zero value makes the multiplier infinite and
            // the result 0, and an empty array divides by zero.
            double[] values = (double[]) curve.interpolator.getValue();
            double sum = 0.0;
            for (double v : values) {
                sum += 1 / v;
            }
            speedMultiplier = sum / curveSlices;
        } else {
            speedMultiplier = 1.0;
        }
        return scaledBase / speedMultiplier;
    }

    public final boolean hasTextContent() {
        // Non-text clips return false. A text clip has content when it has a text layout, or when
        // its text settings use any letter animation other than "none".
        if (!Intrinsics.areEqual(this.type, "text")) {
            return false;
        } else if (this.counter != null) {
            return true;
        } else {
            TextStyle style = this.textStyle;
            if (style == null) {
                return false;
            } else {
                boolean allNone = Intrinsics.areEqual(style.letterIn, "none") &&
                                  Intrinsics.areEqual(style.letterOut, "none") &&
                                  Intrinsics.areEqual(style.letterLoop, "none");
                return !allNone;
            }
        }
    }

    public final TextStyle getTextSettingsOrDefault() {
        TextStyle settings = this.textStyle;
        // Returns fresh default settings on every call when none are set.
        return settings == null ? new TextStyle("helvetica", "000000", 0.0, "000000", 0.0, "000000", 
            0.9, 4.0, 2.0, 0.0, null, "FFD166", false, "none", 1.0, "none", 0.6, "none", 1.0, null, false) : settings;
    }

    public final PoseTransform getTransformAt(double time) {
        List keyframes = this.keyframes;
        // With no keyframes the static default pose is returned, which may itself be null.
        if (keyframes.isEmpty()) {
            return this.transform;
        }
        MotionKey firstKey = (MotionKey) CollectionsKt.first(keyframes);
        MotionKey lastKey = (MotionKey) CollectionsKt.last(keyframes);
        // Times at or before the first key, or at or after the last, return that key's pose
        // without easing.
        if (time <= firstKey.time) {
            return firstKey.pose;
        } else if (time >= lastKey.time) {
            return lastKey.pose;
        } else {
            int i = 1;
            for (int size = keyframes.size(); i < size; i++) {
                // Picks the first key whose time is at or after the requested time; the key before
                // it starts the segment. Keys at 1.0 and 3.0 with time 2.0 give progress 0.5. The
                // 0.0001 floor keeps equal key times from dividing by zero.
                if (time <= ((MotionKey) keyframes.get(i)).time) {
                    MotionKey from = (MotionKey) keyframes.get(i - 1);
                    MotionKey to = (MotionKey) keyframes.get(i);
                    double segmentProgress = AppUtils.clamp((time - from.time) / Math.max(0.0001, to.time - from.time), 0.0, 1.0);
                    PoseTransform fromPose = from.pose;
                    PoseTransform toPose = to.pose;
                    double eased;
                    // The easing of the segment's starting key shapes the whole segment, and a
                    // null easing throws NullPointerException from the string switch. At progress
                    // 0.5, easeIn gives 0.125 and easeOut gives 0.875. hold stays at 0, so the
                    // pose remains on the starting key until the next key's time is passed.
                    switch (from.easing) {
                        case "hold":
                            eased = 0.0;
                            break;
                        case "linear":
                            eased = segmentProgress;
                            break;
                        case "easeIn":
                            eased = segmentProgress * segmentProgress * segmentProgress;
                            break;
                        case "easeOut":
                            double clamped = AppUtils.clamp(segmentProgress, 0.0, 1.0);
                            double inv = 1 - clamped;
                            eased = 1 - inv * inv * inv;
                            break;
                        case "bounce":
                            eased = MediaUtils.easeOutBounce(segmentProgress);
                            break;
                        case "elastic":
                            double c = AppUtils.clamp(segmentProgress, 0.0, 1.0);
                            // The ends are returned exactly; otherwise c = 1 would give about
                            // 1.0005 and the segment would not land exactly on the target pose.
                            if (c == 0.0 || c == 1.0) {
                                eased = c;
                            } else {
                                double shock = Math.pow(2.0, -10 * c);
                                double phase = (c * 10 - 0.75) * 2.0943951023931953;
                                eased = shock * Math.sin(phase) + 1;
                            }
                            break;
                        case "back":
                            double cb = AppUtils.clamp(segmentProgress, 0.0, 1.0);
                            double s = 1.70158;
                            double shifted = cb - 1;
                            // The curve overshoots before settling. cb = 0 gives (2.70158 × -1 +
                            // 1.70158) × 1 + 1 = 0, and cb = 1 gives exactly 1.
                            eased = ((s + 1) * shifted + s) * (shifted * shifted) + 1;
                            break;
                        default:
                            eased = (3 - 2 * segmentProgress) * (segmentProgress * segmentProgress);
                    }
                    double x = (toPose.x - fromPose.x) * eased + fromPose.x;
                    double y = (toPose.y - fromPose.y) * eased + fromPose.y;
                    double scale = (toPose.scale - fromPose.scale) * eased + fromPose.scale;
                    double rotation = (toPose.rotation - fromPose.rotation) * eased + fromPose.rotation;
                    double opacity = (toPose.opacity - fromPose.opacity) * eased + fromPose.opacity;
                    return new PoseTransform(x, y, scale, rotation, opacity);
                }
            }
            // Reached only if no key at index 1 or later has a time at or after the requested
            // time, which the bounds checks above rule out for ascending keys.
            return lastKey.pose;
        }
    }

    public final double toSourceTime(double timelineTime) {
        SpeedCurve curve = this.speedCurve;
        if (curve == null) {
            // Without a speed curve, source time is timeline time times speed, where a missing
            // speed counts as 1.0.
            return timelineTime * this.getSpeed();
        } else {
            double curveSlices = 24;
            // Each curve value v covers frameStep / (v × speed) of timeline time and advances
            // source time by frameStep. Inside a segment, the offset is multiplied back by v ×
            // speed. With speed 1 and v = 2, a point halfway through a segment maps to half a
            // frameStep past that segment's source start.
            double frameStep = this.sourceLength() / curveSlices;
            double cumulative = 0.0;
            double sourceTime = 0.0;
            double[] values = (double[]) curve.interpolator.getValue();
            for (double v : values) {
                double segmentEnd = cumulative + frameStep / (v * this.getSpeed());
                if (timelineTime <= segmentEnd) {
                    return this.getSpeed() * (timelineTime - cumulative) * v + sourceTime;
                }
                sourceTime += frameStep;
                cumulative = segmentEnd;
            }
            // Times past the last segment clamp to the total, which is the curve length ×
            // frameStep.
            return sourceTime;
        }
    }
}
