/*
 * Shows one tutorial page from a serialized data bean in the fragment arguments: an image, a
 * title, a description and two styled buttons. newInstance packs the bean and a last-page flag
 * into a Bundle, and onCreateView reads them back, so the fragment must be created through
 * newInstance. The hosting Activity must implement TutorialFragmentListener. onAttach stores it,
 * the buttons call onNext or onFinish on it, and onDetach clears it. The last-page flag decides
 * which of the two buttons is visible.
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

import info.valtelin.common.LayoutIds;
import info.valtelin.common.binding.FragmentTutorialBinding;
import info.valtelin.common.model.TutorialDataBean;

public class TutorialFragment extends Fragment {

    /**
     * Read back from the arguments in onCreateView and null until then.
     */
    private TutorialDataBean tutorialData;
    private boolean isLastPage;
    /**
     * The hosting Activity, set in onAttach and cleared in onDetach.
     */
    private TutorialFragmentListener listener;
    private FragmentTutorialBinding binding;

    /**
     * The keys written here must match the ones read in onCreateView, and the bean is stored as
     * Serializable. Keeping the data in arguments instead of constructor fields lets the system
     * recreate the fragment with the same page.
     */
    public static TutorialFragment newInstance(TutorialDataBean tutorialData, boolean isLastPage) {

        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_TUTORIAL_DATA_BEAN", tutorialData);
        args.putBoolean("BUNDLE_TUTORIAL_IS_LAST_FRAGMENT", isLastPage);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Failing at attach time catches a missing listener early, because both click handlers
        // call it without a null check.
        if (context instanceof TutorialFragmentListener) {
            listener = (TutorialFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // getArguments() holds these keys only when the fragment was built by newInstance.
        tutorialData = (TutorialDataBean) getArguments().getSerializable("BUNDLE_TUTORIAL_DATA_BEAN");
        isLastPage = getArguments().getBoolean("BUNDLE_TUTORIAL_IS_LAST_FRAGMENT");

        View view = inflater.inflate(LayoutIds.fragmentTutorial, container, false);
        // DataBindingUtil.bind attaches the generated binding to the view already inflated; the
        // lifecycle owner set next scopes any LiveData observation to this fragment.
        binding = DataBindingUtil.bind(view);
        binding.setLifecycleOwner(this);

        // 画像を設定する
        binding.logoImage.setImageResource(tutorialData.getTextColor());

        // タイトルを設定する
        binding.headerText.setText(tutorialData.getTitle());

        // 説明を設定する
        binding.footerText.setText(tutorialData.getDescription());

        // 終了ボタンを設定する（表示）
        binding.negativeButton.setBackgroundResource(tutorialData.getImageResId());

        // API 23以上はテーマを指定して色を取得する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The two-argument getColor resolves theme attributes against the Activity theme; the
            // else branch uses the single-argument form, which older API levels still have.
            binding.negativeButton.setTextColor(getResources().getColor(tutorialData.getBackgroundColor(), getActivity().getTheme()));
        } else {
            binding.negativeButton.setTextColor(getResources().getColor(tutorialData.getBackgroundColor()));
        }

        // 終了ボタンを設定する（イベント）
        binding.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled, then re-enabled 1000 ms later on the main thread's
                // Handler, so a quick double tap calls onFinish only once.
                binding.negativeButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        binding.negativeButton.setEnabled(true);
                    }
                }, 1000);
                // The listener runs right away, not after the delay; the delay only affects when
                // the button accepts taps again.
                listener.onFinish();

            }
        });

        // 「次へ」ボタンを設定する（表示）
        binding.positiveButton.setBackgroundResource(tutorialData.getImageResId());

        // API 23以上はテーマを指定して色を取得する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.positiveButton.setTextColor(getResources().getColor(tutorialData.getBackgroundColor(), getActivity().getTheme()));
        } else {
            binding.positiveButton.setTextColor(getResources().getColor(tutorialData.getBackgroundColor()));
        }

        // 「次へ」ボタンを設定する（イベント）
        binding.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same double-tap guard as the finish button, here protecting onNext from
                // advancing two pages on one quick double tap.
                binding.positiveButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        binding.positiveButton.setEnabled(true);
                    }
                }, 1000);
                listener.onNext();
            }
        });

        // 最後のページの場合、「次へ」ボタンの代わりに終了ボタンを表示する
        if (isLastPage) {
            // Exactly one button is visible. On the last page, finish replaces next, so the user
            // cannot step past the final page.
            binding.positiveButton.setVisibility(View.GONE);
            binding.negativeButton.setVisibility(View.VISIBLE);
        } else {
            binding.positiveButton.setVisibility(View.VISIBLE);
            binding.negativeButton.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference lets the detached Activity be released.
        listener = null;
    }

    /**
     * 親Activityのインターフェース
     */
    public interface TutorialFragmentListener {
        /**
         * Called from the next button, which is visible on every page except the last.
         */
        public void onNext();

        /**
         * Called from the finish button, which is visible only on the last page.
         */
        public void onFinish();
    }


}
