/*
 * Turns a TutorialDataBean list into pages, creating one TutorialFragment per item and flagging
 * the final one.
 */
package info.valtelin.common.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import info.valtelin.common.model.TutorialDataBean;
import info.valtelin.common.tutorial.TutorialFragment;

import java.util.ArrayList;

public class TutorialPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, so later changes to the list change getCount.
     */
    private ArrayList<TutorialDataBean> tutorialData;

    public TutorialPagerAdapter(FragmentManager fragmentManager, ArrayList<TutorialDataBean> tutorialData) {
        super(fragmentManager);
        this.tutorialData = tutorialData;
    }

    @Override
    public int getCount() {
        return tutorialData.size();
    }

    @Override
    public Fragment getItem(int position) {
        // With 4 items, only position 3 is flagged as the last page.
        boolean isLastPage = (position == getCount() - 1);
        return TutorialFragment.newInstance(tutorialData.get(position), isLastPage);
    }
}
