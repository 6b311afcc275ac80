package wwb.xuanqu.bottomnavitionprep;

import java.io.Serializable;

/**
 * A score: title, key, meter, tempo and the score text, with where it comes from. It travels
 * between screens as the extra "yuequ". viewType picks the list row: 0 a group header, 1 a plain
 * row, 2 a row of the user's own scores with the context menu.
 */
public class Yuequ implements Serializable {
    private Integer id = 0;
    private String name;
    private String qudiao;
    private String paihao;
    private int speed = 60;
    private String yuepu;
    private String leibie = "";
    private String biaoqian = "";
    private String creater = "";
    private int viewType = 1;

    /** A row of the user's own scores (YuepuTable). */
    public Yuequ(int id, String name, String qudiao, int speed, String yuepu) {
        this(id, name, qudiao, null, speed, yuepu);
    }

    /** A row of the user's own scores (YuepuTable). */
    public Yuequ(int id, String name, String qudiao, String paihao, int speed, String yuepu) {
        this.id = id;
        this.name = name;
        this.qudiao = qudiao;
        this.paihao = paihao;
        this.speed = speed;
        this.yuepu = yuepu;
        this.viewType = 2;
    }

    /** A score shipped with the app. */
    public Yuequ(String name, String qudiao, String yuepu) {
        this(name, qudiao, null, yuepu);
    }

    /** A score shipped with the app. */
    public Yuequ(String name, String qudiao, String paihao, String yuepu) {
        this.name = name;
        this.qudiao = qudiao;
        this.paihao = paihao;
        this.yuepu = yuepu;
    }

    /** A score of another kind (leibie), such as a shared one with its creator. */
    public Yuequ(String leibie, String name, String qudiao, String paihao, String yuepu, String creater) {
        this(name, qudiao, paihao, yuepu);
        this.leibie = leibie;
        this.creater = creater;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getQudiao() {
        return qudiao;
    }

    public String getPaihao() {
        return paihao;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getYuepu() {
        return yuepu;
    }

    public void setYuepu(String yuepu) {
        this.yuepu = yuepu;
    }

    public String getLeibie() {
        return leibie;
    }

    public String getBiaoqian() {
        return biaoqian;
    }

    public void setBiaoqian(String biaoqian) {
        this.biaoqian = biaoqian;
    }

    public String getCreater() {
        return creater;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
