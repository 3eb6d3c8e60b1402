/*
 * One visual clip as the renderer sees it at a moment: the clip, the length of its own incoming
 * transition (null when it has none), the transition handed to it by the clip that follows it on
 * the same layer with that transition's length, and how far it runs before its start (leadIn)
 * and past its end (leadOut) while a blend transition overlaps it. Built by
 * AppUtils.buildClipStates; read by TransitionCalculator.clipState and FrameSampler.
 */
package app.media;

public final class ClipState {
    public final TimelineClip clip;
    public final Double inDuration;
    public final ClipTransition outTransition;
    public final double outDuration;
    public final double leadIn;
    public final double leadOut;

    public ClipState(TimelineClip clip, Double inDuration, ClipTransition outTransition, double outDuration,
                     double leadIn, double leadOut) {
        this.clip = clip;
        this.inDuration = inDuration;
        this.outTransition = outTransition;
        this.outDuration = outDuration;
        this.leadIn = leadIn;
        this.leadOut = leadOut;
    }
}
