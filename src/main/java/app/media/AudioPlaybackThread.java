/*
 * Background thread that plays rendered audio. run creates an AudioTrack at 48000 Hz, pulls float
 * sample chunks from a FlowProcessor over source, and writes them until the source's end or until
 * playing is cleared. Other threads stop it through the volatile playing flag. After the last
 * chunk it waits for the playback head to catch up, then stops and releases the track and the
 * processor.
 */
package app.media;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.google.android.gms.internal.mlkit_vision_mediapipe.Project;

public final class AudioPlaybackThread extends Thread {
    public AudioTrack track;
    public long framesWritten;
    public volatile Project source;
    public final double startSeconds;
    /**
     * Cleared from outside to stop playback. Every loop checks it, so clearing it ends both
     * writing and the final drain wait early.
     */
    public volatile boolean playing;

    public AudioPlaybackThread(Project project, double startSeconds) {
        super("motioncut-audio");
        this.source = project;
        this.startSeconds = startSeconds;
        this.playing = true;
    }

    @Override
    public void run() {
        Project project = this.source;
        FlowProcessor flow = new FlowProcessor(project);

        int minBufferSize = AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_FLOAT);

        AudioTrack track = (new AudioTrack.Builder())
                .setAudioAttributes((new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build())
                .setAudioFormat((new AudioFormat.Builder()).setSampleRate(48000).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).setEncoding(AudioFormat.ENCODING_PCM_FLOAT).build())
                .setBufferSizeInBytes(Math.max(minBufferSize, 76800))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
        this.track = track;

        // startSeconds is the start position: 2.5 seconds gives frame 120000. The end
        // frame is source.duration() seconds converted the same way.
        long current = Math.round(this.startSeconds * 48000.0);
        long endFrame = Math.round(this.source.duration() * 48000.0);

        try {
            track.play();

            while (this.playing && current < endFrame) {
                // An in-place project update swaps source while playing: the mix follows it.
                if (this.source != project) {
                    project = this.source;
                    flow.releaseAll();
                    flow = new FlowProcessor(project);
                    endFrame = Math.round(project.duration() * 48000.0);
                }
                // Chunks hold at most 2048 frames. For example, 5000 frames left plays 2048, then
                // 2048, then 904.
                int frames = (int) Math.min(2048L, endFrame - current);
                float[] chunk;
                try {
                    chunk = flow.renderSamples(current, frames);
                } catch (Exception e) {
                    // Silence for both channels when rendering fails.
                    chunk = new float[frames * 2];
                }

                // track.write may accept fewer floats than offered, so the loop resumes from
                // offset. A non-positive return drops the rest of this chunk.
                int offset = 0;
                while (this.playing && offset < chunk.length) {
                    int written = track.write(chunk, offset, chunk.length - offset, AudioTrack.WRITE_BLOCKING);
                    if (written <= 0) break;
                    offset += written;
                }

                current += frames;
                // framesWritten counts the frames the track accepted, silent chunks included and
                // dropped ones not, so the drain below can end.
                this.framesWritten += offset / 2;
            }

            // Waits in 10 ms steps until the playback head reaches every counted frame, so
            // stopping does not cut off buffered audio.
            while (this.playing && track.getPlaybackHeadPosition() < this.framesWritten) {
                Thread.sleep(10);
            }
        } catch (Exception e) {
        } finally {
            // Errors from stop are ignored so that release and releaseAll always run.
            try {
                track.stop();
            } catch (Exception e) {
            }

            track.release();
            flow.releaseAll();
        }
    }
}
