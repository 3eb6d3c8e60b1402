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
    public final boolean enabled;
    public final double gate;
    public final double constant;
    public final IirFilter sampleA;
    public final double energy;
    public final IirFilter sampleB;
    public final Ref.DoubleRef sumA;
    public final Ref.IntRef cursorA;
    public final double factor;
    public final Ref.DoubleRef sumB;
    public final Ref.LongRef cursorB;
    public final Ref.DoubleRef selectedStats;
    public final Ref.IntRef cursor;
    public final float[] weights;
    public final Ref.DoubleRef bestScore;
    public final SampleSink target;

    /**
     * Parameter order differs from field declaration order (selectedStats comes right after
     * sampleB here). processSample receives the values in this constructor order, so keep the
     * constructor, the fields and that call in step when adding state.
     */
    public SliceApplyFunction(boolean enabled, IirFilter sampleA, IirFilter sampleB, 
                             Ref.DoubleRef selectedStats, double gate, double constant, double energy, 
                             Ref.DoubleRef sumA, Ref.IntRef cursorA, double factor, Ref.DoubleRef sumB, 
                             Ref.LongRef cursorB, Ref.DoubleRef bestScore, float[] weights, 
                             Ref.IntRef cursor, SampleSink target) {
        this.enabled = enabled;
        this.sampleA = sampleA;
        this.sampleB = sampleB;
        this.selectedStats = selectedStats;
        this.gate = gate;
        this.constant = constant;
        this.energy = energy;
        this.sumA = sumA;
        this.cursorA = cursorA;
        this.factor = factor;
        this.sumB = sumB;
        this.cursorB = cursorB;
        this.bestScore = bestScore;
        this.weights = weights;
        this.cursor = cursor;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // A null or non-Double argument fails here with a NullPointerException or
        // ClassCastException before processSample is reached.
        double firstValue = (Double) first;
        double secondValue = (Double) second;
        SpectralDenoiser.processSample(this.enabled, this.sampleA, this.sampleB, this.selectedStats, this.gate, this.constant, this.energy, this.sumA, this.cursorA, this.factor, this.sumB, this.cursorB, this.bestScore, this.weights, this.cursor, this.target, firstValue, secondValue);
        return kotlin.Unit.INSTANCE;
    }
}
