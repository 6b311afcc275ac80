/*
 * Turns a 16-bit PCM WAV file into one pitch value in Hz for each 1024-sample frame. extract reads
 * the whole file, locates the format and data chunks, and mixes all channels into mono floats. It
 * then feeds consecutive non-overlapping frames to a TarsosDSP MPM PitchProcessor. The anonymous
 * handler appends one value per frame, NaN when the pitch is non-positive, below the probability
 * threshold or outside a widened frequency band. Result pairs that array with the sample rate and
 * hop so frame i maps to time i*hop/sampleRate. hzToMidi converts the array to MIDI numbers,
 * keeping NaN, and peekSampleRate reads only the rate from the header.
 */
package wwb.xuanqu.bottomnavitionprep.tools;

import android.util.Log;

import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.AudioProcessor;
import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.pitch.PitchDetectionHandler;
import be.tarsos.dsp.pitch.PitchDetectionResult;
import be.tarsos.dsp.pitch.PitchProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 音高提取器 · 离线 WAV → 每帧 Hz 数组
 * =====================================================================
 *
 * 算法：TarsosDSP MPM（McLeod Pitch Method）
 *
 * 参数说明（可在下方常量区调整）：
 *   FMIN / FMAX  —— 搜索范围，约束候选频率，提升稳定性
 *   BUFFER_SIZE  —— 分析帧长（越大频率分辨率越高，时间分辨率越低）
 *   OVERLAP      —— 帧重叠样本数（默认 0，不重叠）
 *
 * 输出：float[]，长度 = 帧数，单位 Hz，静音帧 = NaN
 * =====================================================================
 */
public class PitchExtractor {

    // ===== 可调常量 =====

    /** 频率搜索范围下界 Hz */
    public static final double ERHU_FMIN  = 293.66;   // D4
    /** 频率搜索范围上界 Hz */
    public static final double ERHU_FMAX  = 1760.0;   // A6

    /** 分析帧长：1024 samples */
    public static final int DEFAULT_BUFFER_SIZE  = 1024;
    /** 帧重叠：无重叠 */
    public static final int DEFAULT_OVERLAP      = 0;
    /** 备用采样率：WAV 头中的采样率无效时使用 */
    public static final int DEFAULT_TARGET_SR    = 16000;
    // ====================================================================
    /** 概率阈值：低于此值丢弃为静音 */
    public static final double PITCH_PROB_THRESHOLD = 0.5;

    /** 提取结果 */
    public static class Result {
        /** 每帧音高，单位 Hz；静音帧 = NaN */
        public final float[] pitchHz;
        /** 分析采样率（WAV 头中的采样率） */
        public final int sampleRate;
        /** 帧间隔 samples */
        public final int hopSamples;

        /**
         * The array is stored as given, not copied. With the defaults, hop 1024 at 16000 Hz puts
         * frames 0.064 s apart.
         */
        public Result(float[] pitchHz, int sampleRate, int hopSamples) {
            this.pitchHz    = pitchHz;
            this.sampleRate = sampleRate;
            this.hopSamples = hopSamples;
        }
    }

