/*
 * Turns one PitchEvaluator.FullResult into an indented JSON report with Chinese keys: header
 * totals, overall bias and grade percentages, per-note pitch problems and missed notes, timing
 * drift and stray notes. compose walks the reference notes three times: in its own pitch loop, in
 * analyzeRhythm and in detectExtraNotes. Each pass converts a note's start and end seconds to
 * frame indices with sr/hop and skips rests via isRestNote. Location and expected-pitch labels
 * come from an optional fuhaoList of String[] rows matched to notes by index (field 4 number, 5
 * octave marks, 6 bar). Without a usable row, labels fall back to note ordinals and MIDI-derived
 * numbers. An exception anywhere in compose becomes a one-key error JSON.
 */
package wwb.xuanqu.bottomnavitionprep.tools;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 反馈聚合器：将 PitchEvaluator.FullResult 中的结构化数据压缩为一份紧凑 JSON。
 *
 * 内容：
 *   - 小节-音 二元定位
 *   - note 层面逐音汇总（均值/比例） + 异常音列表（偏差大的才报）
 *   - 节奏：逐音级 note↔frames 映射
 *   - 多音夹音：逐帧检测偏离应有音高的异音
 */
public class FeedbackComposer {

    /**
     * Shared by every caller of the two-argument compose, so setting it changes all later reports.
     */
    private static List<String[]> sMidiFuhaoList;

    public static void setMidiFuhaoList(List<String[]> list) { sMidiFuhaoList = list; }
    public static List<String[]> getMidiFuhaoList() { return sMidiFuhaoList; }

    // ==================== 入口 ====================

    public static String compose(PitchEvaluator.FullResult r, String songTitle) {
        // Uses whatever list was last stored with setMidiFuhaoList, which may be null; null makes
        // every label fall back to MIDI pitch and note ordinal.
        return compose(r, songTitle, sMidiFuhaoList);
    }

