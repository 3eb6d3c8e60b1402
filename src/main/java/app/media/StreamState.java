/*
 * Holds the read and write positions for a stream, with `stride` and `looping` fixed by the flags.
 * `frames` is not set here and starts at 0. Flags 0x18 give `stride` 0 and `looping` false; flags
 * 0 give `stride` equal to capacity and `looping` true.
 */
package app.media;

/**
 * Stream position state. Flag 0x8 in {@code flags} sets {@code stride} to 0 instead of
 * {@code capacity}; flag 0x10 clears {@code looping}.
 */
public final class StreamState {
    public final int buffer;
    public final int stride;
    public int readPos, writePos;
    public long frames;
    public boolean looping;

    public StreamState(int buffer, int readPos, int writePos, int capacity, int flags) {
        int streamState1 = (flags & 8) != 0 ? 0 : capacity;
        boolean streamState2 = (flags & 0x10) == 0;
        this.buffer = buffer;
        this.stride = streamState1;
        this.readPos = readPos;
        this.writePos = writePos;
        this.looping = streamState2;
    }
}
