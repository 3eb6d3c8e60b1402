/*
 * Two-argument callback that carries a fixed set of denoiser state. On each call it unboxes its
 * two Double arguments and hands them, with that state, to SpectralDenoiser.processSample. The
 * object keeps no per-call data of its own; all the work happens in processSample on the
 * objects it was built with.
 */
package app.media;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class SliceApplyFunction implements Function2 {
    public final boolean voiceEnhance;
    public final double attackCoeff;
    public final double releaseCoeff;
    public final IirFilter presence;
    public final double ratio;
    public final IirFilter lowMidCut;
    public final Ref.DoubleRef blockSum;
    public final Ref.IntRef blockCount;
    public final double gateThreshold;
    public final Ref.DoubleRef gatedSum;
    public final Ref.LongRef gatedCount;
    public final Ref.DoubleRef envelope;
    public final Ref.IntRef outIdx;
    public final float[] outBuf;
    public final Ref.DoubleRef peak;
    public final SampleSink sink;

    /**
     * Parameter order differs from field declaration order (envelope comes right after
     * lowMidCut here). processSample receives the values in this constructor order, so keep the
     * constructor, the fields and that call in step when adding state.
     */
    public SliceApplyFunction(boolean voiceEnhance, IirFilter presence, IirFilter lowMidCut, 
                             Ref.DoubleRef envelope, double attackCoeff, double releaseCoeff, double ratio, 
                             Ref.DoubleRef blockSum, Ref.IntRef blockCount, double gateThreshold, Ref.DoubleRef gatedSum, 
                             Ref.LongRef gatedCount, Ref.DoubleRef peak, float[] outBuf, 
                             Ref.IntRef outIdx, SampleSink sink) {
        this.voiceEnhance = voiceEnhance;
        this.presence = presence;
        this.lowMidCut = lowMidCut;
        this.envelope = envelope;
        this.attackCoeff = attackCoeff;
        this.releaseCoeff = releaseCoeff;
        this.ratio = ratio;
        this.blockSum = blockSum;
        this.blockCount = blockCount;
        this.gateThreshold = gateThreshold;
        this.gatedSum = gatedSum;
        this.gatedCount = gatedCount;
        this.peak = peak;
        this.outBuf = outBuf;
        this.outIdx = outIdx;
        this.sink = sink;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // A null or non-Double argument fails here with a NullPointerException or
        // ClassCastException before processSample is reached.
        double firstValue = (Double) first;
        double secondValue = (Double) second;
        SpectralDenoiser.processSample(this.voiceEnhance, this.presence, this.lowMidCut, this.envelope, this.attackCoeff, this.releaseCoeff, this.ratio, this.blockSum, this.blockCount, this.gateThreshold, this.gatedSum, this.gatedCount, this.peak, this.outBuf, this.outIdx, this.sink, firstValue, secondValue);
        return kotlin.Unit.INSTANCE;
    }
}
