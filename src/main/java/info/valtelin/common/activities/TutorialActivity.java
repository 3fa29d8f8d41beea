/*
 * Runs a swipeable tutorial built from a TutorialDataBean list given in the intent, then opens
 * SignInActivity. onCreate reads the list, a dot drawable and a SignInDataBean from the extras. It
 * builds one fragment per item through TutorialPagerAdapter and adds one dot per page, whose sizes
 * follow scrolling. Fragments call onNext to advance and onFinish to leave, and tapping the image
 * also leaves. Both exits forward the SignInDataBean and finish this activity.
 */
package info.valtelin.common.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import info.valtelin.common.LayoutIds;
import info.valtelin.common.binding.TutorialBinding;
import info.valtelin.common.model.SignInDataBean;
import info.valtelin.common.model.TutorialDataBean;
import info.valtelin.common.tutorial.TutorialFragment;

import java.util.ArrayList;

public class TutorialActivity extends AppCompatActivity implements TutorialFragment.TutorialFragmentListener {

    /**
     * Set in onCreate; getViewPager, getOffsetPosition and every listener read it, so none of them
     * may run earlier.
     */
    TutorialBinding binding;

    private ArrayList<TutorialDataBean> tutorialData;
    private int tutorialIndicator;

    private SignInDataBean signInData;

    /**
     * Converts dp to pixels using the screen density. For example, 8 dp at density 2.0 gives 16
     * px, and the int cast truncates any fraction.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public ViewPager getViewPager() {
        return binding.pager;
    }

    /**
     * Returns a page index relative to the current page; for example, current page 2 with offset 1
     * gives 3. No bounds check is made here.
     */
    public int getOffsetPosition(final int offset) {
        return binding.pager.getCurrentItem() + offset;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Context wrapped = LocaleContextWrapper.wrap(newBase);
        super.attachBaseContext(wrapped);
    }

    /*
     * TutorialFragmentListener
     */

    @Override
    public void onFinish() {
        final Intent intent = new Intent(TutorialActivity.this, SignInActivity.class);
        intent.putExtra("BUNDLE_SIGN_IN_DATA_BEAN", signInData);
        startActivity(intent);
        finish();
    }

    @Override
    public void onNext() {
        // ViewPager clamps an index past the last page, so calling this on the last page leaves
        // the pager where it is.
        getViewPager().setCurrentItem(getOffsetPosition(1), true);
    }

    /*
     * Activity
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.tutorial);

        binding = DataBindingUtil.setContentView(this, LayoutIds.tutorial);
        binding.setActivity(this);

        if (getIntent() != null) {
            tutorialIndicator = getIntent().getIntExtra("BUNDLE_TUTORIAL_INDICATOR", -1);
            // The adapter reads this list for its page count, so the extra is required.
            tutorialData = (ArrayList<TutorialDataBean>) getIntent().getSerializableExtra("BUNDLE_TUTORIAL_DATA_BEAN_LIST");
            signInData = (SignInDataBean) getIntent().getSerializableExtra("BUNDLE_SIGN_IN_DATA_BEAN");
        }

        final TutorialPagerAdapter pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager(), tutorialData);
        // Adds one 8 dp dot with 8 dp margins per page, in page order, so child i of the container
        // belongs to page i, as onPageScrolled assumes.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            final View indicator = new View(TutorialActivity.this);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(8), dpToPx(8));
            params.setMargins(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
            indicator.setLayoutParams(params);
            indicator.setBackgroundResource(tutorialIndicator);
            binding.container.addView(indicator);
        }

        binding.pager.setAdapter(pagerAdapter);
        binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                final View current = binding.container.getChildAt(position);
                final View next = binding.container.getChildAt(position + 1);

                // The dot of the page being left shrinks from scale 2 to 1 while the next dot
                // grows from 1 to 2. At offset 0.25 the current dot is 1.75 and the next is 1.25.
                final float selectedScale = 1.0f + 1.0f - positionOffset;
                current.setScaleX(selectedScale);
                current.setScaleY(selectedScale);

                // The last page has no following dot, so getChildAt returns null there.
                if (next != null) {
                    final float nextScale = 1.0f + positionOffset;
                    next.setScaleX(nextScale);
                    next.setScaleY(nextScale);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        binding.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled for 1000 ms so that a quick second tap cannot start sign-in twice.
                binding.image.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        binding.image.setEnabled(true);
                    }
                }, 1000);

                final Intent intent = new Intent(TutorialActivity.this, SignInActivity.class);
                intent.putExtra("BUNDLE_SIGN_IN_DATA_BEAN", signInData);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
