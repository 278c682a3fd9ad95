/*
 * Holds one listed app's values: the constructor sets all four fields and the class offers only
 * getters, so a row reads the same values each time it is drawn.
 */
package app.model;

/**
 * One app listed by AdsLearnEnglishActivity: name, description, package and icon drawable.
 */
public class Record {
    private String name;
    private String description;
    private String packageName;
    /**
     * A drawable resource id, which ActivityListAdapter passes to ImageView.setImageResource.
     */
    private int iconId;

    public Record(String name, String description, String packageName, int iconId) {
        this.name = name;
        this.description = description;
        this.packageName = packageName;
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getIconId() {
        return iconId;
    }
}
