/*
 * Renders one clip's audio into the SampleSink passed to f. The value returned by
 * AudioMixer.renderAudio is stored in holder.b.
 */
package app.media;

import util.result.h_2;

import java.util.ArrayList;

import t4.l_2;

import u4.j_2;
import u4.m_2;

public final class IntegrationTask implements l_2 {
    public final j_2 holder;
    public final long time;
    public final ClipVoice state;
    public final m_2 source;
    public final ArrayList samples;

    public IntegrationTask(j_2 holder, long time, ClipVoice state, m_2 source, ArrayList samples) {
        super();
        this.holder = holder;
        this.time = time;
        this.state = state;
        this.source = source;
        this.samples = samples;
    }

    @Override
    public Object f(Object obj) {
        SampleSink sink = (SampleSink) obj;

        // Reading the table makes sure the mixer class is initialised first.
        double[] window = AudioMixer.hannTable;

        // MultiTask kind 7 falls into MultiTask's default case, which turns the source's file into
        // a FileFrameSource and appends it to samples. The voice keeps state's gain and pan, but
        // its third setting is 0.0.
        double value = AudioMixer.renderAudio(new MultiTask(7, source, samples), time, sink, new ClipVoice(state.gain, state.pan, 0.0));
        holder.b = value;
        return h_2.a;
    }
}
