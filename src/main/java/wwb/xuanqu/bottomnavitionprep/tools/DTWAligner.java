package wwb.xuanqu.bottomnavitionprep.tools;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DTWAligner —— Dynamic Time Warping 对齐工具类
 *
 * 设计要点：
 * 1. 以“示范（reference/teacher）”的逻辑索引为主轴：输出长度 == reference.length。
 * 2. 对示范的每个逻辑帧 i，寻找与之对齐的“学生”帧，并输出该帧的值。
 * 3. 帧比较使用“pitch-class 距离（模12）”更贴合音乐语义（+/-构成同一 pc）。
 * 4. 增强带宽，解决长度差异较大的场景。
 *
 * 约定：
 * - 输入与输出均为 float[] 的 pitch 序列，NaN 代表 rest（未检测到音高）。
 * - 内部在 DTW 时对 NaN 做“该帧置为上一有效值”的处理；在回填时优先使用原始值（若原始值为 NaN，则以填充后的值兜底）。
 */
public class DTWAligner {

    /**
     * 对齐结果：
     * - alignedStudent：与 reference 等长的对齐后学生序列
     * - path：对齐路径（每个点为 [refIndex, stuIndex]）
     */
    public static class Result {
        public final float[] alignedStudent; // 与 reference 等长的对齐后序列
        public final int[][] path;           // 对齐路径

        Result(float[] aligned, int[][] p) {
            this.alignedStudent = aligned;
            this.path = p;
        }
    }

