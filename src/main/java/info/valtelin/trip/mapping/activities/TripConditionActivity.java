/*
 * Hosts the trip condition form for creating, editing or copying a trip, chosen by the
 * BUNDLE_FRAGMENT_TYPE extra, and finishes with RESULT_CANCELED when that extra is missing or
 * unknown. The form fragment is added with its class name as tag, so a recreated activity finds it
 * again instead of adding a second one. Back presses go to that fragment when it implements
 * BackPressHandler. When the fragment reports a saved trip through onTripSaved, any spots carried
 * as JSON for a copy are inserted under the new trip id. SpotActivity is then started with the
 * trip, and this screen closes with RESULT_OK. A banner ad view follows the activity's pause,
 * resume and destroy.
 */
package info.valtelin.trip.mapping.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.valtelin.common.activities.LocaleContextWrapper;
import info.valtelin.common.logging.AnalyticsTracker;
import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.adapters.ConditionFragment;
import info.valtelin.trip.mapping.binding.TripConditionBinding;
import info.valtelin.trip.mapping.contents.BeanContentValuesMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;
import info.valtelin.trip.mapping.utils.AdUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Tripの条件設定画面(Activity)
 */
public class TripConditionActivity extends AppCompatActivity implements ConditionFragment
		.OnConditionSavedListener{
	/********** Variables **********/
	// DataBinding
	private TripConditionBinding binding;
	// 広告ビュー
	private AdView adView;
	// 現在表示中のFragment
	private Fragment currentFragment;
	// コピー用Spotのリスト(JSON)
	private String spotsJson;

	/********** Override Methods **********/
	@Override
	protected void attachBaseContext(Context newBase){
		// attachBaseContext runs before onCreate, so every resource lookup of this activity goes
		// through the context that LocaleContextWrapper.wrap returns.
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
	}

	@Override
	public void onBackPressed(){
		// The instanceof test is also false for null; without a handler the framework's default
		// back handling runs.
		if(currentFragment != null && currentFragment instanceof BackPressHandler){
			((BackPressHandler) currentFragment).handleBack();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_condition);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_trip_condition);
		binding.setActivity(this);
		// ツールバーをアクションバーとする
		setSupportActionBar(binding.toolbar);
		// アクションバーの関連付け (戻るボタンで親画面に戻るようにする)
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// 広告を表示
		adView = AdUtils.createBannerAdView(this, this, binding.adContainer, getString(R.string.admob_unitid_banner_on_condition));
		// 初期表示するFragmentを選択し、表示する
		// After recreation the fragment manager has restored the shown fragment, which is kept.
		currentFragment = getSupportFragmentManager().findFragmentByTag(ConditionFragment.class.getSimpleName());
		// Without extras there is no way to tell which form to show, so the final else cancels.
		if(getIntent() != null && getIntent().getExtras() != null){
			final String fragmentType = getIntent().getExtras().getString("BUNDLE_FRAGMENT_TYPE");
			// Each mode is compared as literal.equals(fragmentType), so a null type reaches the
			// last else and cancels instead of throwing.
			if("BUNDLE_VALUE_FRAGMENT_CONDITION_CREATE".equals(fragmentType)){
				// Trip新規作成の場合
				// 条件設定用Fragmentを表示 新規作成時はTripオブジェクトは空とする
				if(currentFragment == null){
					// For a new trip, the mode string is passed on unchanged together with a null
					// trip.
					currentFragment = ConditionFragment.newInstance(fragmentType, null);
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					// replace clears whatever sits in the container, and the class-name tag is
					// what findFragmentByTag above looks up after recreation.
					fragmentTransaction.replace(binding.container.getId(), currentFragment,
							ConditionFragment.class.getSimpleName());
					fragmentTransaction.commit();
				}
			}else if("BUNDLE_VALUE_FRAGMENT_CONDITION_EDIT".equals(fragmentType)){
				// Tripの編集の場合
				// 条件設定用Fragmentを表示
				if(currentFragment == null){
					// The trip to edit arrives as a Serializable extra; if that extra is absent,
					// getSerializable yields null and the cast passes it through.
					currentFragment = ConditionFragment.newInstance(
							fragmentType, (SaveTripBean) getIntent().getExtras().getSerializable("BUNDLE_TRIP_BEAN"));
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(binding.container.getId(), currentFragment,
							ConditionFragment.class.getSimpleName());
					fragmentTransaction.commit();
				}
			}else if("BUNDLE_VALUE_FRAGMENT_CONDITION_COPY".equals(fragmentType)){
				// Tripのコピーの場合
				// 条件設定用Fragmentを表示 コピー元のTripオブジェクトを渡す
				final SaveTripBean trip = (SaveTripBean) getIntent().getExtras().getSerializable("BUNDLE_TRIP_BEAN");
				// コピー時のSpotリストはJSONで持ってくる
				spotsJson = (String) getIntent().getExtras().getSerializable("BUNDLE_SPOT_BEAN_LIST_JSON");
				// spotsJson is read before this check, so it is set again when a recreated
				// activity reuses the existing fragment; onTripSaved depends on it.
				if(currentFragment == null){
					currentFragment = ConditionFragment.newInstance(fragmentType, trip);
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(binding.container.getId(), currentFragment,
							ConditionFragment.class.getSimpleName());
					fragmentTransaction.commit();
				}
			}else{
				// Extras exist but name no known mode, so the activity cancels and closes without
				// showing a form.
				Logger.logError("バンドルデータはありますが、適切なFragmentが指定されていません: " + fragmentType);
				setResult(RESULT_CANCELED);
				finish();
			}
		}else{
			Logger.logError("適切なFragmentが指定されていません");
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onDestroy(){
		// onCreate creates the ad view before choosing any branch, the cancel paths included, so
		// it is set by the time any lifecycle callback uses it.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		final int id = item.getItemId();
		// The up arrow sets RESULT_CANCELED and then goes through onBackPressed, so a fragment
		// that handles back also handles the up arrow.
		if(id == android.R.id.home){
			// ツールバーの戻るボタンを押した際の動き
			// キャンセルとして処理し、前の画面に戻る
			setResult(RESULT_CANCELED);
			onBackPressed();
			return true;
		}
		return false;
	}

	@Override
	public void onPause(){
		// The ad is paused before super and resumed after super, so it runs only while the
		// activity is resumed.
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();
		adView.resume();
	}

	// Fragment callback
	@Override
	public void onTripSaved(SaveTripBean trip){
		// Tripが保存されたらスポット選択画面(SpotActivity)へ遷移する
		if(spotsJson != null){
			// スポットのコピーが指定されている場合、Trip保存成功後にコピーを作成する
			final Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the List<SpotBean> type argument, which Gson
			// needs in order to build SpotBean elements.
			final Type type = new TypeToken<List<SpotBean>>(){}.getType();
			final List<SpotBean> spots = gson.fromJson(spotsJson, type);
			for(SpotBean spot : spots){
				// Each copied spot is given the id of the newly saved trip before it is inserted,
				// so the inserted rows belong to the new trip.
				spot.setTripId(trip.getId());
				// Spotを保存
				getContentResolver().insert(SpotColumns.CONTENT_URI,
						BeanContentValuesMapper.spotToValues(spot));
			}
			// 解析イベント(スポット情報コピー)
			Bundle params = new Bundle();
			// This event is logged whenever spotsJson is non-null, even if it holds an empty list
			// and nothing was inserted.
			params.putString("content_type", "CopySpot");
			AnalyticsTracker.getInstance().logEvent("select_content", params);
		}
		final Intent intent = new Intent(TripConditionActivity.this, SpotActivity.class);
		intent.putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_SPOT");
		intent.putExtra("BUNDLE_TRIP_BEAN", trip);
		startActivity(intent);
		// setResult comes before finish so the caller receives RESULT_OK; the analytics below
		// still runs because finish only schedules the close.
		setResult(RESULT_OK);
		finish();
		// 解析イベント(スポット選択画面オープン)
		Bundle params = new Bundle();
		params.putString("content_type", "OpenSpotActivity");
		AnalyticsTracker.getInstance().logEvent("select_content", params);
	}
}