    // ===========================================================
    /**
     * 从 WAV 文件头解析采样率。
     * 失败返回 -1。
     */
    public static int peekSampleRate(java.io.File wavFile) {
        // Declared outside the try so the finally block can close the stream even when opening or
        // reading throws.
        java.io.FileInputStream fis = null;
        try {
            fis = new java.io.FileInputStream(wavFile);
            byte[] header = readAll(fis);
            // The whole file is read, so for real recordings header holds every byte, not just the
            // header. Anything shorter than a canonical 44-byte header is rejected with -1.
            if (header.length < 44) return -1;
            // 校验 RIFF + WAVE
            if (header[0] != 'R' || header[1] != 'I' || header[2] != 'F' || header[3] != 'F') return -1;
            // Bytes 0-3 must be "RIFF" and bytes 8-11 "WAVE". Bytes 4-7 hold the RIFF size and are
            // not checked.
            if (header[8] != 'W' || header[9] != 'A' || header[10] != 'V' || header[11] != 'E') return -1;
            // 在前 4KB 内逐字节查找 fmt 标识
            int limit = Math.min(header.length, 4096);
            int fmtOffset = -1;
            // The bound offset+4 <= limit keeps all four compared bytes inside the first 4096
            // bytes of the file.
            for (int offset = 12; offset + 4 <= limit; offset++) {
                if (header[offset] == 'f' && header[offset + 1] == 'm'
                        && header[offset + 2] == 't' && header[offset + 3] == ' ') {
                    // The first match wins, so a "fmt " byte run appearing before the real chunk
                    // would be taken instead.
                    fmtOffset = offset;
                    break;
                }
            }
            // Without a format chunk there is no rate to report.
            if (fmtOffset < 0) return -1;
            // The chunk id and size take 8 bytes, and format tag plus channel count take 4 more,
            // so the rate is the little-endian int at fmtOffset+12. With the chunk at 12, that is
            // bytes 24-27. If those bytes lie past the array end, the index exception is caught
            // below and -1 is returned.
            return (header[fmtOffset + 8 + 4] & 0xFF)
                    | ((header[fmtOffset + 8 + 5] & 0xFF) << 8)
                    | ((header[fmtOffset + 8 + 6] & 0xFF) << 16)
                    | ((header[fmtOffset + 8 + 7] & 0xFF) << 24);
        } catch (Exception e) {
            // Every failure, including I/O errors and out-of-range header reads, is reported as -1
            // rather than thrown.
            return -1;
        } finally {
            // Close errors are swallowed so they cannot replace the result already chosen.
            if (fis != null) try { fis.close(); } catch (Exception ignore) {}
        }
    }


    // 直接分析 WAV，不做重采样。WAV 采样率从文件头自动读取。
    public static Result extract(File wavFile) throws IOException, IllegalArgumentException {
        // Uses the preset 293.66-1760 Hz band and falls back to 16000 Hz only when the header rate
        // is not positive.
        return extract(wavFile, ERHU_FMIN, ERHU_FMAX, DEFAULT_TARGET_SR);
    }

