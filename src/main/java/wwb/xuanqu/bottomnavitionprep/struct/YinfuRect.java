/*
 * Holds a yinfu string paired with an OpenCV Rect in two public, mutable fields.
 */
package wwb.xuanqu.bottomnavitionprep.struct;

import org.opencv.core.Rect;

public class YinfuRect {
    // 音符和矩形的对应关系
    public String yinfu;
    public Rect rect;

    public YinfuRect(String yinfu, Rect rect) {
        this.yinfu = yinfu;
        this.rect = rect;
    }
}
