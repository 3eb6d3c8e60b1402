/*
 * Renders one clip's audio into the SampleSink passed to invoke. The value returned by
 * SpectralDenoiser.renderAudio is stored in gain.element.
 */
package app.media;

import kotlin.Unit;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Ref.DoubleRef;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class IntegrationTask implements Function1 {
    public final DoubleRef gain;
    public final long frames;
    public final VoiceCleanup cleanup;
    public final ObjectRef source;
    public final ArrayList samples;

    public IntegrationTask(DoubleRef gain, long frames, VoiceCleanup cleanup, ObjectRef source, ArrayList samples) {
        super();
        this.gain = gain;
        this.frames = frames;
        this.cleanup = cleanup;
        this.source = source;
        this.samples = samples;
    }

    @Override
    public Object invoke(Object obj) {
        SampleSink sink = (SampleSink) obj;

        // Reading the table makes sure the mixer class is initialised first.
        double[] window = SpectralDenoiser.HANN;

        // MultiTask kind 7 falls into MultiTask's default case, which turns the source's file into
        // a FileFrameSource and appends it to samples. The voice keeps cleanup's denoise and
        // enhance, but its ai setting is 0.0.
        gain.element = SpectralDenoiser.renderAudio(new MultiTask(7, source, samples), frames, sink, new VoiceCleanup(cleanup.denoise, cleanup.enhance, 0.0));
        return Unit.INSTANCE;
    }
}
