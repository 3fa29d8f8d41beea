/*
 * Shows a dialog for entering a new spot at a given location for a trip: a name, a memo and two
 * notification switches, each paired with a range seek bar. Ranges are shown in the unit chosen in
 * preferences. Defaults and maximums are converted from meters when the dialog is built, and the
 * seek bar values are turned back into whole meters on OK. The result reaches the target fragment
 * through onActivityResult. It is RESULT_OK with the SpotBean under "BUNDLE_SPOT_BEAN", or
 * RESULT_CANCELED with null data or with a snackbar message when the name is empty. Nothing is
 * written to the database here; the only query reads the trip's highest sort_order so the new spot
 * goes last.
 */
package info.valtelin.trip.mapping.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.binding.SpotSettingsBaseBinding;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;

public class SpotRegisterDialogFragment extends DialogFragment {

    private SpotSettingsBaseBinding binding;
    private View dialogView = null;
    private SaveTripBean tripBean = null;
    private LatLng location = null;

    public SpotRegisterDialogFragment() {
    }

    /**
     * Puts the trip and the location into the arguments under the keys that onCreate reads back.
     * The OK handler uses both values.
     */
    public static SpotRegisterDialogFragment newInstance(SaveTripBean tripBean, LatLng location) {
        SpotRegisterDialogFragment fragment = new SpotRegisterDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", tripBean);
        args.putParcelable("param2", location);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on back press or, because of setCanceledOnTouchOutside, on a touch outside the dialog.
     * It reports RESULT_CANCELED with null data and does nothing when there is no target fragment.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        Fragment targetFragment = getTargetFragment();
        if (targetFragment == null) {
            return;
        }
        targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, tripBean and location stay null.
        if (getArguments() != null) {
            this.tripBean = (SaveTripBean) getArguments().getSerializable("param1");
            this.location = getArguments().getParcelable("param2");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String code = pref.getString(getString(R.string.range_unit_preference_key), "0");
        TypedArray defaultRanges = getResources().obtainTypedArray(R.array.entry_default_range);

        int spotDefaultRange = 0;
        // The preference holds an index into entry_default_range, as in SpotAdapter. A missing
        // value gives a default of 0.
        String spotDefaultRangeCode = pref.getString(getString(R.string.default_range_preference_key), null);
        if (spotDefaultRangeCode != null) {
            spotDefaultRange = defaultRanges.getInt(Integer.valueOf(spotDefaultRangeCode), 0);
        }

        int subDefaultRange = 0;
        String subDefaultRangeCode = pref.getString(getString(R.string.default_sub_range_preference_key), null);
        if (subDefaultRangeCode != null) {
            subDefaultRange = defaultRanges.getInt(Integer.valueOf(subDefaultRangeCode), 0);
        }

        // The maximums come from the max_range and max_sub_range string resources, parsed as
        // meters, and are converted in the switch below.
        int maxRange = 0;
        int maxSubRange = 0;
        defaultRanges.recycle();

        // An unknown unit code keeps the raw code as label and zero maximums
        String unit = code;
        switch (Integer.valueOf(code)) {
            case 2:
                unit = getString(R.string.range_yard);
                // The defaults and the maximums are turned into the chosen unit and rounded.
                // For example, a 500 m maximum in yards is 500 / 0.9144 = 546.8, which becomes
                // 547. For meters the defaults are used as they are.
                spotDefaultRange = (int) Math.round(spotDefaultRange / 0.9144);
                maxRange = (int) Math.round(Integer.valueOf(getString(R.string.max_range)) / 0.9144);
                subDefaultRange = (int) Math.round(subDefaultRange / 0.9144);
                maxSubRange = (int) Math.round(Integer.valueOf(getString(R.string.max_sub_range)) / 0.9144);
                break;
            case 1:
                unit = getString(R.string.range_feet);
                // For feet, a 100 m default becomes 100 / 0.3048 = 328.08, which rounds to 328.
                spotDefaultRange = (int) Math.round(spotDefaultRange / 0.3048);
                maxRange = (int) Math.round(Integer.valueOf(getString(R.string.max_range)) / 0.3048);
                subDefaultRange = (int) Math.round(subDefaultRange / 0.3048);
                maxSubRange = (int) Math.round(Integer.valueOf(getString(R.string.max_sub_range)) / 0.3048);
                break;
            case 0:
                unit = getString(R.string.range_meter);
                // For meters, the resource values are the maximums as they stand.
                maxRange = Integer.valueOf(getString(R.string.max_range));
                maxSubRange = Integer.valueOf(getString(R.string.max_sub_range));
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflated with no parent because the view becomes the dialog's content. setSettings
        // exposes this fragment to the layout as a binding variable.
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_spot_register_dialog, null);
        binding = DataBindingUtil.bind(dialogView);
        binding.setSettings(this);
        builder.setView(dialogView);
        // Turning the main switch off disables its seek bar and also unchecks the sub switch,
        // whose own listener then disables the sub seek bar.
        binding.notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    binding.spotSeekBar.setEnabled(true);
                } else {
                    binding.spotSeekBar.setEnabled(false);
                    binding.subNotificationSwitch.setChecked(false);
                }
            }
        });

        binding.spotValue.setText(String.valueOf(spotDefaultRange));
        binding.spotUnit.setText(unit);
        // setMax comes before setProgress, so a default above the initial maximum of 100 is kept.
        binding.spotSeekBar.setMax(maxRange);
        binding.spotSeekBar.setProgress(spotDefaultRange);

        binding.spotSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Keeps the sub range at least as large as the main range. For example, moving the
                // main bar to 300 while the sub bar shows 200 lifts the sub bar to 300.
                if (binding.subSeekBar.getProgress() <= binding.spotSeekBar.getProgress()) {
                    binding.subSeekBar.setProgress(binding.spotSeekBar.getProgress());
                }
                binding.spotValue.setText(String.valueOf(binding.spotSeekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Turning the sub switch on also checks the main switch, which enables the main seek bar
        // through the main switch's listener.
        binding.subNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    binding.subSeekBar.setEnabled(true);
                    binding.notificationSwitch.setChecked(true);
                } else {
                    binding.subSeekBar.setEnabled(false);
                }
            }
        });

        binding.subValue.setText(String.valueOf(subDefaultRange));
        binding.subUnit.setText(unit);
        binding.subSeekBar.setMax(maxSubRange);
        binding.subSeekBar.setProgress(subDefaultRange);
        binding.subSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Dragging the sub bar below the main value snaps it back up to the main value.
                if (binding.subSeekBar.getProgress() <= binding.spotSeekBar.getProgress()) {
                    binding.subSeekBar.setProgress(binding.spotSeekBar.getProgress());
                }
                binding.subValue.setText(String.valueOf(binding.subSeekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // An empty name cancels the dialog and passes a snackbar message, not a result.
                if (TextUtils.isEmpty(binding.nameEdit.getText())) {
                    Fragment targetFragment = getTargetFragment();
                    if (targetFragment == null) {
                        return;
                    }
                    Intent data = new Intent();
                    data.putExtra("BUNDLE_SNAC_MESSAGE", getString(R.string.snac_invalid_item_name));
                    targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, data);
                    return;
                }

                int sortOrder = 0;
                // The new spot goes after the trip's current last one. max() on a trip with no
                // spots gives SQL NULL, which getInt reads as 0, so the first spot gets 1.
                final Cursor sortCursor = getActivity().getContentResolver().query(
                        SpotColumns.CONTENT_URI,
                        new String[]{"max(sort_order)"},
                        "trip_id = ? ", new String[]{tripBean.getId()}, null);
                // A null cursor or one with no row leaves sortOrder at 0.
                if (sortCursor != null && sortCursor.moveToFirst()) {
                    sortOrder = sortCursor.getInt(sortCursor.getColumnIndexOrThrow("max(sort_order)")) + 1;
                }
                if (sortCursor != null) {
                    sortCursor.close();
                }
                Logger.logInfo("SORT_ORDER : " + sortOrder);
                // The unit preference is read again here and must still parse as an integer.
                String code = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.range_unit_preference_key), "0");
                double range = 0.0;
                double subRange = 0.0;
                // Convert the seek bar values back to meters
                switch (Integer.valueOf(code)) {
                    case 2:
                        // Progress is turned back into meters and rounded when stored. For
                        // example, 328 ft is 99.97 m and is saved as 100, the default it came
                        // from. An unknown code saves 0 ranges.
                        range = binding.spotSeekBar.getProgress() * 0.9144;
                        subRange = binding.subSeekBar.getProgress() * 0.9144;
                        break;
                    case 1:
                        range = binding.spotSeekBar.getProgress() * 0.3048;
                        subRange = binding.subSeekBar.getProgress() * 0.3048;
                        break;
                    case 0:
                        // For meters, the progress is already the range in meters.
                        range = binding.spotSeekBar.getProgress();
                        subRange = binding.subSeekBar.getProgress();
                        break;
                }

                // No id is set on the bean. Address, phone, URL and thumbnail path start empty.
                SpotBean spotBean = new SpotBean();
                spotBean.setTripId(tripBean.getId());
                spotBean.setItemName(binding.nameEdit.getText().toString());
                // Each switch is stored as 1 when checked and 0 otherwise, the same encoding
                // SpotAdapter reads.
                spotBean.setNotificationStatus(binding.notificationSwitch.isChecked() ? 1 : 0);
                spotBean.setRange((int) Math.round(range));
                spotBean.setSubNotificationStatus(binding.subNotificationSwitch.isChecked() ? 1 : 0);
                spotBean.setSubRange((int) Math.round(subRange));
                // The location from the arguments is used here and must not be null.
                spotBean.setLatitude(location.latitude);
                spotBean.setLongitude(location.longitude);
                spotBean.setAddress("");
                spotBean.setTel("");
                spotBean.setUrlStr("");
                spotBean.setThumbnailPath("");
                spotBean.setMemo(binding.memoEdit.getText().toString());
                spotBean.setSortOrder(sortOrder);

                // With no target fragment, the built bean is dropped without a result.
                Fragment targetFragment = getTargetFragment();
                if (targetFragment == null) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("BUNDLE_SPOT_BEAN", spotBean);
                targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            // The cancel button sends the same RESULT_CANCELED with null data as onCancel.
            public void onClick(DialogInterface dialog, int which) {
                Fragment targetFragment = getTargetFragment();
                if (targetFragment == null) {
                    return;
                }
                targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the soft keyboard as soon as the dialog is built, so the name can be typed right
        // away.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);

        return dialog;
    }
}
