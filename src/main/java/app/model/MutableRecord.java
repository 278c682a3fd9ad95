package app.model;

/**
 * One word of Activity_Select_Game: the keyword (name), its meaning (value) and its flag (count).
 */
public class MutableRecord {
    private String name;
    private String value;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