    public static String compose(PitchEvaluator.FullResult r, String songTitle,
                                  List<String[]> fuhaoList) {
        try {
            JSONObject root = new JSONObject();

            PitchScorer.Score s = r.score;
            MidiParser.ParseInfo info = r.midiInfo;
            float[] midi = r.midiPitchCurve;
            float[] student = r.dtwResult.alignedStudent;
            int[][] path = r.dtwResult.path;
            int sr = r.sampleRate;
            int hop = r.hopSamples;
            // Seconds per analysis frame; for example, hop 512 at 22050 Hz gives about 0.0232 s,
            // which analyzeRhythm uses to turn frame counts into seconds.
            double fsSec = (double) hop / sr;

            root.put("曲目", songTitle != null ? songTitle : "未知");
            root.put("音符数", info.noteCount);
            // Multiplying by 10, rounding and dividing by 10.0 keeps one decimal, so 83.46 becomes
            // 83.5.
            root.put("应有时长", Math.round(info.totalSeconds * 10.0) / 10.0);
            root.put("总分", Math.round(s.overallScore * 10.0) / 10.0);

            // ---- 整体 ----
            JSONObject overall = new JSONObject();
            String tend;
            // A mean signed error within ±15 cents counts as centred; beyond that, the sign picks
            // sharp or flat and the magnitude is rounded to whole cents.
            if (s.meanErrorCents > 15)
                tend = "习惯性偏高 " + Math.round(s.meanErrorCents) + " 音分";
            else if (s.meanErrorCents < -15)
                tend = "习惯性偏低 " + Math.round(-s.meanErrorCents) + " 音分";
            else
                tend = "基本居中（±" + Math.round(Math.abs(s.meanErrorCents)) + " 音分）";
            overall.put("整体偏高偏低", tend);
            overall.put("平均绝对偏差", Math.round(s.meanAbsErrorCents) + " 音分");
            overall.put("稳定性", "标准差 " + Math.round(s.stdErrorCents) + " 音分");

            JSONObject comp = new JSONObject();
            // Ratios arrive as fractions from 0 to 1 and are stored as rounded whole percentages.
            comp.put("完美", Math.round(s.perfectRatio * 100.0));
            comp.put("良好", Math.round(s.goodRatio * 100.0));
            comp.put("一般", Math.round(s.okRatio * 100.0));
            comp.put("跑调", Math.round(s.outOfTuneRatio * 100.0));
            overall.put("完成度", comp);
            root.put("整体", overall);

            // ---- 逐音分析（note 层面） ----
            List<MidiParser.NoteInfo> notes = info.notes;
            JSONArray problemArr = new JSONArray();
            JSONArray missArr = new JSONArray();
            int onTargetCount = 0;

            // 预构建 note→小节内序号 映射
            int[] noteIndexInBar = buildNoteIndexInBar(notes, fuhaoList);

            for (int ni = 0; ni < notes.size(); ni++) {
                MidiParser.NoteInfo n = notes.get(ni);
                if (isRestNote(n, fuhaoList, ni)) continue;

                // Seconds times frames per second, truncated; a note from 1.0 s to 1.5 s at 22050
                // Hz with hop 512 covers frames 43 up to 64, end excluded.
                int startF = (int)(n.startSec * (double) sr / hop);
                int endF = (int)(n.endSec * (double) sr / hop);
                int s0 = Math.max(0, startF);
                int s1 = Math.min(midi.length, endF);
                // A note lying wholly outside the reference curve is skipped without being
                // reported as missed.
                if (s1 <= s0) continue;

                double sumCents = 0;
                int cnt = 0, exceeds100 = 0;
                // Unvoiced (NaN) student frames are not counted, so cnt is the number of voiced
                // frames inside the note.
                for (int f = s0; f < s1 && f < student.length; f++) {
                    if (Float.isNaN(student[f])) continue;
                    cnt++;
                    // Java's % keeps the sign, so the next two lines fold the difference into [-6,
                    // 6) semitones, ignoring octave: 74.5 against 62 gives 0.5 (+50 cents), and 69
                    // against 62 gives 7, then -5 (-500 cents).
                    float diff = (student[f] - midi[f]) % 12; // 同音级（忽略八度）
                    if (diff >= 6) diff -= 12;
                    if (diff < -6) diff += 12;
                    float cents = diff * 100f;
                    sumCents += cents;
                    // Counts frames at least a semitone off; because the test is negated, a NaN
                    // reference frame also counts as exceeding.
                    if (!(Math.abs(cents) < 100)) exceeds100++;
                }

                String loc = buildLocation(ni, notes, fuhaoList, noteIndexInBar);
                String expectedJianpu = expectedJianpu(ni, n, fuhaoList);

                // Fewer than two voiced frames marks the note as missed; it then gets no pitch
                // diagnosis and is not counted as on target.
                if (cnt < 2) {
                    JSONObject item = new JSONObject();
                    item.put("位置", loc);
                    item.put("应有音高", expectedJianpu);
                    item.put("诊断", "漏音");
                    missArr.put(item);
                    continue;
                }

                double meanBias = sumCents / cnt;
                double exceedRate = (double) exceeds100 / cnt;
                // A note is on target when its mean is within ±50 cents and fewer than 20% of its
                // frames are a semitone off.
                if (Math.abs(meanBias) < 50 && exceedRate < 0.2) {
                    onTargetCount++;
                }

                // A note is reported as a problem when its mean is beyond ±30 cents or over 20% of
                // its frames are a semitone off, so a note with a mean between 30 and 50 cents can
                // be both on target and listed here.
                if (Math.abs(meanBias) > 30 || exceedRate > 0.2) {
                    JSONObject item = new JSONObject();
                    item.put("位置", loc);
                    item.put("应有音高", expectedJianpu);
                    item.put("平均偏差", String.format("%+.0f 音分", meanBias));
                    String diag;
                    // The diagnosis is chosen by mean bias, with ±80 cents separating clear from
                    // slight; a note listed only for its exceed rate (mean within ±30) is called
                    // unstable.
                    if (meanBias > 80)
                        diag = "偏高明显，疑似按错把位或指位偏靠琴马";
                    else if (meanBias > 30)
                        diag = "略偏高，注意按指力度或位置";
                    else if (meanBias < -80)
                        diag = "偏低明显，疑似按指不到位或偏靠千金";
                    else if (meanBias < -30)
                        diag = "略偏低，注意手指是否按实";
                    else
                        diag = "不稳定，音高忽高忽低";
                    item.put("诊断", diag);
                    problemArr.put(item);
                }
            }
            if (problemArr.length() > 0) root.put("问题音", problemArr);
            if (missArr.length() > 0) root.put("漏音", missArr);
            // The numerator counts only voiced, in-tune, non-rest notes, while the denominator is
            // the full note list.
            root.put("拉对音符数", onTargetCount + "/" + notes.size());

            // ---- 节奏分析（note↔frames 映射） ----
            JSONArray rhythm = analyzeRhythm(path, notes, fuhaoList, noteIndexInBar,
                    fsSec, sr, hop);
            if (rhythm.length() > 0) root.put("节奏", rhythm);

            // ---- 多音夹音检测 ----
            JSONArray multi = detectExtraNotes(midi, student, notes, fuhaoList, noteIndexInBar, sr, hop);
            if (multi.length() > 0) root.put("多音夹音", multi);

            // Indented with two spaces per level.
            return root.toString(2);
        } catch (Exception e) {
            // JSONObject.quote escapes the message so the error text stays valid JSON.
            return "{\"error\":" + JSONObject.quote("FeedbackComposer 聚合失败: " + e.getMessage()) + "}";
        }
    }

