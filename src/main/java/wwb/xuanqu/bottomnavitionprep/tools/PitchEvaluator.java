/*
 * Scores a student's intonation against a MIDI file. Both files are checked first, then the WAV
 * sample rate is read, falling back to the caller's value. The MIDI becomes a per-frame reference
 * pitch curve, and the recording's pitch is extracted, converted to MIDI semitones and masked to
 * NaN where it falls outside the extraction range. The two curves are aligned with DTW, and the
 * aligned student curve is scored against the reference. The sync methods do the work and throw on
 * failure, while the async wrappers run them on one shared worker thread and report through
 * callbacks on that thread.
 */
package wwb.xuanqu.bottomnavitionprep.tools;

import android.util.Log;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 音准评分流水线：MIDI.mid + 学生录音.wav → PitchScorer.Score
 */
public class PitchEvaluator {
    private static final String TAG = "PitchEvaluator";
    /**
     * One worker thread serves both async entry points, so submitted evaluations run one at a time
     * in submission order, and a long evaluation delays every job queued after it.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    /** 诊断：打印前 N 帧 */
    private static final int DIAG_PREVIEW_FRAMES = 21;
    /** 诊断：DTW 路径前 K 对 */
    private static final int DIAG_PATH_PREVIEW = 15;

    public interface Callback {
        void onSuccess(PitchScorer.Score score);
        void onError(String message);
    }