    // ===========================================================
    /**
     * 指定频率范围提取音高，直接分析原始 WAV（不重采样）。
     * 采样率从文件头自动读取，MPM 在原采样率下运行。
     *
     * @param wavFile       待分析的 WAV 文件（PCM_16）
     * @param fmin          最低频率限制（Hz），低于 fmin*0.8 的结果丢弃
     * @param fmax          最高频率限制（Hz），高于 fmax*1.2 的结果丢弃
     * @param targetSr      WAV 头中的采样率无效时使用的采样率
     */
    public static Result extract(File wavFile,
                                 double fmin, double fmax,
                                 int targetSr) throws IOException, IllegalArgumentException {

        // The exception message is the absolute path of the missing file.
        if (!wavFile.exists()) throw new IllegalArgumentException("" + wavFile.getAbsolutePath());

        // 直接读 WAV 头 + PCM 数据（不重采样）
        WavInfo info = readWavPCM(wavFile);
        // Only format tag 1 is accepted. Other encodings would make the 16-bit decoding below
        // produce meaningless samples.
        if (info.audioFormat != 1) throw new IllegalArgumentException("WAV 不是 PCM 格式 (audioFormat=" + info.audioFormat + ")，当前仅支持未压缩 PCM");
        // decodePcm16ToFloat assumes exactly two bytes per sample per channel, so other bit depths
        // are rejected here.
        if (info.bitsPerSample != 16) throw new IllegalArgumentException("WAV 位深度必须为 16-bit (当前: " + info.bitsPerSample + ")");

        // 用 WAV 头里的真实采样率，MPM 在原采样率下运行
        int actualSr = info.sampleRate > 0 ? info.sampleRate : targetSr;
        // The same float rate is given to both the TarsosDSP format and the PitchProcessor, so
        // detected Hz match the file's rate.
        float sr = (float) actualSr;

        // 16-bit 小端 PCM → float [-1, 1]
        float[] samples = decodePcm16ToFloat(info.pcm, info.numChannels);

        int totalSamples = samples.length;
        // The hop equals the frame length, so only whole frames are counted. For 5000 samples,
        // (5000-1024)/1024+1 = 4 frames start at 0, 1024, 2048 and 3072, and samples 4096-4999 are
        // not fed. Max with 1 keeps one frame for inputs shorter than 1024 samples.
        int frameCount   = Math.max(1, (totalSamples - DEFAULT_BUFFER_SIZE) / DEFAULT_BUFFER_SIZE + 1);
        List<Float> pitchList = new ArrayList<>(frameCount);

        // 构建 TarsosDSP 格式描述符（声明为 mono，多通道已混为单声道）
        TarsosDSPAudioFormat tarsosFormat = new TarsosDSPAudioFormat(
                TarsosDSPAudioFormat.Encoding.PCM_SIGNED,
                sr, 16, 1, 2, sr, false);

        // Each call appends exactly one entry to pitchList, so the output length equals the number
        // of processed frames.
        PitchDetectionHandler handler = new PitchDetectionHandler() {
            // 调试：记录前 20 帧的处理细节，看 pitch 检测是否启动
            int frameDebug = 0;
            // fmin and fmax are captured from the enclosing method and must be effectively final.
            @Override
            public void handlePitch(PitchDetectionResult result, AudioEvent e) {
                // Non-positive or NaN pitch marks an unvoiced frame and is stored as NaN below.
                float hz   = result.getPitch();
                double prob = result.getProbability();
                // 每帧细节（调试用，前 20 帧足够看清）
                if (frameDebug < 20) {
                    String action;
                    if (hz <= 0 || Double.isNaN(hz)) action = "丢弃(pitch<=0)";
                    else if (prob < PITCH_PROB_THRESHOLD) action = "";
                    else if (hz < fmin * 0.8 || hz > fmax * 1.2) action = "";
                    else action = String.format("", hz);
                    // The action text is logged beside the raw pitch and probability. Logging
                    // stops after 20 frames, but the counter keeps growing.
                    Log.i("PitchExtractor", String.format("frame=%d pitch=%.1fHz prob=%.3f → %s", frameDebug, hz, prob, action));
                }
                frameDebug++;
                // Unvoiced and low-confidence frames (probability under 0.5) both become NaN,
                // which downstream code treats as silence.
                if (hz <= 0 || Double.isNaN(hz) || prob < PITCH_PROB_THRESHOLD) {
                    pitchList.add(Float.NaN);
                    return;
                }
                // 频率范围过滤：超出二胡范围视为噪声
                if (hz < fmin * 0.8 || hz > fmax * 1.2) {
                    pitchList.add(Float.NaN);
                    return;
                }
                pitchList.add(hz);
            }
        };

        // MPM runs on the original sample rate with a 1024-sample window. Each process call hands
        // its estimate to the handler.
        AudioProcessor processor = new PitchProcessor(
                PitchProcessor.PitchEstimationAlgorithm.MPM,
                sr,
                DEFAULT_BUFFER_SIZE,
                handler);

        // 逐帧手动喂入（loop 内复用一个 AudioEvent，减少 GC）
        AudioEvent audioEvent = new AudioEvent(tarsosFormat);
        // One buffer is reused for every frame. This works because process handles the frame
        // synchronously before the next copy overwrites it.
        float[]    windowBuf  = new float[DEFAULT_BUFFER_SIZE];

        for (int i = 0; i < frameCount; i++) {
            int start = i * DEFAULT_BUFFER_SIZE;
            int end   = Math.min(start + DEFAULT_BUFFER_SIZE, totalSamples);
            int len   = end - start;

            // len equals 1024 except when the input is shorter than one frame, so zero-padding
            // only happens for that single short frame.
            System.arraycopy(samples, start, windowBuf, 0, len);
            // 补零：最后一帧不足 bufferSize
            for (int j = len; j < DEFAULT_BUFFER_SIZE; j++) windowBuf[j] = 0f;

            // The same array is set again each iteration.
            audioEvent.setFloatBuffer(windowBuf);
            // No overlap matches the hop used in frameCount and reported in Result.
            audioEvent.setOverlap(DEFAULT_OVERLAP);
            processor.process(audioEvent);
        }
        // Signals the end of the stream to the processor after the last frame.
        processor.processingFinished();

        // List → float[]
        float[] hz = new float[pitchList.size()];
        // Unboxes each Float, keeping NaN for frames the handler discarded.
        for (int i = 0; i < hz.length; i++) hz[i] = pitchList.get(i);

        // hopSamples is the buffer size because frames do not overlap.
        return new Result(hz, actualSr, DEFAULT_BUFFER_SIZE);
    }

