/*
 * Binds a trip list item to a SaveTripBean and keeps the trip name and note text in step with it.
 * setTrip registers the bean as observed local field 0, stores it and marks bit 0x1. Later
 * property notifications reach onSaveTripChanged, which sets 0x1 for a whole-bean change, 0x2 for
 * the name or 0x4 for the note; invalidateAll sets 0x8. executeBindings takes and clears these
 * bits under the lock, then rereads and sets only the text fields whose bits are set.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import info.valtelin.trip.mapping.R;

public class TripItemBindingImpl extends TripItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.cardLayout, 3);
        viewIdMap.put(R.id.trip_thumbnail, 4);
        viewIdMap.put(R.id.textView_from, 5);
        viewIdMap.put(R.id.textView_to, 6);
        viewIdMap.put(R.id.deleteMenu, 7);
        viewIdMap.put(R.id.service_status, 8);
        viewIdMap.put(R.id.notification_items, 9);
        viewIdMap.put(R.id.shareMenu, 10);
        viewIdMap.put(R.id.editMenu, 11);
    }
    // variables
    private long dirtyFlags = -1L;

    public TripItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 holds the card root and slots 3 to 11 the ids in viewIdMap. Slots 1 and 2, the
        // name and note views, have no entry in viewIdMap, so mapBindings locates them through
        // their view tags.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, includedLayouts, viewIdMap));
    }
    private TripItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[3]
                , (CardView) bindings[0]
                , (ImageView) bindings[7]
                , (ImageView) bindings[11]
                , (TextView) bindings[9]
                , (ImageView) bindings[8]
                , (ImageView) bindings[10]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (ImageView) bindings[4]
        );
        // The root card and the name and note views were found by tag, so their tags are cleared
        // before setRootTag marks the root with this binding.
        this.cardLayout.setTag(null);
        this.tripName.setTag(null);
        this.tripNote.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    @Override public void invalidateAll() { markDirtyAndRebind(); }
    public void markDirtyAndRebind() {
        synchronized (this) {
            // 0x8 is the invalidate-all bit. Both masks 0xb and 0xd include it, so the next pass
            // refreshes both the name and the note.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a change that arrives during the pass
        // sets new bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        info.valtelin.trip.mapping.contents.SaveTripBean mTrip = this.mTrip;
        java.lang.String mTripTripNote = null;
        java.lang.String mTripTripName = null;

        // 0xf covers all four bits, so nothing is read when no bit is set.
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xb is 0x8 | 0x2 | 0x1: a new bean, a tripName change or a full invalidate. For
            // example, a tripNote change alone leaves the flags at 0x4, and 0x4 & 0xb is 0, so the
            // name is neither reread nor reset. With a null mTrip the string stays null and the
            // view's text is set to null.
            if ((dirtyFlags & 0xbL) != 0 && mTrip != null) {
                // read mTrip.tripName
                mTripTripName = mTrip.getTripName();
            }
            // 0xd is 0x8 | 0x4 | 0x1: a new bean, a tripNote change or a full invalidate.
            if ((dirtyFlags & 0xdL) != 0 && mTrip != null) {
                // read mTrip.tripNote
                mTripTripNote = mTrip.getTripNote();
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tripName, mTripTripName);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tripNote, mTripTripNote);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onSaveTripChanged((info.valtelin.trip.mapping.contents.SaveTripBean) object, fieldId);
        }
        return false;
    }
    // field ids: 0 = all properties, 25 = tripName, 26 = tripNote
    private boolean onSaveTripChanged(info.valtelin.trip.mapping.contents.SaveTripBean trip, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 26) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    public void setTrip(@Nullable info.valtelin.trip.mapping.contents.SaveTripBean trip) {
        // Registering under local field id 0 makes property changes on this bean arrive in
        // onFieldChange with localFieldId 0. Passing null drops any earlier registration.
        updateRegistration(0, trip);
        this.mTrip = trip;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // 10 is the id of the trip variable
        notifyPropertyChanged(10);
        // Schedules executeBindings, which sees bit 0x1 and rereads both the name and the note
        // from the new bean.
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true only for variable id 10; any other id is rejected without touching the
        // binding.
        if (10 == variableId) {
            setTrip((info.valtelin.trip.mapping.contents.SaveTripBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
}
