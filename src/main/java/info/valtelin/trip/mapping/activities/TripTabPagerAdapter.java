package info.valtelin.trip.mapping.activities;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import info.valtelin.common.logging.Logger;
import info.valtelin.common.web.WebViewFragment;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.adapters.TripListFragment;

/**
 * Trip画面用のViewPager用Adapter<br>
 * Web画面／Trip一覧画面
 */
public class TripTabPagerAdapter extends FragmentStatePagerAdapter{
	/********** Variables **********/
	/**
	 * 現在のFragment
	 */
	private Fragment currentFragment;
	/**
	 * The tab titles are read once, at construction, from string resources in the given context.
	 */
	private Context context;
	private String tabTitles[];

	/********** Constructor **********/
	public TripTabPagerAdapter(Context context, FragmentManager fm){
		super(fm);
		this.context = context;
		tabTitles = new String[2];
		tabTitles[0] = this.context.getString(R.string.tab_title_1);
		tabTitles[1] = this.context.getString(R.string.tab_title_2);
	}
	/********** Override Methods **********/
	/********** View Pager Adapter Part **********/
	@Override
	public int getCount(){
		// The page count is fixed at 2 and must match the two tabTitles entries, or getPageTitle() would
		// index past the array.
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position){
		// タイトルを指定したものに変える
		return tabTitles[position];
	}

	/**
	 * Each time the pager reports a primary page, currentFragment records it, and the position is
	 * logged only when that page changes.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object){
		if(currentFragment != object){
			// 現在のFragmentが前回と異なる場合
			Logger.logWarning("Pager CurrentPosition : " + position);
			currentFragment = (Fragment) object;
		}
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Fragment getItem(int position){
		// Any position other than 0 falls back to the trip list, so getItem() never returns null.
		if(position == 0){
			// 紹介ページを表示
			return WebViewFragment.newInstance("TRAVELHUB", "https://www.travelhub.example", "travelhub.example");
		}else if(position == 1){
			// Trip一覧
			return TripListFragment.newInstance();
		}else{
			// それ以外もTrip一覧
			return TripListFragment.newInstance();
		}
	}

	/********** For Public Methods **********/
	public Fragment getCurrentFragment(){
		return currentFragment;
	}
}