    /**
     * 主对齐流程：在逻辑帧级别以 reference 为主轴，对齐 student。
     *
     * @param reference 目标序列（示范） 音高/NaN
     * @param student   学生序列（待对齐） 音高/NaN
     * @return 对齐后的学生序列（长度==reference.length）与对齐路径
     */
    public static Result align(float[] reference, float[] student) {
        int n = reference.length, m = student.length;
        if (n == 0 || m == 0) {
            // If either input is empty, the result is an empty array and an empty path, not an
            // array of reference length.
            return new Result(new float[0], new int[0][2]);
        }

        // 1) 帧预处理：NaN → 上一有效值（用于 DTW 内距离与路径完整性）
        //    说明：DTW 需要规划路径，若遇 NaN 会导致距离失真，因此先填补到连续域来做最优路径搜索。
        float[] refFill = fillNaN(reference);
        float[] stuFill = fillNaN(student);

        // 2) 频带约束（带宽）设计
        //    基础带宽：对角线附近最多允许 band 步的偏离（约束 j 的范围）。
        //    建议：band >= abs(n - m) 且 band >= 0.3 * max(n, m)。
        int band = Math.max(Math.abs(n - m), (int) (Math.max(n, m) * 0.30f));
        //    若长度差异显著（比例 > 1.6），进一步放宽带宽，以容纳较大速度差。
        double ratio = Math.max(n, m) / (double) Math.min(n, m);
        if (ratio > 1.6) {
            band = Math.max(band, (int) (Math.min(n, m) * 0.40f) + Math.abs(n - m));
        }
        // Band is at least |n-m|, so cell (n, m) lies inside the band and gets a finite cost.
        band = Math.max(band, 20);

        // 3) DTW 累积代价矩阵（(n+1) x (m+1)）
        //    行对应 reference 的帧，列对应 student 的帧。
        //    帧间距离采用“pitch-class 距离(模12)”。
        final float INF = 1e18f;
        // Cells outside the band stay INF, so the traceback never steps into them.
        float[][] D = new float[n + 1][m + 1];
        for (int i = 0; i <= n; i++) Arrays.fill(D[i], INF);
        D[0][0] = 0f;

        for (int i = 1; i <= n; i++) {
            int jStart = Math.max(1, i - band);
            int jEnd   = Math.min(m, i + band);
            float refV = refFill[i - 1];
            for (int j = jStart; j <= jEnd; j++) {
                // Circular semitone distance, always within [0, 6]. For example, 1 and 13 give 0,
                // and 0 and 11 give 1.
                float cost = Math.min(Math.abs(refV - stuFill[j - 1]) % 12.0f,
                        12.0f - (Math.abs(refV - stuFill[j - 1]) % 12.0f));
                // 经典转移：从对角/上/左三个方向的最小累积代价推进
                float prev = D[i - 1][j - 1];
                if (D[i - 1][j] < prev) prev = D[i - 1][j];
                if (D[i][j - 1] < prev) prev = D[i][j - 1];
                D[i][j] = cost + prev;
            }
        }

        // 4) 回溯对齐路径（从 (n, m) 回溯，直到任一维索引到达 0）
        //    对于单元 (i,j)，距离取决于前驱 D 的最小值。
        List<int[]> pathList = new ArrayList<>(Math.max(n, m));
        int i = n, j = m;
        // The traceback stops when either index reaches 0, so the path may not start at (0,0).
        // Unvisited reference frames are filled in step 6.
        while (i > 0 && j > 0) {
            pathList.add(new int[]{i - 1, j - 1});
            float diag = D[i-1][j-1];
            float up   = D[i-1][j];
            float left = D[i][j-1];
            // On ties the diagonal wins, then the up move, which advances only the reference.
            if (diag <= up && diag <= left) { i--; j--; }
            else if (up <= left) { i--; }
            else { j--; }
        }
        // 反转路径为从起点到 (n,m)
        int[][] path = new int[pathList.size()][2];
        for (int k = 0; k < path.length; k++) {
            path[k] = pathList.get(path.length - 1 - k);
        }

        // 5) 回填对齐后的序列（以 reference 逻辑帧为输出索引）
        //    对于每个 refIndex，取路径中最后一个与之对应的 student 索引的值。
        float[] aligned = new float[n]; // 与 reference 等长
        Arrays.fill(aligned, Float.NaN); // 先清空为 NaN；未被路径映射的帧在第 6 步兜底
        // 先按路径回填（优先使用“学生原始值”，原始为 NaN 时用填充值）
        for (int[] pr : path) {
            int idxRef = pr[0];
            int idxStu = pr[1];
            if (idxStu < 0 || idxStu >= m) continue;
            float v = student[idxStu];
            if (Float.isNaN(v)) v = stuFill[idxStu]; // 对于原始 NaN，用填充后的连续值作为兜底
            // When several path points share a reference index, the one nearer the end of the path
            // wins.
            aligned[idxRef] = v;
        }
        // 6) 兜底处理（对于没有映射到的 refIndex，取填充后学生序列中的对应帧）
        for (int k = 0; k < n; k++) {
            if (Float.isNaN(aligned[k])) {
                // 取同下标的 student 帧，越界时取最后一帧
                int si = Math.min(k, stuFill.length - 1);
                aligned[k] = stuFill[si];  // 如果原始为 NaN，stuFill[si] 已用“上一有效值”填过
            }
        }

        return new Result(aligned, path);
    }

    // 将 NaN 用“上一有效值”填补（用于 DTW 内部距离，避免 NaN 污染代价矩阵）
    private static float[] fillNaN(float[] x) {
        // The input is copied, so callers' arrays are left unchanged.
        float[] y = Arrays.copyOf(x, x.length);
        boolean hasLast = false;
        float last = 0f;
        for (int i = 0; i < y.length; i++) {
            if (!Float.isNaN(y[i])) {
                last = y[i];
                hasLast = true;
            } else if (hasLast) {
                y[i] = last;
            }
        }
        // 开头的 NaN 由反向遍历用其后的第一个有效值填补
        for (int i = y.length - 1; i >= 0; i--) {
            // Leading NaNs take the first valid value. If every value is NaN, last is still 0 and
            // the result is all zeros.
            if (Float.isNaN(y[i])) {
                y[i] = last;
            } else {
                last = y[i];
            }
        }
        return y;
    }
}
