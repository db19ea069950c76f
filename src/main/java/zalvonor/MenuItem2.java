package zalvonor;

/**
 * type and title return this, so calls can be chained. mId and mName start empty, and mTitle stays
 * null until title is called.
 */
public class MenuItem2 {

    public String mId = "";
    public String mName = "";
    private String mTitle;
    public boolean mChecked;
    private int mType;

    /**
     * Empty constructor
     */
    public MenuItem2() {
    }

    /**
     * Constructor
     */
    public MenuItem2(String uuid, String name) {

        mId = uuid;
        mName = name;
    }

    /**
     * Sets the type and returns this item
     */
    public MenuItem2 type(int type) {
        mType = type;
        return this;
    }

    /**
     * Getter for Type
     */
    public int getType() {
        return mType;
    }

    public MenuItem2 title(String title) {
        mTitle = title;
        return this;
    }

    /**
     * Getter for Title
     */
    public String getTitle() {
        return mTitle;
    }

}
