/*
 * Mutable note record holding yinming, yingao, a note number and the ints x, y and dis, all set by
 * either constructor.
 */
package wwb.xuanqu.bottomnavitionprep.type;

public class Yinfu {
    public String yinming;
    public String yingao;
    public String currentQudiao;
    public int noteNum;
    public int x, y, dis;
    public boolean right = true;

    public Yinfu(String yinming, String yingao, int noteNum, int x, int y, int dis) {
        this.yinming = yinming;
        this.yingao = yingao;
        this.noteNum = noteNum;
        this.x = x;
        this.y = y;
        this.dis = dis;
    }

    /**
     * Same as the six-argument constructor but also sets currentQudiao, which otherwise stays
     * null; right starts true in both.
     */
    public Yinfu(String yinming, String yingao, int noteNum, int x, int y, int dis, String currentQudiao) {
        this.yinming = yinming;
        this.yingao = yingao;
        this.noteNum = noteNum;
        this.x = x;
        this.y = y;
        this.dis = dis;
        this.currentQudiao = currentQudiao;
    }
}