    // ==================== 逐音级节奏分析 ====================

    private static JSONArray analyzeRhythm(int[][] path, List<MidiParser.NoteInfo> notes,
                                             List<String[]> fuhaoList, int[] noteIndexInBar,
                                             double fsSec, int sr, int hop) throws Exception {
        // Measures each non-rest note's timing from the alignment path. Rows whose first column
        // falls in the note's reference frames give the first and last second-column values seen,
        // and that span M is compared with the note's own length N.
        JSONArray arr = new JSONArray();
        if (path == null || path.length == 0 || notes == null || notes.isEmpty())
            return arr;

        for (int ni = 0; ni < notes.size(); ni++) {
            MidiParser.NoteInfo n = notes.get(ni);
            if (isRestNote(n, fuhaoList, ni)) continue;

            // 1. 找映射到此音的所有 path 帧
            int startF = (int)(n.startSec * (double) sr / hop);
            int endF = (int)(n.endSec * (double) sr / hop);

            int firstJ = -1, lastJ = -1;
            for (int p = 0; p < path.length; p++) {
                int i = path[p][0];
                int j = path[p][1];
                if (i >= startF && i < endF) {
                    if (firstJ < 0) firstJ = j;
                    lastJ = j;
                }
            }
            // A note that no path row touches is skipped.
            if (firstJ < 0 || lastJ < 0) continue;

            // 2. 计算拉伸/压缩
            int N = endF - startF;
            int M = lastJ - firstJ + 1;
            if (N <= 0) continue;

            // Only differences of at least 0.30 s are kept; with 0.0232 s frames, N = 43 and M =
            // 60 give 17 × 0.0232 ≈ 0.39 s, reported as slow, "偏慢 0.4s", while a negative value is
            // reported as fast.
            double excessSec = (M - N) * fsSec;
            if (Math.abs(excessSec) < 0.30) continue;

            JSONObject item = new JSONObject();
            String loc = buildLocation(ni, notes, fuhaoList, noteIndexInBar);
            String jianpu = expectedJianpu(ni, n, fuhaoList);
            item.put("位置", loc + "（" + jianpu + "）");
            if (excessSec > 0)
                item.put("诊断", "偏慢 " + String.format("%.1f", excessSec) + "s");
            else
                item.put("诊断", "偏快 " + String.format("%.1f", -excessSec) + "s");
            // Findings are appended in note order and later trimmed to the first ten.
            arr.put(item);
        }

        while (arr.length() > 10) arr.remove(arr.length() - 1);
        return arr;
    }

    // ==================== 多音夹音检测 ====================

