/*
 * Stand-in for TarsosDSP's Android module (be.tarsos.dsp.io.android), which no registry serves.
 * It reads 16-bit mono PCM from android.media.AudioRecord and hands it to TarsosDSP's own
 * AudioDispatcher.
 */
package be.tarsos.dsp.io.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.TarsosDSPAudioInputStream;

public class AudioDispatcherFactory {

    public static AudioDispatcher fromDefaultMicrophone(int sampleRate, int audioBufferSize, int bufferOverlap) {
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // Where the platform minimum is larger than twice audioBufferSize, this stub enlarges the
        // recording buffer to that minimum, whereas TarsosDSP's own factory throws an
        // IllegalArgumentException asking for a bigger buffer.
        int bufferSize = Math.max(minBufferSize, audioBufferSize * 2);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        record.startRecording();
        TarsosDSPAudioFormat format = new TarsosDSPAudioFormat(sampleRate, 16, 1, true, false);
        return new AudioDispatcher(new AudioRecordStream(record, format), audioBufferSize, bufferOverlap);
    }

    private static class AudioRecordStream implements TarsosDSPAudioInputStream {
        private final AudioRecord record;
        private final TarsosDSPAudioFormat format;

        AudioRecordStream(AudioRecord record, TarsosDSPAudioFormat format) {
            this.record = record;
            this.format = format;
        }

        @Override
        public long skip(long bytesToSkip) {
            return read(new byte[(int) bytesToSkip], 0, (int) bytesToSkip);
        }

        @Override
        public int read(byte[] b, int off, int len) {
            int n = record.read(b, off, len);
            return n < 0 ? -1 : n;
        }

        @Override
        public void close() {
            record.stop();
            record.release();
        }

        @Override
        public TarsosDSPAudioFormat getFormat() {
            return format;
        }

        @Override
        public long getFrameLength() {
            return -1;
        }
    }
}
