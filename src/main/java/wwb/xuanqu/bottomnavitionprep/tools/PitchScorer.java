package wwb.xuanqu.bottomnavitionprep.tools;

/**
 * 参考音高 vs 检测音高 → 准确率评分
 * =====================================================================
 *
 * 【评分维度】（每个维度独立看，教老师按需取舍）
 *   ① 平均偏差 meanErrorCents     —— 整体跑调方向（正=偏高，负=偏低）
 *   ② 绝对平均偏差 meanAbsError   —— 抖动大小（越小越稳）
 *   ③ 完美率 perfectRatio         —— |偏差|<10cent 的帧占比
 *   ④ 良好率 goodRatio            —— 10cent<=|偏差|<50cent 的帧占比
 *   ⑤ 可接受率 okRatio            —— 50cent<=|偏差|<100cent 的帧占比
 *   ⑥ 走调率 outOfTuneRatio       —— |偏差|>=100cent 的帧占比
 *   ⑦ 标准差 stdErrorCents        —— 偏差离散程度（高=飘，低=稳）
 *
 * 【Cent 单位】
 *   100 cent = 1 半音 = 1 个 MIDI 编号
 *   12 半音 = 1 倍频（如 C5 → C6）
 * =====================================================================
 */
public class PitchScorer {

    /** 评分结果 */
    public static class Score {
        public int    totalFrames;       // 有效帧数（两边都有音高的帧）
        public double perfectRatio;      // 完美率 <10cent，0~1
        public double goodRatio;         // 良好率 <50cent，0~1
        public double okRatio;           // 可接受率 <100cent，0~1
        public double outOfTuneRatio;    // 走调率 >=100cent，0~1
        public double meanErrorCents;    // 平均偏差（正=偏高，负=偏低）
        public double meanAbsErrorCents; // 绝对平均偏差（稳定度指标）
        public double stdErrorCents;     // 标准差（离散程度）
        public double overallScore;      // 综合评分 0~100（越高越好）

        // 逐帧偏差(cent)，NaN=该帧跳过，调试/绘图用
        public float[] perFrameErrorCents;
    }

    // ===========================================================
    /**
     * 主评分方法
     *
     * @param reference 参考音高数组（MIDI，NaN=该帧为静音）
     * @param detected  检测音高数组（MIDI，NaN=未检测到）
     * @return 评分结果
     *
     * 评分公式：
     *   差值 = (detected - reference) 折叠到 [-6, 6) 半音内（忽略八度差）
     *   cent = 差值 * 100
     */
    public static Score evaluate(float[] reference, float[] detected) {
        int frameCount = Math.min(reference.length, detected.length);
        Score s = new Score();
        s.perFrameErrorCents = new float[frameCount];

        int valid = 0;          // 两边都有音高的帧
        int perfect = 0, good = 0, ok = 0, bad = 0;
        double errorSum = 0, absErrorSum = 0, errorSqSum = 0;

        for (int i = 0; i < frameCount; i++) {
            float r = reference[i];
            float d = detected[i];

            if (Float.isNaN(r) || Float.isNaN(d)) {
                // 任一帧为静音，本帧跳过（不计入评分）
                s.perFrameErrorCents[i] = Float.NaN;
                continue;
            }

            float diff = (d - r) % 12f;      // MIDI 差值，折到一个八度内
            float absCent;
            if (diff >= 6)      {
                diff -= 12;
            }
            if (diff < -6)      {
                diff += 12;
            }
            float cent = diff * 100f;        // 半音 → cent
            s.perFrameErrorCents[i] = cent;
            absCent = (float) Math.abs(cent);

            valid++;
            errorSum     += cent;
            absErrorSum  += absCent;
            errorSqSum   += cent * cent;

            if      (absCent <  10) perfect++;
            else if (absCent <  50) good++;
            else if (absCent < 100) ok++;
            else                    bad++;
        }

        s.totalFrames = valid;
        if (valid == 0) {
            // 全帧静音，返回全 0
            s.meanErrorCents   = 0;
            s.meanAbsErrorCents = 0;
            s.stdErrorCents    = 0;
            s.perfectRatio     = 0;
            s.goodRatio        = 0;
            s.okRatio          = 0;
            s.outOfTuneRatio   = 0;
            s.overallScore     = 0;
            return s;
        }

        s.meanErrorCents    = errorSum / valid;
        s.meanAbsErrorCents = absErrorSum / valid;
        double var = errorSqSum / valid - s.meanErrorCents * s.meanErrorCents;
        s.stdErrorCents     = Math.sqrt(Math.max(0, var));
        s.perfectRatio      = (double) perfect / valid;
        s.goodRatio         = (double) good / valid;
        s.okRatio           = (double) ok / valid;
        s.outOfTuneRatio    = (double) bad / valid;

        // 综合评分（100 - 绝对平均偏差，裁剪到 0~100）
        double score = 100.0 - s.meanAbsErrorCents;
        if (score < 0)   score = 0;
        if (score > 100) score = 100;
        s.overallScore = score;

        return s;
    }

    /** 返回格式化摘要字符串 */
    public static String toSummaryString(Score s) {
        return String.format("",
                s.overallScore, s.meanAbsErrorCents,
                s.perfectRatio * 100, s.goodRatio * 100,
                s.okRatio * 100,     s.outOfTuneRatio * 100);
    }
}
