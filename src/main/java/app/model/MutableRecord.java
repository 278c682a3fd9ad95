package app.model;

/**
 * One word of Activity_Select_Game: the keyword, its meaning and its bookmark flag.
 */
public class MutableRecord {
    private String keyword;
    private String meaning;
    private int flag;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
