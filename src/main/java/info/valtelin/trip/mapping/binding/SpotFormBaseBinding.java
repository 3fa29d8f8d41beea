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

import info.valtelin.trip.mapping.adapters.SpotDetailFragment2;

/**
 * Base binding for the spot detail view. Some constructor parameters are accepted but not kept.
 */
public abstract class SpotFormBaseBinding extends ViewDataBinding {

    public abstract void setModel(SpotDetailFragment2 model);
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
    public final TextView rangeLabel;
    public final TextView rangeUnit;
    public final NestedScrollView scrollView;
    public final NestedScrollView rootLayout;
    public final SwitchCompat notificationSwitch;
    public final SwitchCompat subNotificationSwitch;
    public final ImageView thumbnail;
    public final SeekBar subRangeSeekBar;
    public final TextView subRangeLabel;
    public final TextView subRangeUnit;
    /**
     * layoutDetail, rangeLabel and subRangeLabel are not stored. rangeLabel is filled from
     * valueRange and subRangeLabel from labelSubRange, so the field names do not match the views'
     * layout roles.
     */
    protected SpotFormBaseBinding(Object _bindingComponent, View root, int localFieldCount, AppCompatButton buttonOk, AppCompatTextView editAddress, AppCompatTextView editName, AppCompatTextView editMemo, AppCompatTextView editTel, AppCompatTextView editUrl, ImageView iconAddress, ImageView iconName, ImageView iconTel, ImageView iconUrl, LinearLayout layoutDetail, SeekBar rangeSeekBar, TextView rangeLabel, TextView valueRange, TextView rangeUnit, NestedScrollView scrollView, SwitchCompat notificationSwitch, SwitchCompat subNotificationSwitch, ImageView thumbnail, SeekBar subRangeSeekBar, TextView subRangeLabel, TextView labelSubRange, TextView subRangeUnit) {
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
        // Gets the parameter in the valueRange position. SpotDetailViewBinding passes slot 7
        // (range_text_unit) there.
        this.rangeLabel = valueRange;
        this.rangeUnit = rangeUnit;
        this.scrollView = scrollView;
        this.rootLayout = scrollView;
        this.notificationSwitch = notificationSwitch;
        this.subNotificationSwitch = subNotificationSwitch;
        this.thumbnail = thumbnail;
        this.subRangeSeekBar = subRangeSeekBar;
        // Gets the labelSubRange argument. SpotDetailViewBinding passes slot 12
        // (sub_range_text_unit) there.
        this.subRangeLabel = labelSubRange;
        this.subRangeUnit = subRangeUnit;
    }
}
