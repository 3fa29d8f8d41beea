/*
 * Shows one trip's spots in a RecyclerView with a banner ad. The adapter reports each spot action
 * through spotActionListener, which opens the detail activity or the maps app, shows share and QR
 * dialogs, or deletes the spot's row with a snackbar undo. The spots list is handed to the
 * adapter, and dialog and dialogView are shared by the share-dialog and QR-dialog code. The host
 * activity must implement Callback, and its onResult gets a boolean from scrolling and from
 * visibility changes. The arguments come from newInstance and are read in onCreate; onCreateView
 * needs them, and updateSpots needs the binding and adapter it creates.
 */
package info.valtelin.trip.mapping.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import info.valtelin.common.logging.AnalyticsTracker;
import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.activities.SpotDetailActivity;
import info.valtelin.trip.mapping.binding.SpotListBaseBinding;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;
import info.valtelin.trip.mapping.utils.AdUtils;
import info.valtelin.trip.mapping.utils.QrBitmapHelper;
import info.valtelin.trip.mapping.utils.ShareTextBuilder;
import info.valtelin.trip.mapping.utils.SpotJsonExporter;

import java.util.ArrayList;
import java.util.List;

public class SpotListFragment extends Fragment {
    private SpotAdapter adapter;
    private Callback listener;
    private LinearLayoutManager layoutManager;
    private SaveTripBean trip = null;
    /**
     * Holds the spots from the arguments, or from updateSpots. It stays null if the fragment has
     * no arguments, and onCreateView calls spots.size() without a null check.
     */
    private List<SpotBean> spots = null;
    private SpotListBaseBinding binding;
    private AdView adView;
    /**
     * Holds the open share or QR dialog so that button handlers can cancel it; it is reset to null
     * after each cancel.
     */
    private AlertDialog dialog;
    /**
     * Holds the most recently inflated dialog layout. The show helpers overwrite it, so each
     * AlertDialog must be built after its helper runs.
     */
    private View dialogView;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Sends onResult(true) only when this event moved the list vertically and the list cannot
     * scroll further down. For example, dy = 15 at the bottom gives true, while dy = 0, as on a
     * plain layout pass, gives false even at the bottom.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            boolean isScrolled = (dy != 0);
            boolean endReached = !recyclerView.canScrollVertically(1);
            listener.onResult(isScrolled && endReached);
        }
    };

    // Drag up/down to reorder spots; swiping is disabled.
    private ItemTouchHelper.SimpleCallback dragCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder sourceViewHolder, RecyclerView.ViewHolder targetViewHolder) {
            // Hands the reorder to the adapter. Returning true tells ItemTouchHelper that the item
            // has moved. The casts assume that every holder in this list is a
            // SpotAdapter.SpotViewHolder.
            adapter.swapSpots(recyclerView, (SpotAdapter.SpotViewHolder)sourceViewHolder, (SpotAdapter.SpotViewHolder)targetViewHolder);
            return true;
        }
        @Override
        public void onSwiped(RecyclerView.ViewHolder sourceViewHolder, int swipeDirection) {
        }
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Dims the picked-up row and shows its overlay while it is dragged. clearView below
            // undoes both when the gesture ends.
            if ((actionState == ItemTouchHelper.ACTION_STATE_DRAG) || (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)) {
                SpotAdapter.SpotViewHolder itemViewHolder = (SpotAdapter.SpotViewHolder) viewHolder;
                itemViewHolder.binding.selectedOverlay.setVisibility(View.VISIBLE);
                itemViewHolder.itemView.setAlpha(0.5f);
            }
        }
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            SpotAdapter.SpotViewHolder itemViewHolder = (SpotAdapter.SpotViewHolder) viewHolder;
            itemViewHolder.binding.selectedOverlay.setVisibility(View.GONE);
            viewHolder.itemView.setAlpha(1.0f);
        }
    };

    private SpotActionListener spotActionListener = new SpotActionListener() {
        @Override
        public void onShareSpot(SpotBean selected) {
            // showShareDialog must run first, because it inflates dialogView, which the builder
            // below uses. The dialog is kept in the field so the share buttons can close it.
            showShareDialog(selected);
            dialog = new AlertDialog.Builder(getContext())
                    .setView(dialogView)
                    .setCancelable(true)
                    .show();

            // Analytics
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SpotShareDialog");
            AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }

        @Override
        public void onEditSpot(SpotBean selected, int selectedIndex) {
            // Opens the detail screen in edit mode with the trip and the chosen spot. The launch
            // goes through the host activity with request code 9002, so the activity, not this
            // fragment, gets the result.
            Intent intent = new Intent(getActivity(), SpotDetailActivity.class);
            intent.putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_DETAIL_EDIT");
            intent.putExtra("BUNDLE_TRIP_BEAN", trip);
            intent.putExtra("BUNDLE_SPOT_BEAN", selected);
            getActivity().startActivityForResult(intent, 9002);

            // Analytics
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CreateSpotDetailActivity4Edit");
            AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
        @Override
        public void onSpotRemoved(int targetIndex) {
            // スポットを削除してリストを更新
            SpotBean removed = spots.remove(targetIndex);
            getActivity().getContentResolver().delete(SpotColumns.CONTENT_URI, "_id = ?", new String[]{removed.getId()});

            // スナックバー表示
            String message = String.format(getString(R.string.snac_undo_message), removed.getItemName());
            // The message is snac_undo_message with the spot's name filled in by String.format.
            // The Undo action is only available while this short snackbar is on screen.
            Snackbar undoSnackbar = Snackbar.make(binding.recyclerView, message, BaseTransientBottomBar.LENGTH_SHORT)
                    .setAction(R.string.snac_undo_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (removed != null) {
                                // Re-inserting creates a new row, so the bean takes the new id
                                // from the last path segment of the returned URI. It then goes
                                // back into the list at the index it had.
                                removed.setId(getActivity().getContentResolver().insert(SpotColumns.CONTENT_URI, BeanContentValuesMapper.spotToValues(removed)).getLastPathSegment());
                                spots.add(targetIndex, removed);
                                adapter.notifyItemInserted(targetIndex);
                                if (spots.size() == 0) {
                                    binding.noDataText.setVisibility(View.VISIBLE);
                                } else {
                                    binding.noDataText.setVisibility(View.GONE);
                                }
                                // Analytics
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ReRegisterSpot");
                                AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                            }
                        }
                    });
            undoSnackbar.show();

            // Shows the empty-list text when the removal left no spots.
            if (spots.size() == 0) {
                binding.noDataText.setVisibility(View.VISIBLE);
            } else {
                binding.noDataText.setVisibility(View.GONE);
            }

            // Analytics
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "DeletedSpot");
            AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }

        @Override
        public void onSpotView(SpotBean selected) {
            Intent intent = new Intent(getActivity(), SpotDetailActivity.class);
            intent.putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_DETAIL_VIEW");
            intent.putExtra("BUNDLE_TRIP_BEAN", trip);
            intent.putExtra("BUNDLE_SPOT_BEAN", selected);
            getActivity().startActivityForResult(intent, 9002);

            // Analytics
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CreateSpotDetailActivity4View");
            AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }

        @Override
        public void onOpenMap(SpotBean selectedSpot) {
            // Spots whose latitude or longitude is exactly 0 do nothing here: no intent is sent
            // and no analytics event is logged.
            if ((selectedSpot.getLatitude() != 0) && (selectedSpot.getLongitude() != 0)) {
                Uri gmmIntentUri;
                // Builds a geo: URI from the coordinates and adds an encoded query when there is
                // an address. For example, 35.0, 135.5 with the address "Main St" gives
                // geo:35.0,135.5?q=Main%20St.
                if (TextUtils.isEmpty(selectedSpot.getAddress())) {
                    gmmIntentUri = Uri.parse("geo:" + selectedSpot.getLatitude() + "," + selectedSpot.getLongitude());
                } else {
                    gmmIntentUri = Uri.parse("geo:" + selectedSpot.getLatitude() + "," + selectedSpot.getLongitude() + "?q=" + Uri.encode(selectedSpot.getAddress()));
                }
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Limits the intent to the Google Maps package. If resolveActivity finds nothing,
                // a snackbar is shown instead of starting an activity. The analytics event below
                // is logged in both cases.
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivity(mapIntent);
                } else {
                    Snackbar.make(binding.recyclerView, getString(R.string.toast_not_found_googlemaps), BaseTransientBottomBar.LENGTH_SHORT).show();
                }

                // Analytics
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AppGoogleMaps");
                AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            }
        }
    };

    /**
     * Inflates the QR layout into dialogView with the spot name and the bitmap, and wires its
     * share button. It shows nothing itself; the caller must build the dialog afterwards.
     */
    private void showQrCodeDialog(Bitmap bitmap, SpotBean selectedSpot) {
        dialogView = getLayoutInflater().inflate(R.layout.view_qrcode_dialog, null);
        TextView tripName = dialogView.findViewById(R.id.trip_name);
        tripName.setText(selectedSpot.getItemName());
        ImageView qrCodeImage = dialogView.findViewById(R.id.qr_code);
        qrCodeImage.setImageBitmap(bitmap);
        Button button = dialogView.findViewById(R.id.button_share_qrcode);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = new SpotJsonExporter().saveShareImage(getContext(), bitmap);
                ShareCompat.IntentBuilder shareIntentBuilder = ShareCompat.IntentBuilder.from(getActivity());
                shareIntentBuilder.setChooserTitle(String.format(getString(R.string.share_title_trip), selectedSpot.getItemName()));
                shareIntentBuilder.setSubject(selectedSpot.getItemName());
                shareIntentBuilder.setStream(uri);
                shareIntentBuilder.setType("image/*");
                shareIntentBuilder.startChooser();

                // Analytics
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SpotShareByQRCode");
                AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                // Closes the QR dialog once the chooser has started.
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
            }
        });
    }

    /**
     * Inflates the share dialog layout into dialogView and wires its two buttons, QR image and
     * plain text. onShareSpot shows the dialog.
     */
    private void showShareDialog(SpotBean selected) {
        dialogView = getLayoutInflater().inflate(R.layout.view_share_dialog, null);
        TextView message = dialogView.findViewById(R.id.dialog_message);
        message.setText(getString(R.string.dialogtext_share_item));

        TextView targetTitle = dialogView.findViewById(R.id.dialog_share_target_name);
        targetTitle.setText(selected.getItemName());

        Button buttonCreateQrcode = dialogView.findViewById(R.id.button_create_qrcode);
        buttonCreateQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // createQrBitmap may return null. In that case an error is logged, a toast is
                // shown and the share dialog is closed.
                Bitmap bitmap = new SpotJsonExporter().createQrBitmap(getContext(), selected);
                if (bitmap != null) {
                    bitmap = QrBitmapHelper.drawCaption(getContext(), getString(R.string.qrcode_title_item), bitmap);
                    // The order here matters. showQrCodeDialog replaces dialogView first, then the
                    // share dialog is cancelled, and then a new dialog is built from the QR view
                    // and stored in the same field.
                    showQrCodeDialog(bitmap, selected);
                    if (dialog != null) {
                        dialog.cancel();
                        dialog = null;
                    }
                    dialog = new AlertDialog.Builder(getContext())
                            .setView(dialogView)
                            .setCancelable(true)
                            .show();
                } else {
                    Logger.logError("QRコードの作成に失敗しました");
                    Toast.makeText(getContext(), getString(R.string.toast_failed_export_qrcode), Toast.LENGTH_SHORT).show();
                    if (dialog != null) {
                        dialog.cancel();
                        dialog = null;
                    }
                }
            }
        });

        Button buttonShareSpotText = dialogView.findViewById(R.id.button_share_text);
        buttonShareSpotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the spot's share text and offers it as text/plain through the chooser,
                // with the spot name as subject and in the title.
                String text = ShareTextBuilder.buildSpotShareText(getContext(), selected);
                ShareCompat.IntentBuilder shareIntentBuilder = ShareCompat.IntentBuilder.from(getActivity());
                shareIntentBuilder.setChooserTitle(String.format(getContext().getString(R.string.share_title_trip), selected.getItemName()));
                shareIntentBuilder.setSubject(selected.getItemName());
                shareIntentBuilder.setText(text);
                shareIntentBuilder.setType("text/plain");
                shareIntentBuilder.startChooser();

                // Analytics
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SpotShareByText");
                AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
            }
        });
    }

    /**
     * Callbacks that the adapter fires for row actions. Index arguments are positions in the spots
     * list.
     */
    public interface SpotActionListener {
        void onShareSpot(SpotBean targetSpot);
        void onEditSpot(SpotBean targetSpot, int index);
        void onSpotRemoved(int index);
        void onSpotView(SpotBean targetSpot);
        void onOpenMap(SpotBean targetSpot);
    }

    public SpotListFragment() {
    }

    /**
     * Creates the fragment with the trip and the spots as arguments. The cast requires an
     * ArrayList: any other List throws ClassCastException, because the bundle stores the value as
     * Serializable.
     */
    public static SpotListFragment newInstance(SaveTripBean trip, List<SpotBean> spots) {
        SpotListFragment fragment = new SpotListFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARGUMENT_1", trip);
        args.putSerializable("ARGUMENT_2", (ArrayList<SpotBean>)spots);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Callback; attaching to any other context throws a
        // RuntimeException at once.
        if (context instanceof Callback) {
            listener = (Callback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, trip and spots stay null.
        if (getArguments() != null) {
            trip = (SaveTripBean)getArguments().getSerializable("ARGUMENT_1");
            spots = (List<SpotBean>)getArguments().getSerializable("ARGUMENT_2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_spot_list, container, false);
        // Binds the inflated layout and hands this fragment to it as the binding model.
        binding = DataBindingUtil.bind(view);
        binding.setModel(this);

        // The banner ad is placed in adContainer. onPause, onResume and onDestroy forward their
        // lifecycle to it.
        adView = AdUtils.createBannerAdView(
                requireContext(),
                requireActivity(),
                binding.adContainer,
                getString(R.string.admob_unitid_banner_on_spot)
        );

        if (spots.size() == 0) {
            binding.noDataText.setVisibility(View.VISIBLE);
        } else {
            binding.noDataText.setVisibility(View.GONE);
        }

        // The adapter gets the same action listener and the current spots list. updateSpots later
        // gives it any replacement list.
        adapter = new SpotAdapter(getActivity(), spotActionListener, spots);
        binding.recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(layoutManager);

        binding.recyclerView.addOnScrollListener(scrollListener);

        // Attaches the drag-only touch handling defined above, so rows can be long-pressed and
        // moved.
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(binding.recyclerView);

        return view;
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the host reference. setUserVisibleHint checks for null before reporting.
        listener = null;
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.logInfo("setUserVisibleHint");
        // Refreshes and reports state only when the fragment becomes visible after its view
        // exists, that is, when the adapter is set.
        if (isVisibleToUser) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (spots.size() == 0) {
                    binding.noDataText.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onResult(false);
                    }
                } else {
                    binding.noDataText.setVisibility(View.GONE);
                    if (listener != null) {
                        // Reports false when the list is empty or fits without scrolling either
                        // way. Otherwise it reports whether the bottom is reached. For example, a
                        // list scrolled to its end has canScrollUp true and canScrollDown false,
                        // so onResult(true) is sent.
                        boolean canScrollUp = binding.recyclerView.canScrollVertically(-1);
                        boolean canScrollDown = binding.recyclerView.canScrollVertically(1);
                        if ((!canScrollUp)&&(!canScrollDown)) {
                            listener.onResult(false);
                        } else {
                            listener.onResult(!canScrollDown);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the list reference, updates the empty text, passes the new list to the adapter and
     * redraws every row. It needs onCreateView to have run, since it uses binding and adapter
     * without null checks.
     */
    public void updateSpots(List<SpotBean> spotList) {
        spots = spotList;
        if (spots.size() == 0) {
            binding.noDataText.setVisibility(View.VISIBLE);
        } else {
            binding.noDataText.setVisibility(View.GONE);
        }
        adapter.setSpots(spots);
        adapter.notifyDataSetChanged();
    }
}