    /**
     * 异步方式评分（结果仍在后台线程，需在 UI 调用方跳到主线程）。
     *
     * @param midiFile         MIDI 文件
     * @param wavFile          学生录音 WAV
     * @param targetSampleRate 期望采样率（peekSampleRate 失败时使用）
     * @param hopSamples       hop 大小
     */
    public static void evaluateAsync(final File midiFile, final File wavFile, int targetSampleRate, int hopSamples, final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PitchScorer.Score result = evaluateSync(midiFile, wavFile, targetSampleRate, hopSamples);
                    // The catch below also covers this call, so an exception thrown inside the
                    // caller's onSuccess is logged and then reported again through onError.
                    callback.onSuccess(result);
                } catch (Exception e) {
                    Log.e(TAG, "音准评分失败：" + e.getMessage(), e);
                    // If the exception has no message, the text passed to onError ends with
                    // "null".
                    callback.onError("音准评分失败：" + e.getMessage());
                }
            }
        });
    }

    public interface FullCallback {
        void onSuccess(FullResult result);
        void onError(String message);
    }

    /**
     * 异步方式执行完整评分流水线，返回 {@link FullResult}（含 score / midiPitchCurve / studentMidi / dtwResult）。
     */
    public static void evaluateFullAsync(final File midiFile, final File wavFile,
                                         final int targetSampleRate, final int hopSamples, final FullCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FullResult result = evaluateFullSync(midiFile, wavFile, targetSampleRate, hopSamples);
                    callback.onSuccess(result);
                } catch (Exception e) {
                    Log.e(TAG, "音准评分失败：" + e.getMessage(), e);
                    callback.onError("音准评分失败：" + e.getMessage());
                }
            }
        });
    }

    /**
     * 同步执行完整评分流水线并返回 {@link FullResult}。
     * 异常直接抛出，调用方自行处理。
     */
    public static FullResult evaluateFullSync(File midiFile, File wavFile, int sampleRateFallback, int hopSamples) throws Exception {
        // 前置校验
        if (!midiFile.exists()) {
            throw new IllegalStateException("MIDI 文件不存在: " + midiFile);
        }
        if (!wavFile.exists()) {
            throw new IllegalStateException("录音文件不存在: " + wavFile);
        }
        // 44字节是只有头没有数据的最小WAV，它也算空
        if (wavFile.length() <= 44) {
            throw new IllegalStateException("录音文件为空: " + wavFile);
        }

        long t0 = System.currentTimeMillis();

        // 1. 探测采样率
        int sampleRate = PitchExtractor.peekSampleRate(wavFile);
        // A non-positive probe result is treated as unknown, so the caller's fallback rate is used
        // only in that case.
        if (sampleRate <= 0) sampleRate = sampleRateFallback;
        Log.i(TAG, "WAV 真实采样率: " + sampleRate + " (fallback=" + sampleRateFallback + ")");

        // 2. 解析 MIDI
        MidiParser.ParseInfo midiParseInfo = MidiParser.parseToPitchCurveEx(midiFile, sampleRate, hopSamples);
        float[] midiCurve = midiParseInfo.pitchCurve;
        long t1 = System.currentTimeMillis();
        Log.i(TAG, "解析MIDI：" + midiCurve.length + " 帧，耗时 " + (t1 - t0) + "ms");
        // An empty reference curve is rejected here, before pitch extraction, DTW or scoring run.
        if (midiCurve.length == 0) {
            throw new IllegalStateException("MIDI 中没有音符");
        }

        // 3. 提取 WAV 音高
        double pitchMinHz = 293.66;
        double pitchMaxHz = 1760.0;

        PitchExtractor.Result pr = PitchExtractor.extract(wavFile, pitchMinHz, pitchMaxHz, sampleRate);
        float[] studentMidi = PitchExtractor.hzToMidi(pr.pitchHz);
        // 超出提取频率范围（上下各留 2 个半音余量）的音高置为 NaN
        float rejectLower = (float) (Math.log(pitchMinHz / 440.0) / Math.log(2) * 12 + 69) - 2f;
        float rejectUpper = (float) (Math.log(pitchMaxHz / 440.0) / Math.log(2) * 12 + 69) + 2f;
        // Masking happens in place before the summary and DTW, so rejected frames are not counted
        // as voiced and reach alignment only as NaN.
        clampPitchToRange(studentMidi, rejectLower, rejectUpper);
        long t2 = System.currentTimeMillis();
        Log.i(TAG, "提取WAV音高：" + pr.pitchHz.length + " 帧，耗时 " + (t2 - t1) + "ms");

        logDiagnosticSummary(midiParseInfo, studentMidi, pr);

        // 4. DTW 对齐
        DTWAligner.Result dtwResult = DTWAligner.align(midiCurve, studentMidi);
        long t3 = System.currentTimeMillis();
        Log.i(TAG, "DTW路径长度=" + dtwResult.path.length + "，耗时=" + (t3 - t2) + "ms");

        logFramePreview(midiCurve, studentMidi, dtwResult);

        // 5. 评分
        PitchScorer.Score score = PitchScorer.evaluate(midiCurve, dtwResult.alignedStudent);
        long t4 = System.currentTimeMillis();
        Log.i(TAG, String.format("评分完成：总分=%.1f 参与帧数=%d 平均绝对偏差=%.1f 完美=%.0f%% 良好=%.0f%% 一般=%.0f%% 跑调=%.0f%% 总耗时=%dms",
                score.overallScore, score.totalFrames, score.meanAbsErrorCents,
                score.perfectRatio * 100, score.goodRatio * 100, score.okRatio * 100, score.outOfTuneRatio * 100, t4 - t0));

        // 6. 填充 FullResult
        FullResult fr = new FullResult();
        // The result holds the same array and object references used during the run, so later
        // changes through FullResult affect these shared instances.
        fr.score = score;
        fr.midiInfo = midiParseInfo;
        fr.midiPitchCurve = midiCurve;
        fr.studentMidi = studentMidi;
        fr.dtwResult = dtwResult;
        fr.sampleRate = sampleRate;
        fr.hopSamples = hopSamples;
        return fr;
    }

    /** 只返回 Score。 */
    public static PitchScorer.Score evaluateSync(File midiFile, File wavFile,
                                                 int sampleRateFallback, int hopSamples) throws Exception {
        // Runs the whole pipeline and drops every intermediate value except the score.
        return evaluateFullSync(midiFile, wavFile, sampleRateFallback, hopSamples).score;
    }

    /**
     * 将超出 [minMidi, maxMidi] 范围的值置为 NaN（原地修改）。
     */
    private static void clampPitchToRange(float[] midi, float minMidi, float maxMidi) {
        for (int i = 0; i < midi.length; i++) {
            // Bounds are inclusive, values that are already NaN are left unchanged, and the array
            // is modified in place.
            if (!Float.isNaN(midi[i]) && (midi[i] < minMidi || midi[i] > maxMidi)) {
                midi[i] = Float.NaN;
            }
        }
    }

    private static void logDiagnosticSummary(MidiParser.ParseInfo midiInfo,
                                             float[] studentMidi,
                                             PitchExtractor.Result pr) {
        // The MIDI side is read from the parser's precomputed summary, while the WAV side is
        // computed here from the masked curve, so its voiced count excludes rejected frames.
        int mF = midiInfo.frames, mNN = midiInfo.nonNaNFrames;
        double mS = midiInfo.totalSeconds;
        float mMin = midiInfo.pitchMin, mMax = midiInfo.pitchMax;

        int wF = pr.pitchHz.length;
        int wNN = countNonNaN(studentMidi);
        float[] wRange = pitchRange(studentMidi);
        // The duration is frames × hop / rate; for example, 1000 frames × 512 / 44100 ≈ 11.61 s.
        double wS = (double) (pr.pitchHz.length * pr.hopSamples) / pr.sampleRate;

        Log.i(TAG, "==== 诊断 ==== "
                + String.format("MIDI(%.2fs %d帧 nonNaN=%d pitch=[%.1f~%.1f])", mS, mF, mNN, mMin, mMax)
                + " vs "
                + String.format("WAV(%.2fs %d帧 nonNaN=%d pitch=[%.1f~%.1f])", wS, wF, wNN, wRange[0], wRange[1])
                + " "
                + String.format("|| 时长比=%.2f 帧数比=%.2f",
                mS > 0 ? wS / mS : 0,
                mF > 0 ? (double) wF / mF : 0));
    }

    private static void logFramePreview(float[] midiCurve, float[] wavRaw,
                                        DTWAligner.Result dtw) {
        // Each row shows at most DIAG_PREVIEW_FRAMES values, so rows of equal length line up
        // column by column.
        Log.i(TAG, "MIDI pitch: " + formatPitchPreview(midiCurve, true, DIAG_PREVIEW_FRAMES));
        Log.i(TAG, "WAV  orig: " + formatPitchPreview(wavRaw, false, DIAG_PREVIEW_FRAMES));
        Log.i(TAG, "WAV aligned: " + formatPitchPreview(dtw.alignedStudent, false, DIAG_PREVIEW_FRAMES));
        Log.i(TAG, "Error(st): " + formatErrorPreview(midiCurve, dtw.alignedStudent, DIAG_PREVIEW_FRAMES));
        Log.i(TAG, "Path(前" + DIAG_PATH_PREVIEW + "): " + formatPathPreview(dtw.path, DIAG_PATH_PREVIEW));
    }

    /**
     * Every cell is five characters wide and NaN prints as "--", so rows line up; MIDI values are
     * truncated to whole semitones, and student values keep one decimal.
     */
    private static String formatPitchPreview(float[] curve, boolean isMidi, int limit) {
        int n = Math.min(curve.length, limit);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) sb.append(' ');
            if (Float.isNaN(curve[i])) {
                sb.append("   --");
            } else if (isMidi) {
                sb.append(String.format("%5d", (int) curve[i]));
            } else {
                sb.append(String.format("%5.1f", curve[i]));
            }
        }
        return sb.toString();
    }

    /**
     * The error is the student value minus the reference in semitones, such as 69.3 against 69
     * giving "+0.3"; a cell prints "--" when either value is NaN, and the count stops at the
     * shorter curve.
     */
    private static String formatErrorPreview(float[] mC, float[] sC, int limit) {
        int n = Math.min(Math.min(mC.length, sC.length), limit);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) sb.append(' ');
            if (!Float.isNaN(mC[i]) && !Float.isNaN(sC[i])) {
                sb.append(String.format("%+5.1f", sC[i] - mC[i]));
            } else {
                sb.append("   --");
            }
        }
        return sb.toString();
    }

    /**
     * Each entry prints as [path[i][0]→path[i][1]], up to the given limit.
     */
    private static String formatPathPreview(int[][] path, int limit) {
        int n = Math.min(path.length, limit);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) sb.append(' ');
            sb.append("[").append(path[i][0]).append("→").append(path[i][1]).append("]");
        }
        return sb.toString();
    }

    // ── 工具方法 ──

    private static int countNonNaN(float[] arr) {
        int cnt = 0;
        for (float v : arr) {
            if (!Float.isNaN(v)) cnt++;
        }
        return cnt;
    }

    /**
     * Returns {0, 0} when the array is empty or all NaN, so the summary never prints NaN bounds;
     * otherwise it returns the smallest and largest non-NaN values.
     */
    private static float[] pitchRange(float[] midi) {
        float min = Float.NaN, max = Float.NaN;
        for (float v : midi) {
            if (!Float.isNaN(v)) {
                if (Float.isNaN(min) || v < min) min = v;
                if (Float.isNaN(max) || v > max) max = v;
            }
        }
        return Float.isNaN(min) ? new float[]{0, 0} : new float[]{min, max};
    }

    /** 完整评分结果，含中间诊断数据 */
    public static class FullResult {
        public PitchScorer.Score score;
        public MidiParser.ParseInfo midiInfo;
        public float[] midiPitchCurve;      // MIDI 参考音高曲线
        public float[] studentMidi;         // WAV 音高曲线（MIDI 半音，已按范围置 NaN）
        public DTWAligner.Result dtwResult; // DTW 对齐结果（含路径）
        public int sampleRate;              // WAV 实际采样率
        public int hopSamples;              // hop 大小
    }
}
