/*
 * Describes one tutorial page: an image resource id, background and text colors, a title and a
 * description. It is serializable so that TutorialActivity can receive a list of them in an intent
 * extra.
 */
package info.valtelin.common.model;

import java.io.Serializable;

public class TutorialDataBean implements Serializable {
    /**
     * -1 means no image has been set.
     */
    private int imageResId = -1;
    /**
     * The ARGB defaults are an opaque black background and opaque white text.
     */
    private int backgroundColor = 0xFF000000;
    private int textColor = 0xFFFFFFFF;
    /**
     * Both text fields start non-null, so a page built without them shows empty text rather than
     * null.
     */
    private String title = "";
    private String description = "";

    public int getImageResId() {
        return imageResId;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public void setImageResId(final int value) {
        imageResId = value;
    }

    public void setBackgroundColor(final int value) {
        backgroundColor = value;
    }

    public void setTextColor(final int value) {
        textColor = value;
    }

    public void setDescription(final String value) {
        description = value;
    }

    public void setTitle(final String value) {
        title = value;
    }
}
