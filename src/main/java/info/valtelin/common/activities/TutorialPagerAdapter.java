package info.valtelin.common.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.q;

import info.valtelin.common.model.TutorialDataBean;
import info.valtelin.common.tutorial.TutorialFragment;

import java.util.ArrayList;

/**
 * Supplies one TutorialFragment per TutorialDataBean, in list order.
 */
public class TutorialPagerAdapter extends q {
    private ArrayList<TutorialDataBean> tutorialData;

    public TutorialPagerAdapter(FragmentManager fragmentManager, ArrayList<TutorialDataBean> tutorialData) {
        super(fragmentManager);
        this.tutorialData = tutorialData;
    }

    @Override
    public int c() {
        return tutorialData.size();
    }

    @Override
    public Fragment p(int position) {
        // Only the last page is flagged, so the fragment on that page can finish the tutorial
        // instead of moving on.
        boolean lastIndex = (position == c() - 1);
        return TutorialFragment.newInstance(tutorialData.get(position), lastIndex);
    }
}
