/*
 * Concrete spinner preference that shows each entry as plain text in the support library's simple
 * dropdown row layout, used both for the closed spinner and for the list.
 */
package info.valtelin.trip.mapping.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import info.valtelin.trip.mapping.R;

@SuppressWarnings("unused")
public class SpinnerPreference extends AbstractSpinnerPreference {
    private final LayoutInflater inflater;

    public SpinnerPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinnerPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Created once here and reused for every row the adapter asks for.
        this.inflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void bindDropDownView(int position, View dropDownView) {
        TextView textView = dropDownView.findViewById(android.R.id.text1);
        textView.setText(entries[position]);
    }

    @Override
    protected View createDropDownView(int position, ViewGroup parent) {
        // attachToRoot is false because the adapter hands the view back to the spinner, which adds
        // it itself.
        return inflater.inflate(R.layout.support_simple_spinner_dropdown_item, parent, false);
    }
}
