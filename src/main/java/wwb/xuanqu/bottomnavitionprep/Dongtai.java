/*
 * Holds one entry's title, nickname, zhunquedu, speed, lianxiTime and lianxiMode. Every field is
 * set once in the constructor and can only be read through getters afterward.
 */
package wwb.xuanqu.bottomnavitionprep;

public class Dongtai {
    private String title;
    private String nickname;
    private String zhunquedu;
    private int speed;
    private String lianxiTime;
    private String lianxiMode;

    /**
     * Five of the six parameters are Strings, so callers must keep this order; only speed, the
     * fourth, is an int.
     */
    public Dongtai(String title,String nickname,String zhunquedu,int speed,String lianxiTime,String lianxiMode) {
        this.title = title;
        this.nickname = nickname;
        this.zhunquedu = zhunquedu;
        this.speed = speed;
        this.lianxiTime = lianxiTime;
        this.lianxiMode = lianxiMode;
    }

    public String getTitle() {
        return title;
    }

    public String getNickname() {
        return nickname;
    }

    public String getZhunquedu() {
        return zhunquedu;
    }

    public int getSpeed() {
        return speed;
    }

    public String getLianxiTime() {
        return lianxiTime;
    }

    public String getLianxiMode(){
        return lianxiMode;
    }

}
