/*
 * Preference row that stores an integer through a slider in the preference_slidebar layout. The
 * progress field mirrors the persisted value: onSetInitialValue fills it from storage or the XML
 * default, onBindViewHolder pushes it into the SeekBar, and each slider move comes back through
 * setProgress, which persists it and notifies the preference only when it differs.
 */
package info.valtelin.trip.mapping.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import info.valtelin.trip.mapping.R;

public abstract class AbstractSliderPreference extends Preference {
    private int progress;

    public AbstractSliderPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractSliderPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLayoutResource(R.layout.preference_slidebar);
    }
    /**
     * An equal value is ignored, so neither storage nor the preference hears about it; e.g. with
     * progress 40, setProgress(40) does nothing.
     */
    public void setProgress(int value) {
        boolean changed = this.progress != value;
        if (changed) {
            this.progress = value;
            persistInt(value);
            notifyChanged();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The slider shows the stored progress and reports changes back through the listener.
        final SeekBar seekBar = (SeekBar) holder.findViewById(R.id.slider);
        seekBar.setProgress(progress);
        // A tap anywhere on the row is passed on as a click on the slider.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.performClick();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, by the user or by code, goes straight to setProgress; fromUser is
                // not checked and no change listener is asked first.
                setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }



    @Override
    protected Object onGetDefaultValue(@NonNull TypedArray a, int index) {
        return a.getInteger(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);
        // Restoring reads the stored int with 0 as the fallback; otherwise the XML default from
        // onGetDefaultValue is unboxed, e.g. defaultValue 40 gives progress 40.
        this.progress = restorePersistedValue ? getPersistedInt(0) : (int)defaultValue;
    }
}
