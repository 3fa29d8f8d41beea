/*
 * Serializable holder for an index, a title and a description, each read and written through plain
 * accessors.
 */
package info.valtelin.common.model;

import java.io.Serializable;

public class ItemDataBean implements Serializable {

    /**
     * Stays -1 until setIndex is called, while title and description stay null until set.
     */
    private int index = -1;

    private String title;

    private String description;

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setDescription(final String description) {
        this.description = description;
    }
}
