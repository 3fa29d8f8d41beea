/*
 * Shows the saved trips in a RecyclerView, newest end date first, together with a banner ad. It
 * also restarts background location tracking that was recorded as running. The host activity must
 * implement OnHomeInteractionListener and is told on every scroll event whether the list has
 * reached its bottom. onCreateView sets up the binding and ad, and onActivityCreated checks the
 * location service. onResume reloads the list from the content provider each time the screen comes
 * back, and the ad follows the pause, resume and destroy callbacks.
 */
package info.valtelin.trip.mapping.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.binding.AbstractFragmentTripListBinding;
import info.valtelin.trip.mapping.contents.CursorBeanMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.data.TripColumns;
import info.valtelin.trip.mapping.utils.AdUtils;
import info.valtelin.trip.mapping.utils.TripServiceController;

import java.util.ArrayList;

public class TripListFragment extends Fragment {

    /**
     * Created in onCreateView and paused, resumed and destroyed along with the fragment.
     */
    private AdView adView;

    /**
     * Set in onAttach and cleared in onDetach. The scroll listener calls it, so scroll events must
     * arrive only while the fragment is attached.
     */
    private OnHomeInteractionListener listener;

    /**
     * Replaced with a fresh list on every loadTrips call.
     */
    private ArrayList<SaveTripBean> trips;

    private AbstractFragmentTripListBinding binding;

    /**
     * スクロールリスナ
     * 最下部スクロール時のコールバック用
     */
    private RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // scrollDown is true for any vertical movement, up or down, and bottom is true
                    // once the list cannot scroll further downwards. The host gets true only when
                    // both hold and false on every other event, so a horizontal-only move at the
                    // bottom sends false.
                    boolean scrollDown = (dy != 0);
                    boolean bottom = !recyclerView.canScrollVertically(1);
                    listener.onBottomScrolled((scrollDown && bottom));
                }
            };

    /***********************************************
     * Factory
     ***********************************************/
    public static TripListFragment newInstance() {
        return new TripListFragment();
    }

    /**
     * Resumes tracking for the trip id saved under PREF_LOCATION_RUNNING_TRIP_ID, choosing the
     * service by the stored mode string (default "1"). Mode 0 starts the timer-based service and
     * mode 1 the fused one. Other numbers do nothing, and a non-numeric value makes
     * Integer.valueOf throw.
     */
    private void checkLocationRunning() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String mode = preferences.getString(getActivity().getString(R.string.location_service_preference_key), "1");
        String itineraryId = preferences.getString("PREF_LOCATION_RUNNING_TRIP_ID", null);
        if(itineraryId != null) {
            switch (Integer.valueOf(mode)) {
                // 位置情報管理サービス（独自）
                case 0:
                    TripServiceController controller = new TripServiceController(getActivity(), itineraryId);
                    // When the start call returns false, the saved id is cleared so later checks
                    // do not try that trip again.
                    if (!controller.startTimerLocationService()) {
                        SharedPreferences.Editor writer = preferences.edit();
                        writer.putString("PREF_LOCATION_RUNNING_TRIP_ID", null);
                        writer.apply();
                    }
                    break;

                // 位置情報管理サービス（Google FUSED LOCATION）
                case 1:
                    TripServiceController controllerFused = new TripServiceController(getActivity(), itineraryId);
                    if (!controllerFused.startFusedLocationService()) {
                        SharedPreferences.Editor writer = preferences.edit();
                        writer.putString("PREF_LOCATION_RUNNING_TRIP_ID", null);
                        writer.apply();
                    }
                    break;
            }
        }
    }

    /**
     * Queries all trips ordered by term_to descending, maps each row with CursorBeanMapper and
     * closes the cursor. With at least one trip, it sets a new adapter and layout manager and
     * hides the empty-state view. With none, or with a null cursor, it only shows the empty-state
     * view.
     */
    public void loadTrips() {
        trips = new ArrayList<>();
        Cursor cursor = getActivity().getContentResolver().query(TripColumns.CONTENT_URI,
                null, null, null, "term_to DESC");
        // moveToFirst returns false on an empty result, which skips the loop entirely.
        if(cursor != null && cursor.moveToFirst()) {
            do {
                SaveTripBean bean = CursorBeanMapper.readTripBean(cursor);
                trips.add(bean);
            } while(cursor.moveToNext());
        }
        if(cursor != null) {
            cursor.close();
        }

        if(trips != null && trips.size() > 0 ) {
            binding.tripNoData.setVisibility(View.GONE);
            TripListAdapter adapter = new TripListAdapter(getActivity(), trips);
            binding.tripRecyclerView.setAdapter(adapter);
            binding.tripRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            binding.tripRecyclerView.removeOnScrollListener(scrollListener);
            binding.tripRecyclerView.addOnScrollListener(scrollListener);
        } else {
            binding.tripNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 位置情報サービス動作確認
        checkLocationRunning();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time instead of at the first scroll callback when the host does not
        // implement the interface.
        if(context instanceof OnHomeInteractionListener) {
            listener = (OnHomeInteractionListener)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Passes the container so its layout params apply, with attachToRoot false because the
        // fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        binding = DataBindingUtil.bind(view);
        // Makes this fragment available to the layout's binding expressions.
        binding.setFragment(this);

        // A recreated view replaces the ad of the previous one, which is destroyed first.
        if (adView != null) {
            adView.destroy();
        }
        adView = AdUtils.createBannerAdView(requireContext(), requireActivity(), binding.adContainer, getString(R.string.admob_unitid_banner_on_home));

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
        // Reloading here rather than in onCreateView picks up trips that were added or changed
        // while another screen was on top.
        loadTrips();
    }

    /**
     * Must be implemented by the host activity; onAttach rejects any other context.
     */
    public interface OnHomeInteractionListener {
        void onBottomScrolled(boolean isScrollDown);
    }
}
