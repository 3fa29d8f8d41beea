/*
 * Supplies a two-page pager for one trip: a map page and a spot list page, each built from the
 * trip and spot list this adapter holds. getItem records every page it creates in mapFragment or
 * summaryFragment. The owning activity can then pause or resume map location tracking and push a
 * new spot list through pauseFragment, resumeFragment and updateSpots. setPrimaryItem keeps the
 * page now on screen in currentFragment for getCurrentFragment.
 */
package info.valtelin.trip.mapping.activities;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.adapters.MapFragment;
import info.valtelin.trip.mapping.adapters.SpotListFragment;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;

import java.util.List;

/**
 * マップ画面／スポットサマリー画面用ViewPager Adapter
 */
public class ConditionPagerAdapter extends FragmentStatePagerAdapter{
	/********** Variables **********/
	// マップ画面
	private MapFragment mapFragment;
	// スポットサマリー画面
	private SpotListFragment summaryFragment;
	// 現在のFragment
	private Fragment currentFragment;
	// Tripオブジェクト（Activityから引き渡し）
	private SaveTripBean trip;
	// Spotオブジェクト（Activityから引き渡し）
	private List<SpotBean> spots;
	// タブのタイトル用
	private Context context;
	/**
	 * コンストラクター
	 */
	public ConditionPagerAdapter(Context context, FragmentManager fm, SaveTripBean trip, List<SpotBean> spots){
		// The context gives the tab titles; the trip and spot list are kept for building the pages.
		super(fm);
		this.context = context;
		this.trip = trip;
		this.spots = spots;
	}
	/********** Override Methods **********/
	/********** View Pager Adapter Part **********/
	@Override
	public int getCount(){
		// Fixed at two, matching the map and list pages that getItem and getPageTitle produce.
		return 2;
	}
	@Override
	public CharSequence getPageTitle(int position){
		// Position 1 gets the spot list title; every other position, 0 included, gets the map
		// title.
		return context.getString(position == 1 ? R.string.tab_spot_list : R.string.tab_spot_map);
	}
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object){
		// This is an identity check, so the field and the log change only when the primary page
		// switches, not on every call.
		if(currentFragment != object){
			// 現在のFragmentが前回と異なる場合
			Logger.logWarning("Pager CurrentPosition : " + position);
			currentFragment = (Fragment) object;
		}
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Fragment getItem(int position){
		switch(position){
			case 0:
				// マップ画面
			default:
				// Case 0 falls through to default, so position 0 and any unexpected position both
				// build a new map fragment, which replaces the stored reference.
				mapFragment = MapFragment.newInstance(trip, spots);
				return mapFragment;
			case 1:
				// スポットサマリー画面
				summaryFragment = SpotListFragment.newInstance(trip, spots);
				return summaryFragment;
		}
	}

	/********** For Public Methods **********/
	public Fragment getCurrentFragment(){
		return currentFragment;
	}

	/**
	 * 中身のFragmentの一時停止
	 */
	public void pauseFragment(){
		// Only the map page tracks location; a null field means getItem has not yet built a map
		// page.
		if(mapFragment != null){
			mapFragment.disableMyLocation();
		}
	}
	/**
	 * 中身のFragmentの復帰
	 */
	public void resumeFragment(){
		if(mapFragment != null){
			mapFragment.enableMyLocation();
		}
	}
	/**
	 * Fragmentに保持しているList<SpotBean>をアップデートする
	 */
	public void updateSpots(List<SpotBean> spots){
		// The stored list is replaced first, so pages that getItem builds later also get the new
		// spots; the null checks skip pages not built yet.
		this.spots = spots;
		if(mapFragment != null){
			mapFragment.setSpots(spots);
		}
		if(summaryFragment != null){
			summaryFragment.updateSpots(this.spots);
		}
	}
}
