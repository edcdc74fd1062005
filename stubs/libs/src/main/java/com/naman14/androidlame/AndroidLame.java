// Stand-in for AndroidLame, a native MP3 encoder that cannot be had here: it produces no MP3, but a WAV stream (16-bit PCM) under the same calls.
package com.naman14.androidlame;

/**
 * encode() writes the samples as 16-bit little-endian PCM, led on the first call by a WAV header
 * whose lengths are left open, so the recording stays playable. No resampling, no bitrate.
 */
public class AndroidLame {

    private final int channels;
    private final int sampleRate;
    private boolean headerWritten;

    AndroidLame(LameBuilder builder) {
        this.channels = builder.outChannels == 1 ? 1 : 2;
        this.sampleRate = builder.inSampleRate;
    }

    /** Returns the number of bytes put into out. */
    public int encode(short[] left, short[] right, int samples, byte[] out) {
        int pos = 0;
        if (!headerWritten) {
            pos = writeHeader(out);
            headerWritten = true;
        }
        for (int i = 0; i < samples; i++) {
            pos = putShort(out, pos, left[i]);
            if (channels == 2) pos = putShort(out, pos, right[i]);
        }
        return pos;
    }

    /** Nothing is held back between calls, so there is nothing to flush. */
    public int flush(byte[] out) {
        return 0;
    }

    public void close() {
    }

    private int writeHeader(byte[] out) {
        int pos = putAscii(out, 0, "RIFF");
        pos = putInt(out, pos, -1);
        pos = putAscii(out, pos, "WAVEfmt ");
        pos = putInt(out, pos, 16);
        pos = putShort(out, pos, (short) 1);
        pos = putShort(out, pos, (short) channels);
        pos = putInt(out, pos, sampleRate);
        pos = putInt(out, pos, sampleRate * channels * 2);
        pos = putShort(out, pos, (short) (channels * 2));
        pos = putShort(out, pos, (short) 16);
        pos = putAscii(out, pos, "data");
        return putInt(out, pos, -1);
    }

    private static int putAscii(byte[] out, int pos, String s) {
        for (int i = 0; i < s.length(); i++) out[pos++] = (byte) s.charAt(i);
        return pos;
    }

    private static int putInt(byte[] out, int pos, int v) {
        pos = putShort(out, pos, (short) v);
        return putShort(out, pos, (short) (v >> 16));
    }

    private static int putShort(byte[] out, int pos, short v) {
        out[pos] = (byte) v;
        out[pos + 1] = (byte) (v >> 8);
        return pos + 2;
    }
}
