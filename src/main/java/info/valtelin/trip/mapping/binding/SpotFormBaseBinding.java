/*
 * Holds twenty-one widget references as public final fields. Each is assigned once in the
 * constructor from views a subclass looks up and passes in; SpotDetailViewBinding is one such
 * subclass. The constructor takes twenty-three views, and its NestedScrollView argument fills two
 * fields, so twenty distinct views are kept. Subclasses supply setModel.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import info.valtelin.trip.mapping.adapters.SpotDetailViewFragment;

/**
 * Base binding for the spot detail view. Some constructor parameters are accepted but not kept.
 */
public abstract class SpotFormBaseBinding extends ViewDataBinding {

    public abstract void setModel(SpotDetailViewFragment model);
    /**
     * These fields are public and final, so callers read the views directly and none can be
     * replaced after construction.
     */
    public final AppCompatButton buttonOk;
    public final AppCompatTextView editAddress;
    public final AppCompatTextView editName;
    public final AppCompatTextView editMemo;
    public final AppCompatTextView editTel;
    public final AppCompatTextView editUrl;
    public final ImageView iconAddress;
    public final ImageView iconName;
    public final ImageView iconTel;
    public final ImageView iconUrl;
    public final SeekBar rangeSeekBar;
    /**
     * In both the range and the sub-range groups, the parameter list takes unit before value.
     * Swapping them still compiles because both are TextView, so arguments must be placed by
     * position.
     */
    public final TextView rangeUnit;
    public final TextView rangeValue;
    public final NestedScrollView scrollView;
    /**
     * Set from the same argument as scrollView, so both names always refer to one view.
     */
    public final NestedScrollView rootLayout;
    public final SwitchCompat notificationSwitch;
    public final SwitchCompat subNotificationSwitch;
    public final ImageView thumbnail;
    public final SeekBar subRangeSeekBar;
    public final TextView subRangeUnit;
    public final TextView subRangeValue;
    /**
     * layoutDetail, rangeLabel and subRangeLabel are not stored.
     */
    protected SpotFormBaseBinding(Object _bindingComponent, View root, int localFieldCount, AppCompatButton buttonOk, AppCompatTextView editAddress, AppCompatTextView editName, AppCompatTextView editMemo, AppCompatTextView editTel, AppCompatTextView editUrl, ImageView iconAddress, ImageView iconName, ImageView iconTel, ImageView iconUrl, LinearLayout layoutDetail, SeekBar rangeSeekBar, TextView rangeLabel, TextView rangeUnit, TextView rangeValue, NestedScrollView scrollView, SwitchCompat notificationSwitch, SwitchCompat subNotificationSwitch, ImageView thumbnail, SeekBar subRangeSeekBar, TextView subRangeLabel, TextView subRangeUnit, TextView subRangeValue) {
        super(_bindingComponent, root, localFieldCount);
        this.buttonOk = buttonOk;
        this.editAddress = editAddress;
        this.editName = editName;
        this.editMemo = editMemo;
        this.editTel = editTel;
        this.editUrl = editUrl;
        this.iconAddress = iconAddress;
        this.iconName = iconName;
        this.iconTel = iconTel;
        this.iconUrl = iconUrl;
        this.rangeSeekBar = rangeSeekBar;
        this.rangeUnit = rangeUnit;
        this.rangeValue = rangeValue;
        this.scrollView = scrollView;
        this.rootLayout = scrollView;
        this.notificationSwitch = notificationSwitch;
        this.subNotificationSwitch = subNotificationSwitch;
        this.thumbnail = thumbnail;
        this.subRangeSeekBar = subRangeSeekBar;
        this.subRangeUnit = subRangeUnit;
        this.subRangeValue = subRangeValue;
    }
}