    private static JSONArray detectExtraNotes(float[] midi, float[] student,
                                                List<MidiParser.NoteInfo> notes,
                                                List<String[]> fuhaoList,
                                                int[] noteIndexInBar, int sr, int hop) throws Exception {
        // A voiced frame is suspect when its octave-folded distance from the reference exceeds 2
        // semitones; three or more suspect frames report the note, naming the first stray pitch in
        // jianpu.
        JSONArray arr = new JSONArray();
        if (notes == null) return arr;

        for (int ni = 0; ni < notes.size(); ni++) {
            MidiParser.NoteInfo n = notes.get(ni);
            if (isRestNote(n, fuhaoList, ni)) continue;

            int startF = (int)(n.startSec * (double) sr / hop);
            int endF = (int)(n.endSec * (double) sr / hop);
            int s0 = Math.max(0, startF);
            // Clamped to both curves, so whichever is shorter ends the scan.
            int s1 = Math.min(Math.min(midi.length, student.length), endF);

            int suspectFrames = 0;
            float firstSuspectPitch = Float.NaN;
            float firstSuspectSec = -1;
            for (int f = s0; f < s1; f++) {
                if (Float.isNaN(student[f])) continue;
                float diff = Math.abs(student[f] - midi[f]);
                diff = diff % 12;
                // Folds the distance to 0–6 semitones, ignoring octave and direction: 66 against
                // 62 gives 4 and is suspect, while 73 against 62 gives 11, then 1, and is not.
                if (diff > 6) diff = 12 - diff;
                if (diff > 2) {
                    suspectFrames++;
                    if (firstSuspectSec < 0) {
                        firstSuspectPitch = student[f];
                        // Also serves as the marker that the first suspect frame has already been
                        // recorded.
                        firstSuspectSec = f * hop / (float) sr;
                    }
                }
            }

            if (suspectFrames < 3) continue;

            JSONObject item = new JSONObject();
            String loc = buildLocation(ni, notes, fuhaoList, noteIndexInBar);
            String jianpu = expectedJianpu(ni, n, fuhaoList);
            // Rounded to the nearest semitone before naming, so 65.6 becomes 66, which is named
            // "3".
            int pitchInt = Math.round(firstSuspectPitch);
            String extraName = fallbackMidiToJianpu(pitchInt);
            item.put("位置", loc);
            item.put("应有音高", jianpu);
            item.put("出现异音", extraName);
            item.put("诊断", "在 " + jianpu + " 音中插入了 " + extraName);
            // After the loop, only the first five notes in order are kept.
            arr.put(item);
        }

        while (arr.length() > 5) arr.remove(arr.length() - 1);
        return arr;
    }

    // ==================== 辅助方法 ====================

    private static boolean isRestNote(MidiParser.NoteInfo n, List<String[]> fuhaoList, int ni) {
        // A non-positive MIDI pitch, or a fuhao row that is null or has at most four fields, marks
        // a rest; notes beyond the list's end are judged by pitch alone.
        if (n.midiPitch <= 0) return true;
        if (fuhaoList != null && ni >= 0 && ni < fuhaoList.size()) {
            String[] parts = fuhaoList.get(ni);
            if (parts == null || parts.length <= 4) return true; // 休止符
        }
        return false;
    }

    private static int[] buildNoteIndexInBar(List<MidiParser.NoteInfo> notes,
                                              List<String[]> fuhaoList) {
        // Numbers non-rest notes within each bar from 1, restarting whenever the bar field (index
        // 6) changes between consecutive rows; a rest keeps the current count, so a rest opening a
        // bar gets 0. Bars 1, 1, 1, 2 with the second row a rest give 1, 1, 2, 1.
        int n = notes.size();
        int[] result = new int[n];
        if (fuhaoList == null) {
            for (int i = 0; i < n; i++) result[i] = i + 1;
            return result;
        }
        int prevBar = -1;
        int indexInBar = 0;
        for (int i = 0; i < n; i++) {
            if (i >= fuhaoList.size()) {
                result[i] = i + 1;
                continue;
            }
            String[] parts = fuhaoList.get(i);
            boolean isRest = (parts == null || parts.length <= 4);
            int bar = -1;
            if (parts != null && parts.length >= 7) {
                // A missing or unparsable bar field leaves -1, so consecutive rows like that are
                // treated as one bar.
                try { bar = Integer.parseInt(parts[6]); } catch (Exception e) {}
            }
            if (bar != prevBar) {
                prevBar = bar;
                indexInBar = 0;
            }
            if (!isRest) indexInBar++;
            result[i] = indexInBar;
        }
        return result;
    }

