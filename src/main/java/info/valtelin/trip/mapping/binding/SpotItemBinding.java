/*
 * Gives code direct access to the views of a spot list item: the card, a selection overlay, four
 * action icons, the name, memo and thumbnail, and two notification switches, each with a range
 * value and a unit. A subclass locates the views and passes them to the protected constructor.
 * That constructor forwards the binding component, root and observed-field count to
 * ViewDataBinding, then stores each view in a public final field.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class SpotItemBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout selectedOverlay;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final ImageView deleteMenu;
    @NonNull
    public final ImageView editMenu;
    @NonNull
    public final ImageView mapMenu;
    @NonNull
    public final ImageView shareMenu;
    @NonNull
    public final TextView spotMemo;
    @NonNull
    public final TextView spotName;
    @NonNull
    public final SwitchCompat notificationSwitch;
    @NonNull
    public final TextView notificationRange;
    @NonNull
    public final TextView notificationRangeUnit;
    @NonNull
    public final SwitchCompat subNotificationSwitch;
    @NonNull
    public final TextView subNotificationRange;
    @NonNull
    public final TextView subNotificationRangeUnit;
    @NonNull
    public final ImageView thumbnail;
    /**
     * Several parameters are stored under different names: background becomes selectedOverlay,
     * spotNotification becomes notificationSwitch and spotThumbnail becomes thumbnail. The
     * spot-prefixed range and unit parameters fill the notification range fields in the same
     * main-then-sub order.
     */
    protected SpotItemBinding(Object bindingComponent, View root, int localFieldCount
            , FrameLayout background
            , CardView cardView
            , ImageView deleteMenu
            , ImageView editMenu
            , ImageView mapMenu
            , ImageView shareMenu
            , TextView spotMemo
            , TextView spotName
            , SwitchCompat spotNotification
            , TextView spotNotificationRange
            , TextView spotNotificationRangeUnit
            , SwitchCompat spotSubNotification
            , TextView spotSubNotificationRange
            , TextView spotSubNotificationRangeUnit
            , ImageView spotThumbnail
    ) {
        super(bindingComponent, root, localFieldCount);
        this.selectedOverlay = background;
        this.cardView = cardView;
        this.deleteMenu = deleteMenu;
        this.editMenu = editMenu;
        this.mapMenu = mapMenu;
        this.shareMenu = shareMenu;
        this.spotMemo = spotMemo;
        this.spotName = spotName;
        this.notificationSwitch = spotNotification;
        this.notificationRange = spotNotificationRange;
        this.notificationRangeUnit = spotNotificationRangeUnit;
        this.subNotificationSwitch = spotSubNotification;
        this.subNotificationRange = spotSubNotificationRange;
        this.subNotificationRangeUnit = spotSubNotificationRangeUnit;
        this.thumbnail = spotThumbnail;
    }
}
