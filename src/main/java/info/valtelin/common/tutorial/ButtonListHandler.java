/*
 * Shows a scrolling list of provider rows plus a confirm button and a cancel button, and reports
 * button taps to the hosting activity. newInstance packs the list and the style bean into
 * arguments, and onAttach requires the activity to implement AdProviderListener. onCreate unpacks
 * the arguments, and onCreateView builds the list and styles both buttons from the bean. Each
 * button is disabled for one second after a tap, while its listener call is forwarded at once.
 */
package info.valtelin.common.tutorial;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import info.valtelin.common.R;
import info.valtelin.common.binding.ButtonListBinding;
import info.valtelin.common.model.ItemDataBean;
import info.valtelin.common.model.NavigationDataBean;

import java.util.ArrayList;
import java.util.List;

public class ButtonListHandler extends Fragment {
    private List<ItemDataBean> adProviders = null;

    private ButtonListBinding binding;

    private AdProviderAdapter adapter;

    private LinearLayoutManager layoutManager;

    private NavigationDataBean gdprData;

    private AdProviderListener listener;

    public ButtonListHandler() {
        // Required empty public constructor
    }

    /**
     * adProviders must be an ArrayList or null, because it is cast to ArrayList so the Bundle can
     * hold it as a Serializable.
     */
    public static Fragment newInstance(boolean isFirstExec, List<ItemDataBean> adProviders, NavigationDataBean gdprData) {
        Fragment fragment = new ButtonListHandler();
        Bundle args = new Bundle();
        args.putSerializable("ARG_AD_PROVIDER_BEAN_LIST", (ArrayList)adProviders);
        args.putSerializable("BUNDLE_GDPR_DATA_BEAN", gdprData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching fails at once with a
        // RuntimeException, not later at the first tap.
        if (context instanceof ButtonListHandler.AdProviderListener) {
            listener = (ButtonListHandler.AdProviderListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and onCreateView then fails when it reads
        // gdprData.
        if (getArguments() != null) {
            adProviders = (List<ItemDataBean>)getArguments().getSerializable("ARG_AD_PROVIDER_BEAN_LIST");
            gdprData = (NavigationDataBean)getArguments().getSerializable("BUNDLE_GDPR_DATA_BEAN");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.button_list, container, false);
        binding = DataBindingUtil.bind(view);
        binding.setHandler(this);

        // The adapter keeps this same list reference, so the list's size sets the row count.
        adapter = new AdProviderAdapter(getActivity(), adProviders);
        binding.recycler.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(getActivity());
        binding.recycler.setLayoutManager(layoutManager);

        binding.button.setBackgroundResource(gdprData.getEndResId());
        // API 23 added the theme-aware getColor overload; older devices use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.button.setTextColor(getResources().getColor(gdprData.getTintColor(), getActivity().getTheme()));
        }
        else {
            binding.button.setTextColor(getResources().getColor(gdprData.getTintColor()));
        }
        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button and re-enabling it from a Handler after 1000 ms drops
                // repeated taps within that second. The Handler is created on the click's thread,
                // so the re-enable runs there too.
                binding.button.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        binding.button.setEnabled(true);
                    }
                }, 1000);
                // The listener is called immediately, before the one-second delay ends.
                listener.onConfirmClick();
            }
        });

        binding.actionButton.setBackgroundResource(gdprData.getEndResId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.actionButton.setTextColor(getResources().getColor(gdprData.getTintColor(), getActivity().getTheme()));
        }
        else {
            binding.actionButton.setTextColor(getResources().getColor(gdprData.getTintColor()));
        }
        // Applies the same one-second guard as the confirm button, but forwards to onCancelClick.
        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.actionButton.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        binding.actionButton.setEnabled(true);
                    }
                }, 1000);
                listener.onCancelClick();
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment holds no activity after it leaves.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Implemented by the host activity to receive the confirm and cancel taps.
     */
    public interface AdProviderListener {
        void onConfirmClick();
        void onCancelClick();
    }
}
