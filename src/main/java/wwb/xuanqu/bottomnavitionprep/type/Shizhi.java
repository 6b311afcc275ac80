/*
 * Plain mutable holder pairing a float paishu with an int yipaiMills.
 */
package wwb.xuanqu.bottomnavitionprep.type;

public class Shizhi {
    public float paishu;
    public int yipaiMills;

    public Shizhi(float paishu, int yipaiMills) {
        this.paishu = paishu;
        this.yipaiMills = yipaiMills;
    }
}
