/*
 * Serializable holder for start and end resource ids, a tint color and two Class targets, all set
 * and read through accessors. setCaption accepts a value but keeps nothing.
 */
package info.valtelin.common.model;

import java.io.Serializable;

public class NavigationDataBean implements Serializable {

    /**
     * Both ids use -1 to mean that none has been set.
     */
    private int startResId = -1;
    private int endResId = -1;
    /**
     * Class objects are serializable, so both targets survive when the bean is serialized; each is
     * null until set.
     */
    private Class primaryTarget;
    private Class secondaryTarget;
    /**
     * Opaque black in ARGB until setTintColor changes it.
     */
    private int tintColor = 0xFF000000;

    public int getStartResId() {
        return startResId;
    }

    public int getEndResId() {
        return endResId;
    }

    public int getTintColor() {
        return tintColor;
    }

    public Class getSecondaryTarget() {
        return secondaryTarget;
    }

    public Class getPrimaryTarget() {
        return primaryTarget;
    }

    public void setStartResId(int startResId) {
        this.startResId = startResId;
    }

    public void setCaption(String caption) {
        // The caption is not stored.
    }

    public void setEndResId(int endResId) {
        this.endResId = endResId;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    public void setSecondaryTarget(Class secondaryTarget) {
        this.secondaryTarget = secondaryTarget;
    }

    public void setPrimaryTarget(Class primaryTarget) {
        this.primaryTarget = primaryTarget;
    }
}
