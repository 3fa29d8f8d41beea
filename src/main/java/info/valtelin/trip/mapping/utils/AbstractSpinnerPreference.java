/*
 * Preference row that picks one string from parallel arrays of display entries and stored values,
 * shown in a Spinner from the preference_spinner layout. The constructor loads both arrays from
 * XML, onSetInitialValue and setValue track the chosen value and its index, and onBindViewHolder
 * builds an adapter over the entries whose row views subclasses create and fill. The spinner is
 * put on selectedIndex when bound, and the adapter's selection listener writes a pick back into
 * the same fields and storage.
 */
package info.valtelin.trip.mapping.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.ResourceIds;

public abstract class AbstractSpinnerPreference extends Preference {
    /**
     * entries and entryValues are read by index together: position i shows entries[i] and stores
     * entryValues[i].
     */
    protected String[] entries = new String[0];
    protected String[] entryValues = new String[0];
    private String selectedValue;
    /**
     * False until setValue has run once, so the first setValue persists even a value equal to the
     * one already held.
     */
    private boolean valueSet;
    private int selectedIndex = 0;

    public AbstractSpinnerPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractSpinnerPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLayoutResource(R.layout.preference_spinner);

        // Index 0 of ResourceIds.spinnerPreferenceAttrs is read as the display entries and index 1
        // as the stored values; either stays an empty array when the attribute is absent.
        TypedArray styleAttrs = context.obtainStyledAttributes(attrs, ResourceIds.spinnerPreferenceAttrs);
        int entriesId = styleAttrs.getResourceId(0, 0);
        if (entriesId != 0) {
            entries = context.getResources().getStringArray(entriesId);
        }
        int entryValuesId = styleAttrs.getResourceId(1, 0);
        if (entryValuesId != 0) {
            entryValues = context.getResources().getStringArray(entryValuesId);
        }
        styleAttrs.recycle();
    }

    /**
     * Searches from the end, so with duplicate values the last match wins; a null value or no
     * match gives -1.
     */
    private int indexOfValue(String value) {
        if (value != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; --i) {
                if (entryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int findSelectedIndex() {
        return indexOfValue(this.selectedValue);
    }


    public CharSequence getEntry() {
        int index = findSelectedIndex();
        // With no selected value, or one missing from entryValues, the index is -1 and null is
        // returned.
        return index >= 0 && entries != null ? entries[index] : null;
    }


    public CharSequence[] getEntryValues() {
        return entryValues;
    }

    public void setValue(String value) {
        // TextUtils.equals treats two nulls as equal, so setValue(null) over a null value counts
        // as unchanged.
        boolean changed = !TextUtils.equals(this.selectedValue, value);
        if (changed || !valueSet) {
            this.selectedValue = value;
            // The spinner shows the new value when it is bound again.
            int index = indexOfValue(value);
            // A value not found in entryValues leaves the previous index, so the spinner keeps
            // showing the earlier item.
            if (index >= 0) {
                selectedIndex = index;
            }
            valueSet = true;
            persistString(value);
            // The first call persists even an unchanged value, but only a real change calls
            // notifyChanged; e.g. restored "km" followed by setValue("km") writes "km" without
            // notifyChanged.
            if (changed) {
                notifyChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        final Spinner spinner = (Spinner) holder.findViewById(R.id.spinner);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.performClick();
            }
        });

        spinner.setAdapter(new SpinnerAdapter() {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Only a null row is created; every row is bound, since a recycled one still shows
                // an earlier position.
                if (convertView == null) {
                    convertView = createDropDownView(position, parent);
                }
                bindDropDownView(position, convertView);
                return convertView;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getCount() {
                // The count comes from entries, while a selection reads entryValues at the same
                // position.
                return entries.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The closed spinner shows the same row view as the dropdown list.
                return getDropDownView(position, convertView, parent);
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }
        });
        // Uses the index found by onSetInitialValue or setValue, or position 0 when no value
        // matched.
        spinner.setSelection(selectedIndex);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The listener is asked first; a value it rejects is neither kept nor persisted.
                if (callChangeListener(entryValues[position])) {
                    // Unlike setValue, this path does not call notifyChanged or set valueSet.
                    selectedIndex = position;
                    selectedValue = entryValues[position];
                    persistString(entryValues[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills a row made by createDropDownView with the item at position; called for new and
     * recycled rows alike.
     */
    protected abstract void bindDropDownView(int position, View dropDownView);

    protected abstract View createDropDownView(int position, ViewGroup parent);

    @Override
    protected Object onGetDefaultValue(@NonNull TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);
        // Unlike indexOfValue, this loop keeps the first match, and a value that matches nothing
        // leaves selectedIndex as it was, 0 when new.
        this.selectedValue = restorePersistedValue ? getPersistedString(null) : (String)defaultValue;
        for (int i = 0; i < entryValues.length; i++) {
            if (TextUtils.equals(entryValues[i], this.selectedValue)) {
                selectedIndex = i;
                break;
            }
        }
    }
}
