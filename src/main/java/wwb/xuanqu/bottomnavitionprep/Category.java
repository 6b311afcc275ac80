package wwb.xuanqu.bottomnavitionprep;

/**
 * One row of the score-category list.
 */
public class Category {
    private String name;

    public Category(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