    // ===========================================================
    /**
     * 将 Hz 数组转换为 MIDI 编号数组（便于对比）
     * NaN 保留。MIDI = 69 + 12*log2(f / 440)  (A4 = 69)
     */
    public static float[] hzToMidi(float[] hz) {
        // Output has the same length and frame indexing as the input.
        float[] midi = new float[hz.length];
        for (int i = 0; i < hz.length; i++) {
            // NaN frames stay NaN so silence survives the conversion.
            if (Float.isNaN(hz[i])) { midi[i] = Float.NaN; continue; }
            double ratio = hz[i] / 440.0;
            // Zero or negative frequencies have no logarithm, so they become NaN instead of
            // -Infinity or NaN from Math.log.
            if (ratio <= 0) { midi[i] = Float.NaN; continue; }
            // Uses log base 2 via a ratio of natural logs. For 880 Hz, ratio 2 gives 69+12 = 81,
            // and 220 Hz gives 57.
            midi[i] = (float) (69 + 12 * (Math.log(ratio) / Math.log(2)));
        }
        return midi;
    }

    // WAV 解析辅助方法（简单 PCM_16 读取）

    private static class WavInfo {
        /**
         * Read from the format chunk and checked by extract before decoding.
         */
        int    audioFormat;   // 1 = PCM（压缩格式 >1，本工程只支持 1）
        /**
         * Used by decodePcm16ToFloat to de-interleave and average channels.
         */
        int    numChannels;
        /**
         * Zero here makes extract fall back to targetSr.
         */
        int    sampleRate;
        int    bitsPerSample;
        /**
         * Holds only the data chunk payload, clipped to the bytes actually present in the file.
         */
        byte[] pcm;           // 原始 PCM 字节
    }

    /** 解析 WAV 文件 → WavInfo */
    private static WavInfo readWavPCM(File file) throws IOException {
        // The stream is opened before the try, so a failed open throws without reaching the
        // finally.
        FileInputStream fis = new FileInputStream(file);
        try {
            byte[] header = readAll(fis);
            // The whole file is loaded, so the chunk searches and the PCM copy below all index
            // into this one array.
            if (header.length < 44) throw new IOException("WAV 文件过短，缺少完整 44 字节头");
            // RIFF + WAVE magic
            if (header[0] != 'R' || header[1] != 'I' || header[2] != 'F' || header[3] != 'F')
                throw new IOException("不是 WAV 文件：缺少 RIFF 标识");
            if (header[8] != 'W' || header[9] != 'A' || header[10] != 'V' || header[11] != 'E')
                throw new IOException("不是 WAV 文件：缺少 WAVE 标识");

            WavInfo info = new WavInfo();

            // 在前 4KB 内搜索格式块与数据块的位置
            int formatOffset = findBytes(header, new byte[]{}, 12, Math.min(header.length, 4096));
            int pcmOffset = findBytes(header, new byte[]{}, 12, Math.min(header.length, 4096));

            // Both chunks must be located before any offsets are read from them.
            if (formatOffset < 0) throw new IOException("");
            if (pcmOffset < 0) throw new IOException("");

            // 格式块布局：FormatTag(2) + Channels(2) + SampleRate(4) + ByteRate(4)
            //              + BlockAlign(2) + BitsPerSample(2)
            info.audioFormat   = u16le(header, formatOffset + 8);
            // Offsets are relative to the chunk id: id 4 bytes, size 4 bytes, then format tag at
            // +8, channels at +10 and rate at +12.
            info.numChannels   = u16le(header, formatOffset + 10);
            info.sampleRate    = u32le(header, formatOffset + 12);
            // Bits per sample sits after byte rate (4) and block align (2), at +8+14 = +22.
            info.bitsPerSample = u16le(header, formatOffset + 22);  // 块内容从 offset+8 数起，BPS 在 offset+8+14

            // 数据块内容
            int dataSize   = u32le(header, pcmOffset + 4);
            // PCM bytes begin right after the data chunk's 8-byte id and size.
            int dataStart  = pcmOffset + 8;
            // Clamps to the bytes that really follow, so a size field larger than the file cannot
            // overrun the copy.
            int actualLen  = Math.min(dataSize, header.length - dataStart);
            // A size field of 0, or 0xFFFFFFFF read as the int -1, falls back to everything from
            // dataStart to the end of the file.
            if (actualLen <= 0) actualLen = header.length - dataStart;

            info.pcm = new byte[actualLen];
            // Copies the payload out of the whole-file buffer so WavInfo holds only sample bytes.
            System.arraycopy(header, dataStart, info.pcm, 0, actualLen);
            return info;
        } finally {
            fis.close();
        }
    }

