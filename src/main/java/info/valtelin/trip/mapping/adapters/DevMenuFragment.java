/*
 * Offers a developer menu whose buttons either open another screen in R.id.container or start a
 * trip import from a document. The import runs from the document picker, back through
 * onActivityResult with request code 2006, into importBundle. importBundle reads the file with
 * ShareBeanReader, asks the user to confirm, and then starts TripConditionActivity with the trip
 * and its spots. The only state is the view binding, which onCreateView sets and uses to wire
 * every button.
 */
package info.valtelin.trip.mapping.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import info.valtelin.common.logging.Logger;
import info.valtelin.common.web.WebViewFragment;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.activities.TripConditionActivity;
import info.valtelin.trip.mapping.binding.MainMenuBinding;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.ShareBean4Bundle;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.utils.ShareBeanReader;

import java.util.List;

public class DevMenuFragment extends Fragment {

    /**
     * Assigned in each onCreateView call, so it is null until the view has been created.
     */
    private MainMenuBinding binding;

    /**
     * Turns a picked document into a confirmation dialog. A null uri does nothing. Every failure
     * is logged and reported with the same short toast, so the user never learns which step went
     * wrong. That covers a read error, an incomplete bundle and a formatting problem.
     */
    private void importBundle(Uri uri) {
        if(uri != null) {
            try {
                ShareBeanReader reader = new ShareBeanReader();
                ShareBean4Bundle shareBean = reader.readShareBean(getActivity(), uri);
                // All three parts must be present. If the reader returns null, or the bundle lacks
                // the trip or the spot list, the throw below jumps into the catch and is handled
                // like a read error.
                if(shareBean != null && shareBean.getSaveTripBean() != null && shareBean.getSpotBeanList() != null) {
                    final SaveTripBean tripBean = shareBean.getSaveTripBean();
                    final List<SpotBean> spotBeans = shareBean.getSpotBeanList();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    // The message gets the trip name and the spot count, so a trip with 5 spots
                    // passes 5 as the second format argument.
                    alertDialog.setMessage(String.format(getString(R.string.dialogtext_import4bundle),
                            tripBean.getTripName(), spotBeans.size()))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The trip bean travels directly as an extra, but the spot
                                    // list is sent as a JSON string, so the receiving activity
                                    // must parse it back with Gson.
                                    Intent intent = new Intent(getActivity(), TripConditionActivity.class);
                                    intent.putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_CONDITION_COPY");
                                    intent.putExtra("BUNDLE_TRIP_BEAN", tripBean);
                                    intent.putExtra("BUNDLE_SPOT_BEAN_LIST_JSON", new Gson().toJson(spotBeans));
                                    startActivityForResult(intent, 9001);

                                }
                            }).setNegativeButton(android.R.string.cancel, null).show();
                } else {
                    throw new Exception("オブジェクトを復元できませんでした");
                }
            } catch(Exception e) {
                // Exceptions from ShareBeanReader, from the dialog setup and from the explicit
                // throw above all end here.
                Logger.logException(e);
                Toast.makeText(getActivity(), getString(R.string.toast_failed_import_qrcode), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /***********************************************
     * Factory
     ***********************************************/
    public static DevMenuFragment newInstance() {
        // Attaches an empty arguments bundle; the fragment reads no arguments.
        DevMenuFragment fragment = new DevMenuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2006, the picker opened from importJsonButton, is handled. Any other
        // code passes through the switch untouched.
        switch(requestCode) {
            case 2006:
                Logger.logInfo("ファイル選択画面が閉じられました");
                // A null result intent, as when the picker returns nothing, skips the import;
                // resultCode itself is not checked.
                if(data != null) {
                    importBundle(data.getData());
                }
                break;
        }
    }

    /***********************************************
     * Life cycle
     ***********************************************/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent and attachToRoot false, so no layout params from a container are
        // applied to the root view.
        View view = inflater.inflate(R.layout.dev_menu, null, false);
        binding = DataBindingUtil.bind(view);
        binding.locationLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new LocationLogFragment is built on every click. getActivity() must be
                // non-null here, which holds while this view is attached.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, LocationLogFragment.newInstance(), LocationLogFragment.class.getSimpleName());
                transaction.addToBackStack(LocationLogFragment.class.getSimpleName());
                transaction.commit();
            }
        });

        binding.importJsonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog has only a positive button; dismissing it any other way opens no
                // picker.
                new AlertDialog.Builder(getActivity()).setMessage("Jsonを読込").setPositiveButton("Jsonから読み込み", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE offers only documents that
                        // can be opened as a stream. The chosen uri comes back in onActivityResult
                        // under code 2006.
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        // Only documents the provider reports with this MIME type are offered in
                        // the picker.
                        intent.setType("application/octet-stream");
                        startActivityForResult(intent, 2006);
                    }
                }).show();
            }
        });

        binding.webviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // The title, start address and host string are passed to
                // WebViewFragment.newInstance exactly as written.
                transaction.replace(R.id.container, WebViewFragment.newInstance("SAMPLE", "https://www.sample-site.example", "sample-site.example"), WebViewFragment.class.getSimpleName());
                transaction.addToBackStack(WebViewFragment.class.getSimpleName());
                transaction.commit();
            }
        });

        binding.uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // As with the other navigation buttons, each click creates a fresh
                // FileUploadFragment instead of reusing an existing one.
                transaction.replace(R.id.container, FileUploadFragment.newInstance(), FileUploadFragment.class.getSimpleName());
                transaction.addToBackStack(FileUploadFragment.class.getSimpleName());
                transaction.commit();
            }
        });

        binding.sendNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Opens DevNotificationFragment, the alarm test screen.
                transaction.replace(R.id.container, DevNotificationFragment.newInstance(), DevNotificationFragment.class.getSimpleName());
                transaction.addToBackStack(DevNotificationFragment.class.getSimpleName());
                transaction.commit();
            }
        });

        // The returned root is the same view the binding was created from.
        return view;
    }
}
