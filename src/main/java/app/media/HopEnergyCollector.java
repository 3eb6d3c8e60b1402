/*
 * Analysis step of SpectralDenoiser's first pass: appends each hop's mid-channel energy (the sum of
 * binPower over bins 0..1024) to a list, so that the list index is the hop index.
 */
package app.media;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class HopEnergyCollector implements Function3<Object, Object, Object, Object> {
    public final List<Number> hopValues;

    public HopEnergyCollector(List<Number> hopValues) {
        this.hopValues = hopValues;
    }

    @Override
    public Object invoke(Object hop, Object re, Object im) {
        double energy = 0;
        for (int bin = 0; bin < 1025; bin++) energy += SpectralDenoiser.binPower((double[]) re, (double[]) im, bin);
        hopValues.add(energy);
        return Unit.INSTANCE;
    }
}
