/*
 * Shows a consent screen with two checkbox groups, one tied to terms and one to privacy, and
 * enables the accept button only while both boxes are checked. On the first run both groups are
 * shown and must be ticked. Otherwise a group appears only if the bean's value is above the number
 * stored in default shared preferences, and a hidden group is pre-checked so it never blocks the
 * button. Taps on the logo, the texts and the accept button are forwarded to the host's
 * ConsentListener.
 */
package info.valtelin.common.tutorial;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import info.valtelin.common.R;
import info.valtelin.common.binding.ConsentBinding;
import info.valtelin.common.model.SignInDataBean;

public class ConsentHandler extends Fragment {
    private boolean isFirstExec;

    private SignInDataBean signInData;

    private ConsentBinding binding;

    protected ConsentListener listener;

    /**
     * Implemented by the host activity; each method matches one tappable element on the screen.
     */
    public interface ConsentListener {
        void onContinueClick();
        void onPrivacyClick();
        void onTermsClick();
        void onCloseClick();
    }

    /**
     * Wires the privacy text to onPrivacyClick and recomputes the accept button whenever the
     * accept box changes. It is bound only when the privacy group is visible.
     */
    private void bindPrivacyControls() {
        binding.description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPrivacyClick();
            }
        });
        binding.acceptCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Both boxes are read, not just the one that changed, because either may have been
                // pre-checked by onCreateView.
                if (binding.optOutCheckBox.isChecked() && binding.acceptCheckBox.isChecked()) {
                    binding.acceptButton.setEnabled(true);
                }
                else {
                    binding.acceptButton.setEnabled(false);
                }
            }
        });
    }

    private void bindTermsControls() {
        binding.footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTermsClick();
            }
        });
        // Mirrors the privacy rule for the opt-out box, so a change to either box re-evaluates the
        // same two-box condition.
        binding.optOutCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (binding.optOutCheckBox.isChecked() && binding.acceptCheckBox.isChecked()) {
                    binding.acceptButton.setEnabled(true);
                }
                else {
                    binding.acceptButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ConsentListener) {
            listener = (ConsentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Arguments are required here; a fragment created without them throws on this line.
        isFirstExec = getArguments().getBoolean("ARG_IS_FIRST_EXEC");
        signInData = (SignInDataBean)getArguments().getSerializable("BUNDLE_SIGN_IN_DATA_BEAN");

        View view = inflater.inflate(R.layout.consent, null, false);
        binding =  DataBindingUtil.bind(view);
        binding.setHandler(this);

        binding.logo.setImageResource(signInData.getHelpIconResId());
        binding.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCloseClick();
            }
        });

        if (isFirstExec) {
            binding.footer.setVisibility(View.VISIBLE);
            binding.optOutCheckBox.setVisibility(View.VISIBLE);
            bindTermsControls();
            binding.description.setVisibility(View.VISIBLE);
            binding.acceptCheckBox.setVisibility(View.VISIBLE);
            bindPrivacyControls();
        }
        else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // A missing key reads as 0, so any positive bean value shows its group. For example, a
            // stored 2 against a bean value of 3 shows the terms group, while 3 against 3 hides
            // it.
            int deployedTerms = preferences.getInt("PREF_TERMS_OF_SERVICE_KEY", 0);
            int deployedPrivacy = preferences.getInt("PREF_PRIVACY_POLICY_KEY", 0);
            if (signInData.getTermsVersion() > deployedTerms) {
                binding.footer.setVisibility(View.VISIBLE);
                binding.optOutCheckBox.setVisibility(View.VISIBLE);
                bindTermsControls();
            }
            else {
                binding.footer.setVisibility(View.INVISIBLE);
                binding.optOutCheckBox.setVisibility(View.INVISIBLE);
                // Pre-checking the hidden box keeps the two-box rule satisfiable with only one
                // visible group. No listener is attached on this path, so the change runs no
                // callback.
                binding.optOutCheckBox.setChecked(true);
            }
            if (signInData.getPrivacyVersion() > deployedPrivacy) {
                binding.description.setVisibility(View.VISIBLE);
                binding.acceptCheckBox.setVisibility(View.VISIBLE);
                bindPrivacyControls();
            }
            else {
                binding.description.setVisibility(View.INVISIBLE);
                binding.acceptCheckBox.setVisibility(View.INVISIBLE);
                binding.acceptCheckBox.setChecked(true);
            }
        }

        binding.acceptButton.setBackgroundResource(signInData.getBackgroundResId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.acceptButton.setTextColor(getResources().getColor(signInData.getTextColor(), getActivity().getTheme()));
        }
        else {
            binding.acceptButton.setTextColor(getResources().getColor(signInData.getTextColor()));
        }
        // The starting state is computed after all pre-checking, so a screen with both groups
        // hidden opens with the button already enabled.
        if (binding.optOutCheckBox.isChecked() && binding.acceptCheckBox.isChecked()) {
            binding.acceptButton.setEnabled(true);
        }
        else {
            binding.acceptButton.setEnabled(false);
        }
        binding.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContinueClick();
            }
        });

        // Outside the first run, a -1 value is not above the default stored 0, so that group is
        // hidden and pre-checked while the subtitle appears.
        if (signInData.getTermsVersion() == -1 || signInData.getPrivacyVersion() == -1){
            binding.subtitle.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once the fragment leaves the activity.
        listener = null;
    }


}
