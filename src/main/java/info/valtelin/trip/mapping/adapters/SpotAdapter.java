/*
 * Fills a RecyclerView with one card per SpotBean and turns actions on a card into list, database
 * and listener calls. onBindViewHolder loads the thumbnail off the main thread and converts the
 * stored meter ranges into the unit chosen in preferences. It also sets the switches and texts and
 * records the bound spot and position in the holder. The holder's listeners are set once, when the
 * holder is built, and read those fields when they fire, so they always act on the spot the card
 * shows now. Switch changes and swapSpots write the spot back through the content resolver by its
 * _id. Map, share, edit, card view and removal are handed to the SpotActionListener.
 */
package info.valtelin.trip.mapping.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.binding.SpotItemBinding;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;
import info.valtelin.trip.mapping.utils.ImageUtils;

import java.io.IOException;
import java.util.List;

public class SpotAdapter extends RecyclerView.Adapter<SpotAdapter.SpotViewHolder> {

    private final Context context;
    /**
     * The list is held by reference: swapSpots reorders it in place, and setSpots replaces it.
     */
    private List<SpotBean> spots;
    private SpotListFragment.SpotActionListener listener;

    public SpotAdapter(Context context, SpotListFragment.SpotActionListener listener, List<SpotBean> spots) {
        this.context = context;
        this.listener = listener;
        this.spots = spots;
    }

    /**
     * Called with two holders whose spots trade places. Both the list entries and the stored sort
     * orders are swapped, and both rows are written back.
     */
    public void swapSpots(RecyclerView recyclerView, SpotViewHolder srcHolder, SpotViewHolder tgtHolder) {

        // Uses the holders' adapter positions as they are before the list changes.
        notifyItemMoved(srcHolder.getAdapterPosition(), tgtHolder.getAdapterPosition());

        // Each spot's list index is found with indexOf on the holder's bean, which need not match
        // the adapter position.
        int srcPosition = spots.indexOf(srcHolder.spot);
        int tgtPosition = spots.indexOf(tgtHolder.spot);
        SpotBean srcSpot = spots.get(srcPosition);
        SpotBean tgtSpot = spots.get(tgtPosition);
        spots.set(srcPosition, tgtSpot);
        spots.set(tgtPosition, srcSpot);

        // Swaps the sort_order values. For example, a source with 3 and a target with 5 end up
        // with 5 and 3.
        int sortOrderHolder = srcHolder.spot.getSortOrder();
        srcHolder.spot.setSortOrder(tgtHolder.spot.getSortOrder());
        tgtHolder.spot.setSortOrder(sortOrderHolder);
        // Each row is matched by its _id. The count of updated rows is not checked here.
        context.getContentResolver().update(
                SpotColumns.CONTENT_URI, BeanContentValuesMapper.spotToValues(srcHolder.spot),
                "_id = ?", new String[]{srcHolder.spot.getId()});
        context.getContentResolver().update(
                SpotColumns.CONTENT_URI, BeanContentValuesMapper.spotToValues(tgtHolder.spot),
                "_id = ?", new String[]{tgtHolder.spot.getId()});
    }

