/*
 * Shows one saved spot read-only inside a host activity and turns its filled-in fields into
 * shortcuts to other apps. newInstance stores a trip and a spot in the arguments bundle, onCreate
 * reads the spot back, and onCreateView binds the layout, locks the notification controls, wires
 * tap handlers only for non-empty fields and then calls populateViews to fill the views. The tap
 * handlers hand the spot's name, address, phone, URL or thumbnail to the clipboard, Google Maps, a
 * dialer, a browser or an image viewer, and log an analytics event when they do. The spot field
 * and the binding are shared by every method, so onCreate and the binding step in onCreateView
 * must both run before any handler.
 */
package info.valtelin.trip.mapping.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import info.valtelin.common.logging.AnalyticsTracker;
import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.binding.SpotFormBaseBinding;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.utils.ImageUtils;

import java.io.IOException;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class SpotDetailViewFragment extends Fragment {

	/**
	 * Bundle keys under which newInstance stores the trip and the spot; onCreate must read them
	 * back with the same keys.
	 */
	private static final String ARG_TRIP = "param1";
	private static final String ARG_SPOT = "param2";

	/*
	 * 表示するスポット
	 */
	private SpotBean spot;

	/*------------------------------------------------------------------*
	 * DataBinding *
	 *------------------------------------------------------------------*/
	private SpotFormBaseBinding binding;


	/**
	 * Builds a geo URI from the spot's coordinates, for example latitude 35.0 and longitude 139.0
	 * give "geo:35.0,139.0", and adds the encoded address as a search query when there is one.
	 */
	private void openMaps() {
		// addressが空の場合はクエリパラメータを付けない
		final Uri gmmIntentUri;
		// Reached only from listeners that onCreateView sets when the address is non-empty, so in
		// practice the query branch is the one taken.
		if(TextUtils.isEmpty(spot.getAddress())){
			gmmIntentUri = Uri.parse("geo:"+spot.getLatitude()+","+spot.getLongitude());
		} else {
			gmmIntentUri = Uri.parse("geo:"+spot.getLatitude()+","+spot.getLongitude()+"?q=" + Uri.encode(spot.getAddress()));
		}

		final Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
		// Pinning the package sends the intent only to Google Maps, so when that app is missing
		// resolveActivity returns null and a toast appears instead of a chooser.
		mapIntent.setPackage("com.google.android.apps.maps");

		if (mapIntent.resolveActivity(getContext().getPackageManager()) != null) {
			startActivity(mapIntent);
		}else{
			Toast.makeText(getContext(), getString(R.string.toast_not_found_googlemaps), Toast.LENGTH_SHORT).show();
		}

		// Unlike dial and openWebPage, the analytics event here is logged whether or not Maps was
		// found.
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AppGoogleMaps");
		AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}

	/**
	 * Puts the spot's item name on the system clipboard as plain text, then shows a toast and logs
	 * an analytics event.
	 */
	private void copyItemName(){
		final ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
		// Without a clipboard service the method returns before the toast and the analytics event.
		if (null == clipboard) { return; }

		final ClipData clip = ClipData.newPlainText(null, spot.getItemName());
		clipboard.setPrimaryClip(clip);

		Toast.makeText(getContext(), getString(R.string.toast_copied_2_clipboard), Toast.LENGTH_SHORT).show();

		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Copy2ClipBoard");
		AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}

	/**
	 * Opens the dialer with the spot's phone number already filled in; ACTION_DIAL only fills in
	 * the number and does not place the call.
	 */
	private void dial(){
		final Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + spot.getTel()));

		//対象のインテントを受け取るアプリケーションがあるか判定
		PackageManager packageManager = getActivity().getPackageManager();
		// MATCH_DEFAULT_ONLY limits the match to activities that accept implicit intents, the same
		// kind startActivity would pick, so an empty list means starting the intent would fail.
		List<ResolveInfo> activities = packageManager.queryIntentActivities(dialIntent, PackageManager.MATCH_DEFAULT_ONLY);
		// 対応するアプリがある場合のみインテントの発行
		if(activities.size()>0) {
			startActivity(dialIntent);

			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AppPhone");
			AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		} else {
			Logger.logNotice("\u5bfe\u5fdc\u3059\u308b\u30a4\u30f3\u30c6\u30f3\u30c8\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f");
			Toast.makeText(getContext(), getString(R.string.toast_not_found_apps), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the spot's thumbnail in an external image viewer, typing the intent with the MIME type
	 * the content resolver reports for the URI.
	 */
	private void viewThumbnail(){
		final Uri uri = Uri.parse(spot.getThumbnailPath());

		// URIはContentResolverから取得したMIMEタイプを付けたIntentで開く

		if(ContentResolver.SCHEME_FILE.equals(uri.getScheme())){
			// TODO: ファイル形式の場合の処理
			return;
		}

		// ContentResolver.getType returns null for a URI it has no type for, and the intent is
		// then sent with data but no type.
		final String mime = getActivity().getContentResolver().getType(uri);
		Intent imageViewIntent = new Intent(); //暗黙Intent（ACTION_VIEWへのインテント）
		imageViewIntent.setAction(Intent.ACTION_VIEW);
		// The read grant lets the receiving viewer open a content URI that this app has access to
		// but the viewer does not.
		imageViewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //FLAG_GRANT_READ_URI_PERMISSIONパーミッション
		imageViewIntent.setDataAndType(uri, mime);

		//対象のインテントを受け取るアプリケーションがあるか判定
		PackageManager packageManager = getActivity().getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(imageViewIntent, PackageManager.MATCH_DEFAULT_ONLY);
		// 対応するアプリがある場合のみインテントの発行
		if(activities.size()>0) {
			startActivity(imageViewIntent);

			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AppImageViewer");
			AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		} else {
			Logger.logNotice("\u5bfe\u5fdc\u3059\u308b\u30a4\u30f3\u30c6\u30f3\u30c8\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f");
			// Uses a Snackbar on the bound root layout instead of a toast, so it needs the binding
			// set up in onCreateView.
			Snackbar.make(binding.rootLayout, getString(R.string.toast_not_found_apps), Snackbar.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the spot's URL string as given with ACTION_VIEW; any app that accepts that URI can
	 * handle it.
	 */
	private void openWebPage(){
		final Uri uri = Uri.parse(spot.getUrlStr());
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		//対象のインテントを受け取るアプリケーションがあるか判定
		final PackageManager packageManager = getActivity().getPackageManager();
		final List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// 対応するアプリがある場合のみインテントの発行
		if(activities.size()>0) {
			startActivity(intent);

			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AppWebBrowser");
			AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

		} else {
			Logger.logNotice("\u5bfe\u5fdc\u3059\u308b\u30a4\u30f3\u30c6\u30f3\u30c8\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f");
			Toast.makeText(getContext(), getString(R.string.toast_not_found_apps), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills every view from the spot, converting the stored ranges and the configured maximums
	 * from metres into the unit chosen in preferences.
	 */
	private void populateViews(){
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// A missing unit setting defaults to "0", which the switch below treats as metres.
		final String unit = sp.getString(getString(R.string.range_unit_preference_key), "0");
		// The typed array must be recycled once read, which happens right after both default
		// ranges are looked up.
		final TypedArray rangeArray = getResources().obtainTypedArray(R.array.entry_default_range);

		int range = 0;
		final String defaultRangeKey = sp.getString(getString(R.string.default_range_preference_key), null);
		if (defaultRangeKey != null) {
			// The stored preference value is an index string into the default-range array; a
			// non-numeric value would make Integer.valueOf throw NumberFormatException.
			range = rangeArray.getInt(Integer.valueOf(defaultRangeKey), 0);
		}

		int subRange = 0;
		final String defaultSubRangeKey = sp.getString(getString(R.string.default_sub_range_preference_key), null);
		if (defaultSubRangeKey != null) {
			subRange = rangeArray.getInt(Integer.valueOf(defaultSubRangeKey), 0);
		}
		rangeArray.recycle();

		int maxRange = 0;
		int maxSubRange = 0;
		// 距離単位の表示（未知の単位の場合は設定値をそのまま表示）
		String rangeUnitLabel = unit;
		// Each known unit replaces the preference-based ranges with the spot's own values; only
		// for another unit do those defaults stay, with both maximums left at 0.
		switch (Integer.valueOf(unit)) {
			case 0: // Meter
				rangeUnitLabel = getString(R.string.range_meter);
				range = spot.getRange();
				maxRange = Integer.valueOf(getString(R.string.max_range));
				subRange = spot.getSubRange();
				maxSubRange = Integer.valueOf(getString(R.string.max_sub_range));
				break;
			case 1: // Feet
				rangeUnitLabel = getString(R.string.range_feet);
				// Dividing metres by 0.3048 gives feet, truncated by the cast: a stored range of
				// 100 becomes 328.
				range = (int) (spot.getRange()/0.3048);
				maxRange = (int) (Integer.valueOf(getString(R.string.max_range))/0.3048);
				subRange = (int) (spot.getSubRange()/0.3048);
				maxSubRange = (int) (Integer.valueOf(getString(R.string.max_sub_range))/0.3048);
				break;
			case 2: // Yard
				rangeUnitLabel = getString(R.string.range_yard);
				// Dividing metres by 0.9144 gives yards, truncated: 100 becomes 109.
				range = (int) (spot.getRange()/0.9144);
				maxRange = (int) (Integer.valueOf(getString(R.string.max_range))/0.9144);
				subRange = (int) (spot.getSubRange()/0.9144);
				maxSubRange = (int) (Integer.valueOf(getString(R.string.max_sub_range))/0.9144);
				break;
		}

		binding.editName.setText(spot.getItemName());
		binding.editMemo.setText(spot.getMemo());

		// Only a status of exactly 1 shows as switched on; any other value shows as off.
		binding.notificationSwitch.setChecked(spot.getNotificationStatus() == 1);
		binding.rangeValue.setText(String.valueOf(range));
		binding.rangeUnit.setText(rangeUnitLabel);
		// The maximum is set before the progress because a SeekBar clamps progress to its current
		// maximum, and a new value could exceed the old one.
		binding.rangeSeekBar.setMax(maxRange);
		binding.rangeSeekBar.setProgress(range);

		binding.subNotificationSwitch.setChecked(spot.getSubNotificationStatus() == 1);
		binding.subRangeValue.setText(String.valueOf(subRange));
		binding.subRangeUnit.setText(rangeUnitLabel);
		binding.subRangeSeekBar.setMax(maxSubRange);
		binding.subRangeSeekBar.setProgress(subRange);

		// Map
		final double lat = spot.getLatitude();
		final double lng = spot.getLongitude();

		binding.editAddress.setText(spot.getAddress());

		binding.editTel.setText(spot.getTel());
		binding.editUrl.setText(spot.getUrlStr());

		// ThumbnailのBitmap生成
		if(!TextUtils.isEmpty(spot.getThumbnailPath())){
			// If decoding throws IOException the exception is only logged, and the thumbnail view
			// keeps whatever the layout gave it.
			try {
				Uri pickedImageUri = Uri.parse(spot.getThumbnailPath());
				final Bitmap thumbnail = ImageUtils.decodeThumbnailSafely(getActivity(), pickedImageUri);
				binding.thumbnail.setImageBitmap(thumbnail);
			}catch (IOException e) {
				Logger.logException(e);
			}
		}
	}


	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment SpotDetailViewFragment.
	 */
	public static SpotDetailViewFragment newInstance(SaveTripBean trip, SpotBean spot) {
		// Both beans go in as Serializable under ARG_TRIP and ARG_SPOT, so they survive
		// fragment recreation through the arguments bundle.
		SpotDetailViewFragment fragment = new SpotDetailViewFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_TRIP, trip);
		args.putSerializable(ARG_SPOT, spot);
		fragment.setArguments(args);
		// The fragment must be made through this method, since onCreate reads the spot only from
		// these arguments.
		return fragment;
	}

	/*
	 * Life Cycles
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments spot stays null, and onCreateView reads it right away.
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			SaveTripBean trip = (SaveTripBean)getArguments().getSerializable(ARG_TRIP);
			spot = (SpotBean)getArguments().getSerializable(ARG_SPOT);
		}

		android.text.format.DateFormat.getDateFormat(getContext().getApplicationContext());
		android.text.format.DateFormat.getTimeFormat(getContext().getApplicationContext());

		// OptionMenuを有効にする
		setHasOptionsMenu(true);
	}


	/*
	 * OptionMenu & Bar
	 */

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// Adds no items of its own; options-menu support is turned on so that
		// onOptionsItemSelected receives the home button.
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		final View view = inflater.inflate(R.layout.fragment_spot_detail_view, container, false);

		/*------------------------------------------------------------------*
		 * DataBinding *
		 *------------------------------------------------------------------*/
		binding = DataBindingUtil.bind(view);
		// Passes this fragment to the layout's data-binding variable so layout expressions can
		// reach it.
		binding.setModel(this);

		// 詳細表示では通知設定は変更不可
		binding.notificationSwitch.setEnabled(false);
		binding.rangeSeekBar.setEnabled(false);
		binding.subNotificationSwitch.setEnabled(false);
		binding.subRangeSeekBar.setEnabled(false);

		// Each shortcut icon and its text field get handlers only when the field has a value, so
		// the action methods never see an empty name, address, phone number or URL; otherwise the
		// icon is hidden.
		if(!TextUtils.isEmpty(spot.getItemName())){
			binding.iconName.setVisibility(View.VISIBLE);
			binding.iconName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					copyItemName();
				}
			});

			binding.editName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					copyItemName();
				}
			});

		}else {
			binding.iconName.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(spot.getAddress())){
			binding.iconAddress.setVisibility(View.VISIBLE);
			binding.iconAddress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openMaps();
				}
			});

			binding.editAddress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openMaps();
				}
			});

		}else {
			binding.iconAddress.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(spot.getTel())){
			binding.iconTel.setVisibility(View.VISIBLE);
			binding.iconTel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dial();
				}
			});

			binding.editTel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dial();
				}
			});

		}else {
			binding.iconTel.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(spot.getUrlStr())){
			binding.iconUrl.setVisibility(View.VISIBLE);
			binding.iconUrl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openWebPage();
				}
			});

			binding.editUrl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openWebPage();
				}
			});

		}else {
			binding.iconUrl.setVisibility(View.GONE);
		}

		// The thumbnail gets a tap handler only when a path is set, so viewThumbnail always gets a
		// non-empty string to parse.
		if(!TextUtils.isEmpty(spot.getThumbnailPath())){
			binding.thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewThumbnail();
				}
			});
		}

		binding.buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});

		// Setting Contents
		populateViews();

		// populateViews has already run above; it writes into the binding, so it has to come after
		// the bind step.
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The home (up) button acts as a back press; returning false for any other item lets other
		// handlers process it.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			getActivity().onBackPressed();
			return true;
		}

		return false;
	}
}
