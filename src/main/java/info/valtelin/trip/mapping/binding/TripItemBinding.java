/*
 * Declares the views of a trip list item as public final fields: the card, action icons, route
 * texts, service status image and notification summary, plus the trip name and note views. A
 * subclass finds the views and passes them to the protected constructor. mTrip holds the bean
 * whose name and note the subclass writes into the text views.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import info.valtelin.trip.mapping.contents.SaveTripBean;

public abstract class TripItemBinding extends ViewDataBinding {
    @Nullable
    public final CardView cardLayout;
    @NonNull
    public final ImageView deleteMenu;
    @NonNull
    public final ImageView editMenu;
    @NonNull
    public final TextView notificationItems;
    @NonNull
    public final ImageView serviceStatus;
    @NonNull
    public final ImageView shareMenu;
    @NonNull
    public final TextView textViewFrom;
    @NonNull
    public final TextView textViewTo;
    @Nullable
    public final TextView tripName;
    @Nullable
    public final TextView tripNote;
    @NonNull
    public final ImageView tripThumbnail;
    /**
     * Starts as null. TripItemBindingImpl sets it in setTrip and reads it at the start of
     * executeBindings.
     */
    protected SaveTripBean mTrip;
    /**
     * cardLayout, tripName and tripNote are marked nullable, so callers should check them before
     * use.
     */
    protected TripItemBinding(Object bindingComponent, View root, int localFieldCount
            , LinearLayout _root
            , CardView cardLayout
            , ImageView deleteMenu
            , ImageView editMenu
            , TextView notificationItems
            , ImageView serviceStatus
            , ImageView shareMenu
            , TextView textViewFrom
            , TextView textViewTo
            , TextView tripName
            , TextView tripNote
            , ImageView tripThumbnail
    ) {
        super(bindingComponent, root, localFieldCount);
        this.cardLayout = cardLayout;
        this.deleteMenu = deleteMenu;
        this.editMenu = editMenu;
        this.notificationItems = notificationItems;
        this.serviceStatus = serviceStatus;
        this.shareMenu = shareMenu;
        this.textViewFrom = textViewFrom;
        this.textViewTo = textViewTo;
        this.tripName = tripName;
        this.tripNote = tripNote;
        this.tripThumbnail = tripThumbnail;
    }
}
