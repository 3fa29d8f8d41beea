/*
 * Serializable BaseObservable that exposes a label and two int bounds through getters only. With
 * no setters, these keep null and 0 unless deserialization restores them.
 */
package info.valtelin.common.model;

import androidx.databinding.BaseObservable;

import java.io.Serializable;

public class ObservableDataBean extends BaseObservable implements Serializable {

    private String label;

    private int minValue;
    private int maxValue;

    public String getLabel() {
        return label;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }
}