    @Override
    public int getItemCount() {
        return spots.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SpotViewHolder holder, int position) {

        // A bound holder can be reused for another spot while its thumbnail task is still running,
        // so onPostExecute draws only while the holder still shows this spot.
        final SpotBean spot = spots.get(position);

        // TextUtils.isEmpty is true for both null and "", so a spot with no path takes the else
        // branch and gets no thumbnail and transparent button backgrounds.
        if (!TextUtils.isEmpty(spot.getThumbnailPath())) {

            final Uri uri = Uri.parse(spot.getThumbnailPath());
            // A new task starts on every bind, and any task started by an earlier bind of this
            // holder keeps running.
            new AsyncTask<Void, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Void... voids) {
                    try {
                        // An IOException while decoding is logged, and the task then yields null.
                        return ImageUtils.decodeThumbnailSafely(context, uri);
                    } catch (IOException e) {
                        Logger.logException(e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    if (holder.spot != spot) {
                        return;
                    }
                    // A null bitmap gives the same layout as a spot with no thumbnail path.
                    if (bitmap == null) {
                        holder.binding.thumbnail.setVisibility(View.GONE);
                        holder.binding.mapMenu.setBackgroundResource(android.R.color.transparent);
                        holder.binding.shareMenu.setBackgroundResource(android.R.color.transparent);
                        holder.binding.editMenu.setBackgroundResource(android.R.color.transparent);
                        return;
                    }
                    // With an image, the three menu buttons get the rectangle drawable as their
                    // background so they stand out over it.
                    holder.binding.thumbnail.setImageBitmap(bitmap);
                    holder.binding.thumbnail.setVisibility(View.VISIBLE);
                    holder.binding.mapMenu.setBackgroundResource(R.drawable.button_rectangle_w);
                    holder.binding.shareMenu.setBackgroundResource(R.drawable.button_rectangle_w);
                    holder.binding.editMenu.setBackgroundResource(R.drawable.button_rectangle_w);
                }
            }.execute();
        } else {
            holder.binding.thumbnail.setVisibility(View.GONE);
            holder.binding.mapMenu.setBackgroundResource(android.R.color.transparent);
            holder.binding.shareMenu.setBackgroundResource(android.R.color.transparent);
            holder.binding.editMenu.setBackgroundResource(android.R.color.transparent);
        }

        // The map button is hidden when either coordinate is exactly 0.0, for example a spot at
        // latitude 0.0 and any longitude.
        if (spot.getLatitude() == 0.0 || spot.getLongitude() == 0.0) {
            holder.binding.mapMenu.setVisibility(View.GONE);
        } else {
            holder.binding.mapMenu.setVisibility(View.VISIBLE);
        }

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String code = pref.getString(context.getString(R.string.range_unit_preference_key), "0");
        // The preferences store an index into the entry_default_range array as a string. A missing
        // preference leaves the range at 0, and a non-numeric value makes Integer.valueOf throw.
        TypedArray defaultRanges = context.getResources().obtainTypedArray(R.array.entry_default_range);

        int spotDefaultRange = 0;
        String spotDefaultRangeCode = pref.getString(context.getString(R.string.default_range_preference_key), null);
        if (spotDefaultRangeCode != null) {
            spotDefaultRange = defaultRanges.getInt(Integer.valueOf(spotDefaultRangeCode), 0);
        }

        int subDefaultRange = 0;
        String subDefaultRangeCode = pref.getString(context.getString(R.string.default_sub_range_preference_key), null);
        if (subDefaultRangeCode != null) {
            subDefaultRange = defaultRanges.getInt(Integer.valueOf(subDefaultRangeCode), 0);
        }
        // The TypedArray is released once both lookups are done.
        defaultRanges.recycle();

        // An unknown unit code keeps the raw code as label and the default ranges
        String unit = code;
        // For a known unit, the spot's stored range in meters replaces the preference default. The
        // int cast truncates, so 100 m shows as 109 yd (109.36) or 328 ft (328.08).
        switch (Integer.valueOf(code)) {
            case 2:
                unit = context.getString(R.string.range_yard);
                spotDefaultRange = (int) (spot.getRange() / 0.9144);
                subDefaultRange = (int) (spot.getSubRange() / 0.9144);
                break;
            case 1:
                unit = context.getString(R.string.range_feet);
                spotDefaultRange = (int) (spot.getRange() / 0.3048);
                subDefaultRange = (int) (spot.getSubRange() / 0.3048);
                break;
            case 0:
                unit = context.getString(R.string.range_meter);
                // Meters are shown as stored, with no conversion.
                spotDefaultRange = spot.getRange();
                subDefaultRange = spot.getSubRange();
                break;
        }

        // Both fields are set before the switches are changed, so the switch listeners compare
        // against this spot's status and not the previous one's.
        holder.position = position;
        holder.spot = spot;
        // setChecked fires the switch listeners bound in the holder; they write nothing while the
        // switch only shows the spot's stored status.
        holder.binding.notificationSwitch.setChecked(spot.getNotificationStatus() == 1);
        holder.binding.notificationRange.setText(String.valueOf(spotDefaultRange));
        holder.binding.notificationRangeUnit.setText(unit);
        holder.binding.subNotificationSwitch.setChecked(spot.getSubNotificationStatus() == 1);
        holder.binding.subNotificationRange.setText(String.valueOf(subDefaultRange));
        holder.binding.subNotificationRangeUnit.setText(unit);
        holder.binding.spotName.setText(spot.getItemName());
        holder.binding.spotMemo.setText(spot.getMemo());
    }