    private static String jianpuFromFuhao(String[] parts) {
        // "-" tells expectedJianpu the row is unusable so it falls back to the MIDI pitch; a row
        // of four fields or fewer is a rest, "0".
        if (parts == null) return "-";
        if (parts.length <= 4) return "0";
        String num = parts.length > 4 && parts[4] != null ? parts[4] : "";
        String oct = parts.length > 5 && parts[5] != null ? parts[5] : "";
        // A blank number becomes "0"; the octave field is appended as stored.
        return (num.isEmpty() ? "0" : num) + oct;
    }

    private static String buildLocation(int ni, List<MidiParser.NoteInfo> notes,
                                         List<String[]> fuhaoList, int[] noteIndexInBar) {
        // Uses one of three label forms: an ordinal when the row is absent or lacks a bar field, a
        // rest label when the in-bar number is not positive, and otherwise bar plus position.
        String jianpu = expectedJianpu(ni, notes.get(ni), fuhaoList);
        if (fuhaoList == null || ni >= fuhaoList.size()) {
            return "第" + (ni + 1) + "个音（简谱" + jianpu + "）";
        }
        String[] parts = fuhaoList.get(ni);
        if (parts == null || parts.length < 7) {
            return "第" + (ni + 1) + "个音（简谱" + jianpu + "）";
        }
        String bar = parts[6];
        int idx = ni < noteIndexInBar.length ? noteIndexInBar[ni] : -1;
        if (idx <= 0)
            return "第" + bar + "小节休止符（简谱" + jianpu + "）";
        return "第" + bar + "小节第" + idx + "个音（简谱" + jianpu + "）";
    }

    private static String expectedJianpu(int ni, MidiParser.NoteInfo n,
                                          List<String[]> fuhaoList) {
        if (fuhaoList != null && ni >= 0 && ni < fuhaoList.size()) {
            String jp = jianpuFromFuhao(fuhaoList.get(ni));
            if (jp != null && !jp.equals("-")) return jp;
        }
        // Used when no usable fuhao row exists for this note.
        return fallbackMidiToJianpu(n.midiPitch);
    }

    private static String fallbackMidiToJianpu(int midi) {
        // Names a MIDI pitch as a jianpu degree with 62 as 1: the offset from 62 splits into
        // octave and semitone, octaves become marks, and off-scale semitones take the nearest
        // degree plus an accidental, so 74 gives "1^".
        if (midi <= 0) return "0";
        int D4 = 62;
        int simplified = midi - D4;
        int[] noteNums = {1, 2, 3, 4, 5, 6, 7};
        int[] semitones = {0, 2, 4, 5, 7, 9, 11};
        int oct = simplified / 12;
        int semi = simplified % 12;
        // Java division truncates toward zero, so negative offsets need this step: 60 gives offset
        // -2, octave 0 and remainder -2, corrected to octave -1 and semitone 10.
        if (semi < 0) { semi += 12; oct--; }
        int numIdx = -1;
        for (int i = 0; i < 7; i++) {
            if (semi == semitones[i]) { numIdx = noteNums[i]; break; }
        }
        if (numIdx < 0) {
            int closest = 0, minD = 99;
            // Ties go to the lower degree: semitone 10 is one step from both 6 and 7, so 6 is
            // picked and 60 becomes "6.#".
            for (int i = 0; i < 7; i++) {
                int d = Math.abs(semi - semitones[i]);
                d = Math.min(d, 12 - d);
                if (d < minD) { minD = d; closest = i; }
            }
            int num = noteNums[closest];
            int diff = (semi - semitones[closest] + 12) % 12;
            String acc;
            if (diff <= 6) acc = "#";
            else acc = "b";
            return formatJianpuWithCaret(num, oct) + acc;
        }
        return formatJianpuWithCaret(numIdx, oct);
    }

    private static String formatJianpuWithCaret(int num, int octave) {
        // Appends one "^" per octave above and one "." per octave below, so (3, -2) gives "3..".
        StringBuilder sb = new StringBuilder();
        sb.append(num);
        if (octave > 0) {
            for (int i = 0; i < octave; i++) sb.append("^");
        } else if (octave < 0) {
            for (int i = 0; i < -octave; i++) sb.append(".");
        }
        return sb.toString();
    }
}
