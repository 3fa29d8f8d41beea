/*
 * Shows the sign-in screen with a terms checkbox group, a privacy checkbox group, a sign-in button
 * and a title that acts as a skip control. Unlike the consent screen, both groups are always
 * visible. Outside the first run, a group is pre-checked only when the number stored in default
 * shared preferences already reaches the bean's value. The sign-in button and the title are
 * enabled together only while isAllChecked holds, and each tap is forwarded to the host's
 * SignInListener.
 */
package info.valtelin.common.tutorial;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import info.valtelin.common.R;
import info.valtelin.common.binding.SignInBinding;
import info.valtelin.common.model.SignInDataBean;

public class SignInHandler extends Fragment {
    private boolean isFirstExec;

    private SignInDataBean signInData;

    private SignInBinding binding;

    private SignInListener listener;

    public interface SignInListener {
        void onContinueClick();
        void onPrivacyClick();
        void onTermsClick();
        void onCloseClick();
        void onSkipClick();
    }

    /**
     * Besides linking the privacy text, the accept box listener keeps the sign-in button and the
     * title in step with isAllChecked.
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
                if (isAllChecked()) {
                    binding.signInButton.setEnabled(true);
                    binding.title.setEnabled(true);
                }
                else {
                    binding.signInButton.setEnabled(false);
                    binding.title.setEnabled(false);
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
        // Applies the same rule to the opt-out box; both listeners write the same two views, so
        // the latest change decides their state.
        binding.optOutCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isAllChecked()) {
                    binding.signInButton.setEnabled(true);
                    binding.title.setEnabled(true);
                }
                else {
                    binding.signInButton.setEnabled(false);
                    binding.title.setEnabled(false);
                }
            }
        });
    }

    /**
     * Returns true only when both boxes are checked; every enable decision in this class goes
     * through it.
     */
    private boolean isAllChecked() {
        return binding.optOutCheckBox.isChecked() && binding.acceptCheckBox.isChecked();
    }

    /**
     * Fills the two keys that onCreateView reads; a fragment made any other way has no arguments
     * and fails there.
     */
    public static SignInHandler newInstance(boolean isFirstExec, SignInDataBean signInData) {
        SignInHandler fragment = new SignInHandler();
        Bundle args = new Bundle();
        args.putBoolean("ARG_IS_FIRST_EXEC", isFirstExec);
        args.putSerializable("BUNDLE_SIGN_IN_DATA_BEAN", signInData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SignInListener) {
            listener = (SignInListener) context;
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

        isFirstExec = getArguments().getBoolean("ARG_IS_FIRST_EXEC");
        signInData = (SignInDataBean)getArguments().getSerializable("BUNDLE_SIGN_IN_DATA_BEAN");

        View view = inflater.inflate(R.layout.sign_in, null, false);
        binding =  DataBindingUtil.bind(view);
        binding.setHandler(this);

        binding.logo.setImageResource(signInData.getHelpIconResId());
        binding.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCloseClick();
            }
        });

        // Preferences are fetched on both paths but read only outside the first run.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (isFirstExec) {
            binding.footer.setVisibility(View.VISIBLE);
            binding.optOutCheckBox.setVisibility(View.VISIBLE);
            bindTermsControls();

            binding.description.setVisibility(View.VISIBLE);
            binding.acceptCheckBox.setVisibility(View.VISIBLE);
            bindPrivacyControls();
        }
        else {
            // Missing keys read as 0. A stored 4 against a bean value of 3 pre-checks the box,
            // while a stored 2 leaves it for the user to tick.
            int deployedTerms = preferences.getInt("PREF_TERMS_OF_SERVICE_KEY", 0);
            int deployedPrivacy = preferences.getInt("PREF_PRIVACY_POLICY_KEY", 0);
            binding.footer.setVisibility(View.VISIBLE);
            binding.optOutCheckBox.setVisibility(View.VISIBLE);
            bindTermsControls();
            if (signInData.getTermsVersion() <= deployedTerms) {
                // The listener is already attached, so this setChecked fires it and updates the
                // buttons; the block after the branch sets the same state again.
                binding.optOutCheckBox.setChecked(true);
            }

            binding.description.setVisibility(View.VISIBLE);
            binding.acceptCheckBox.setVisibility(View.VISIBLE);
            bindPrivacyControls();
            if (signInData.getPrivacyVersion() <= deployedPrivacy) {
                binding.acceptCheckBox.setChecked(true);
            }
        }

        // Sets the starting state both on the first run, where the boxes start as the layout
        // defines them, and after any pre-checking.
        if (isAllChecked()) {
            binding.signInButton.setEnabled(true);
            binding.title.setEnabled(true);
        }
        else {
            binding.signInButton.setEnabled(false);
            binding.title.setEnabled(false);
        }
        binding.signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContinueClick();
            }
        });

        // A -1 in either field shows the subtitle. Because -1 never exceeds a non-negative stored
        // value, that box is also pre-checked outside the first run.
        if (signInData.getTermsVersion() == -1 || signInData.getPrivacyVersion() == -1){
            binding.subtitle.setVisibility(View.VISIBLE);
        }

        // The title doubles as the skip control and responds only while it is enabled, which is
        // when both boxes are checked.
        binding.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSkipClick();
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once the fragment leaves the activity.
        listener = null;
    }


}