    @NonNull
    @Override
    public SpotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.holderview_spot, parent, false);
        return new SpotViewHolder(view);
    }

    /**
     * Tells the RecyclerView that the item at the holder's adapter position is gone. The listener
     * then gets the spot's index in the list. This method does not remove the spot from the list
     * itself.
     */
    public void removeSpot(SpotViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        notifyItemRemoved(holder.getAdapterPosition());
        int spotPosition = spots.indexOf(holder.spot);
        listener.onSpotRemoved(spotPosition);
        // When the two positions differ, the mismatch is only logged. The removal still goes
        // ahead.
        if (adapterPosition != spotPosition) {
            Logger.logError("ポジションが違うよ！");
        }
    }

    /**
     * Only the reference is replaced. No notify call is made here, so refreshing the view is up to
     * the caller.
     */
    public void setSpots(List<SpotBean> spots) {
        this.spots = spots;
    }

    /**
     * Holds the data binding and the bound spot and position. The listeners set up in the
     * constructor read these fields each time they fire.
     */
    public class SpotViewHolder extends RecyclerView.ViewHolder {

        SpotItemBinding binding;
        int position;
        SpotBean spot;

        public SpotViewHolder(View view) {
            super(view);
            this.binding = DataBindingUtil.bind(view);
            this.binding.notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Returns when the switch already matches the stored status. This covers the
                    // setChecked calls made while binding.
                    if (isChecked == (spot.getNotificationStatus() == 1)) {
                        return;
                    }
                    if (isChecked) {
                        spot.setNotificationStatus(1);
                    } else {
                        // Turning the main switch off first unchecks the sub switch. Its listener
                        // stores sub status 0 inside this call, and then this listener stores
                        // status 0, so the row is written twice.
                        SpotViewHolder.this.binding.subNotificationSwitch.setChecked(false);
                        spot.setNotificationStatus(0);
                    }
                    int count = context.getContentResolver().update(
                            SpotColumns.CONTENT_URI,
                            BeanContentValuesMapper.spotToValues(spot),
                            "_id = ?", new String[]{spot.getId()});
                    // A count of 0 means no row matched the _id. It is only logged, and the bean
                    // keeps its new status.
                    if (count == 0) {
                        Logger.logError("スポット情報の更新に失敗しました");
                    }
                }
            });
            this.binding.subNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked == (spot.getSubNotificationStatus() == 1)) {
                        return;
                    }
                    if (isChecked) {
                        // Turning the sub switch on also checks the main switch. The main switch's
                        // listener writes status 1 before the sub status is set here, and then
                        // this listener writes the row again.
                        binding.notificationSwitch.setChecked(true);
                        spot.setSubNotificationStatus(1);
                    } else {
                        spot.setSubNotificationStatus(0);
                    }
                    int count = context.getContentResolver().update(
                            SpotColumns.CONTENT_URI,
                            BeanContentValuesMapper.spotToValues(spot),
                            "_id = ?", new String[]{spot.getId()});
                    if (count == 0) {
                        Logger.logError("スポット情報の更新に失敗しました");
                    }
                }
            });
            this.binding.mapMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    listener.onOpenMap(spot);
                }
            });
            // The share button is wired to onShareSpot, which opens the share dialog.
            this.binding.shareMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    listener.onShareSpot(spot);
                }
            });
            this.binding.editMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Passes the position stored at the last bind, not the current adapter
                    // position.
                    listener.onEditSpot(spot, position);
                }
            });
            this.binding.deleteMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Deletion goes through removeSpot with this holder.
                    removeSpot(SpotViewHolder.this);
                }
            });
            // A tap anywhere else on the card opens the spot view for the bound spot.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    listener.onSpotView(spot);
                }
            });
        }
    }
}