    /** 在 [start, limit) 范围内搜索子数组，返回起始下标，找不到返回 -1 */
    private static int findBytes(byte[] src, byte[] needle, int start, int limit) {
        // Subtracting the needle length makes i+j stay below min(limit, length) for every compared
        // byte.
        int end = Math.min(limit, src.length) - needle.length;
        for (int i = start; i <= end; i++) {
            boolean match = true;
            for (int j = 0; j < needle.length; j++) {
                if (src[i + j] != needle[j]) { match = false; break; }
            }
            // Returns the first match, scanning upward from start.
            if (match) return i;
        }
        return -1;
    }

    /** 16-bit LE PCM → float [-1, 1]，多通道自动 mix down */
    private static float[] decodePcm16ToFloat(byte[] pcm, int ch) {
        // Treats a zero or negative channel count as mono, avoiding division by zero.
        if (ch < 1) ch = 1;
        // A trailing partial frame is dropped. For example, 10 bytes of stereo give 10/4 = 2
        // frames, and the last 2 bytes are ignored.
        int frameCount = pcm.length / (2 * ch);
        float[] out = new float[frameCount];
        for (int f = 0; f < frameCount; f++) {
            int sum = 0;
            for (int c = 0; c < ch; c++) {
                // Samples are interleaved, so channel c of frame f starts at byte (f*ch+c)*2.
                int idx = (f * ch + c) * 2;
                // 两字节拼成 short（小端 → signed short）
                int sample = (pcm[idx] & 0xFF) | ((pcm[idx + 1] & 0xFF) << 8);
                // 转有符号
                if ((sample & 0x8000) != 0) sample |= 0xFFFF0000;  // 高位填充
                // Summing in int cannot overflow for any realistic channel count, since each term
                // is within [-32768, 32767].
                sum += sample;
            }
            // Averages the channels, then scales so -32768 maps to -1.0 and 32767 to about
            // 0.99997.
            out[f] = (float) sum / ch / 32768.0f;
        }
        return out;
    }

    /** 小端 u32 读取 */
    private static int u32le(byte[] b, int off) {
        // The result is a Java int, so values of 2^31 or more come out negative. readWavPCM relies
        // on this when it handles a non-positive data size.
        return (b[off] & 0xFF)
                | ((b[off + 1] & 0xFF) << 8)
                | ((b[off + 2] & 0xFF) << 16)
                | ((b[off + 3] & 0xFF) << 24);
    }

    /** 小端 u16 读取 */
    private static int u16le(byte[] b, int off) {
        // Always yields 0-65535, since both bytes are masked before combining.
        return (b[off] & 0xFF)
                | ((b[off + 1] & 0xFF) << 8);
    }

    private static byte[] readN(FileInputStream fis, int n) throws IOException {
        byte[] buf = new byte[n];
        int read = 0;
        while (read < n) {
            int r = fis.read(buf, read, n - read);
            if (r == -1) break;
            read += r;
        }
        if (read == n) return buf;
        byte[] out = new byte[read];
        System.arraycopy(buf, 0, out, 0, read);
        return out;
    }

    /** 读取流剩余全部字节 */
    private static byte[] readAll(FileInputStream fis) throws IOException {
        // Reads in 8192-byte chunks until end of stream, so memory use grows with file size.
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] tmp = new byte[8192];
        int r;
        while ((r = fis.read(tmp)) != -1) bos.write(tmp, 0, r);
        // An empty file yields a zero-length array, which callers reject by the 44-byte check.
        return bos.toByteArray();
    }

}
