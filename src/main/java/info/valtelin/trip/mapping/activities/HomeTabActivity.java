/*
 * Home screen with a tab pager, a toolbar menu, a floating button that starts trip creation, and
 * the import of trips shared as QR codes. A QR code arrives by one of two routes, both chosen in
 * the nested dialog fragment: a camera scan, whose result onActivityResult recognises through
 * IntentIntegrator, or a picked image, which comes back under request code 2005 and is decoded
 * with ZXing here. Both routes end in importTripFromBundle, which opens the condition screen under
 * code 9001, and code 6001 ties the settings screen to a language check that can restart this
 * activity. One interstitial ad is shared: onCreate loads it, the read-QR menu item sometimes
 * shows it, and its close listener reloads it and opens the read-QR dialog. onCreate must run
 * before any other method because it assigns binding, pagerAdapter and interstitialAd.
 */
package info.valtelin.trip.mapping.activities;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.qrcode.QRCodeReader;

import info.valtelin.common.activities.GDPRActivity;
import info.valtelin.common.activities.LocaleContextWrapper;
import info.valtelin.common.activities.PlayServicesActivity;
import info.valtelin.common.logging.AnalyticsTracker;
import info.valtelin.common.logging.Logger;
import info.valtelin.common.web.WebViewFragment;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.adapters.TripListFragment;
import info.valtelin.trip.mapping.binding.AbstractActivityHomeTabBinding;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.ShareBean4Bundle;
import info.valtelin.trip.mapping.utils.AdUtils;
import info.valtelin.trip.mapping.utils.BundleJsonImporter;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class HomeTabActivity extends PlayServicesActivity
		implements WebViewFragment.WebFragmentListener, TripListFragment.OnHomeInteractionListener {
	
	/**
	 * Assigned in onCreate and used by every listener to reach the toolbar, pager, tab layout and
	 * floating button.
	 */
	private AbstractActivityHomeTabBinding binding;
	/**
	 * One ad object reused for the life of the activity: loaded in onCreate and reloaded each time
	 * it is closed.
	 */
	private InterstitialAd interstitialAd;
	/**
	 * Lets the back key and the web toolbar buttons reach the fragment of the page now shown.
	 */
	private TripTabPagerAdapter pagerAdapter;

	/**
	 * Opens the content URI read-only, decodes the full image and closes the descriptor before
	 * returning. The bitmap is null when the data is not a decodable image, so callers must check
	 * it; a failure to open the URI surfaces as an IOException.
	 */
	private Bitmap loadBitmap(Uri uri) throws IOException 
	{

	    ParcelFileDescriptor parcelFileDescriptor =
	            getContentResolver().openFileDescriptor(uri, "r");
	    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
	    Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
	    parcelFileDescriptor.close();
	    return image;
	}

	/**
	 * Restores a shared trip from the text read out of a QR code, asks the user to confirm, then
	 * opens the condition screen in copy mode. A null text does nothing. A bundle that fails to
	 * restore, or lacks its trip or spot list, ends in the import-failed toast rather than a
	 * crash.
	 */
	private void importTripFromBundle(String qrText)
	{
		// IntentIntegrator reports a cancelled camera scan as null contents, so a cancelled scan
		// shows nothing at all.
		if (qrText != null) { // scanned
			try {
				BundleJsonImporter importer = new BundleJsonImporter();
				// The cast assumes the importer yields a ShareBean4Bundle; any other type throws
				// ClassCastException, which the catch below turns into the same toast.
				ShareBean4Bundle bundle = (ShareBean4Bundle) importer.loadBean(this, qrText);
				if (bundle == null
						|| bundle.getSaveTripBean() == null
						|| bundle.getSpotBeanList() == null) {
					// Throwing here sends missing parts into the same catch as parse errors, so
					// the user sees a single failure message.
					throw new Exception("オブジェクトを復元できませんでした");
				}
				// Declared final so the OK button listener can capture them.
				final SaveTripBean saveTripBean = bundle.getSaveTripBean();
				final List<?> spotBeanList = bundle.getSpotBeanList();
				// The message fills its two placeholders with the trip name and the spot count,
				// e.g. a trip named "Kyoto" with 5 spots.
				new AlertDialog.Builder(HomeTabActivity.this)
						.setMessage(String.format(getString(R.string.dialogtext_import4bundle), saveTripBean.getTripName(), spotBeanList.size()))
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								Intent intent = new Intent(HomeTabActivity.this, TripConditionActivity.class);
								intent.putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_CONDITION_COPY");
								intent.putExtra("BUNDLE_TRIP_BEAN", saveTripBean);
								// The spot list travels as a JSON string under its own key,
								// separate from the trip bean extra.
								intent.putExtra("BUNDLE_SPOT_BEAN_LIST_JSON", new Gson().toJson(spotBeanList));
								// Reuses the request code of the floating button, so
								// onActivityResult treats an import the same as a new trip and
								// only logs it.
								startActivityForResult(intent, 9001);

								Bundle bundle = new Bundle();
								// Logged only when the user confirms; Cancel just closes the
								// dialog with no event.
								bundle.putString("content_type", "TripImportFromQRCode");
								AnalyticsTracker.getInstance().logEvent("select_content", bundle);
							}
						})
						.setNegativeButton(android.R.string.cancel, null)
						.show();
			} catch (Exception e) {
				Logger.logException(e);
				Toast.makeText(HomeTabActivity.this, getString(R.string.toast_failed_import_qrcode), Toast.LENGTH_SHORT).show();
			}
		}

	}
	/**
	 * Asks before signing out. OK signs out of Firebase Auth and restarts the app from its
	 * launcher entry; Cancel only logs an event.
	 */
	private void confirmLogout() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.dialogtext_logout))
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

						// Analytics
						Bundle p = new Bundle();
						p.putString("content_type", "ClickCancel");
						AnalyticsTracker.getInstance().logEvent("select_content", p);
					}
				})
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Signs out before the restart so the relaunched app finds no current
						// user.
						FirebaseAuth.getInstance().signOut();
						Intent i = getBaseContext().getPackageManager()
								.getLaunchIntentForPackage( getBaseContext().getPackageName() );
						// When the package has no launch intent, the splash screen is opened
						// directly in its place.
						if (i != null) {
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(i);
						} else {
							Intent intent = new Intent(HomeTabActivity.this, SplashWebInfoActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
						}
					}
				}).show();

		// Analytics
		Bundle p = new Bundle();
		// Logged as soon as the dialog appears, before any choice, so it fires even when the user
		// cancels; onOptionsItemSelected logs a second event for the same tap.
		p.putString("content_type", "ログアウト");
		AnalyticsTracker.getInstance().logEvent("select_content", p);
	}


	/**
	 * Request code 6001 makes onActivityResult run the language check when settings close.
	 */
	private void openSettings()
	{
		startActivityForResult(new Intent(this, SettingsActivity.class), 6001);

		// Analytics
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CreateSettingsActivity");
		AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

	}

	/**
	 * Runs the ad setup helper before each request; called once from onCreate and again after each
	 * close, so an ad is usually waiting.
	 */
	private void loadInterstitialAd() {
		AdUtils.initialize(this);
		AdRequest adRequest = AdUtils.buildAdRequest(this);
		interstitialAd.loadAd(adRequest);
	}

	@Override
	public void onMailto(String mailto_url) {
		startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto_url)));
	}

	@Override
	protected void attachBaseContext(Context base) {
		// Every context this activity uses passes through LocaleContextWrapper.wrap first, so
		// resources load from the context it returns.
		super.attachBaseContext(LocaleContextWrapper.wrap(base));
	}

	/**
	 * Acts only while page 1, the trip list, is shown, so scrolling elsewhere cannot bring back
	 * the button that the web page hides.
	 */
	@Override
	public void onBottomScrolled(boolean isHideAll) {
		if (binding.viewPager.getCurrentItem() == 1) {
			if (isHideAll) {
				binding.fab.hide();
			} else {
				binding.fab.show();
			}
		}
	}

	@Override
	public void onGeo(String geo_url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geo_url)));
	}

	@Override
	public void onExternalUrl(String externalUrl) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);

		// parseActivityResult returns null unless the request code is the scanner's own, so every
		// other code falls through to the switch.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (result != null)
		{
			importTripFromBundle(result.getContents());
		}
		else
		{
			switch (requestCode)
			{
				// Result of pickQrImage in the dialog fragment; the intent is null when the picker
				// is cancelled, and then nothing happens.
				case 2005:
				{
					Logger.logInfo("画像選択画面が閉じられました");
					if (intent != null) {
						Uri imageUri = intent.getData();
						try {
							Bitmap bitmap = loadBitmap(imageUri);
							if (bitmap == null) throw new IOException("画像を読み込めませんでした");
							// One int per pixel in ARGB form: a 1080 x 1920 image needs 2,073,600
							// ints, about 8 MB, on top of the bitmap itself.
							int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
							bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
							// ZXing turns the ARGB pixels into luminance, and HybridBinarizer
							// thresholds that luminance into black and white before decoding.
							LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);
							BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
							QRCodeReader reader = new QRCodeReader();
							// Throws NotFoundException when no QR code is found, and
							// FormatException or ChecksumException when one is found but cannot be
							// read.
							Result scanResult = reader.decode(binaryBitmap);
							importTripFromBundle(scanResult.getText());
						} catch (NotFoundException e) {
							Logger.logException(e);
							Toast.makeText(HomeTabActivity.this, getString(R.string.toast_failed_read_qrcode), Toast.LENGTH_LONG).show();
						} catch (FormatException | ChecksumException e) {
							Logger.logException(e);
							Toast.makeText(HomeTabActivity.this, getString(R.string.toast_failed_format_qrcode), Toast.LENGTH_LONG).show();
						} catch (IOException e) {
							Logger.logException(e);
							Toast.makeText(HomeTabActivity.this, getString(R.string.toast_failed_read_qrcode), Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
				// Compares the saved language preference, which falls back to the device language,
				// with the current default locale. If they differ, e.g. saved "en" against default
				// "ja", a new instance starts and this one finishes, so screens are rebuilt under
				// the new language.
				case 6001:
				{
					Logger.logInfo("設定画面が閉じられました");
					String currentLang = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.language_preference_key), Locale.getDefault().getLanguage());
					String deviceLang = Locale.getDefault().getLanguage();
					if (!currentLang.equals(deviceLang))
					{
						// 言語設定が異なるので、再作成
						startActivity(new Intent(this, HomeTabActivity.class));
						// Only matters if a caller started this activity for a result.
						setResult(RESULT_OK);
						finish();
					}
				}
				break;
				// A trip created or imported only causes a log line here; nothing in this method
				// refreshes the list.
				case 9001:
					Logger.logInfo("旅行情報作成画面が閉じられました");
					break;
			}
		}
	}

	/**
	 * Back presses are handled in this order: web history first, then the fragment back stack,
	 * then closing the activity. The empty branch means the web page consumed the press.
	 */
	@Override
	public void onBackPressed() {

		if (pagerAdapter.getCurrentFragment() instanceof WebViewFragment
				&& ((WebViewFragment)pagerAdapter.getCurrentFragment()).goBack()) {

		} else {
			// Pops only while more than one entry remains; at one entry or fewer the activity
			// finishes.
			if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
				getSupportFragmentManager().popBackStack();
			} else {
				this.finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Logger.logInfo("onCreate");

		setContentView(R.layout.activity_home_tab);
		// DataBindingUtil inflates the layout, sets it as content and returns the binding that all
		// later view access goes through.
		binding = DataBindingUtil.setContentView(this, R.layout.activity_home_tab);
		binding.setActivity(this);
		setSupportActionBar(binding.toolbar);
		binding.toolbar.setTitle(R.string.app_view_name);

		// 開発者メニューを表示するか
		String[] devMails = getResources().getStringArray(R.array.dev_mails);
		String email = FirebaseAuth.getInstance().getCurrentUser() == null ? "" : FirebaseAuth.getInstance().getCurrentUser().getEmail();
		if (Arrays.asList(devMails).contains(email)) {
			binding.toolbar.setNavigationIcon(R.drawable.ic_dev_b);
			binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(HomeTabActivity.this, DevActivity.class);
					startActivity(intent);
				}
			});
		}

		// With readAgain false, defaults from the settings XML are written only the first time, so
		// later user changes are kept.
		PreferenceManager.setDefaultValues(this, R.xml.settings, false);



		// Notification channels exist only from API 26. The code reads the first group entry and
		// the first three channel entries, so each array needs at least that many items. Creating
		// a channel again with an existing id keeps the user's settings for it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) 
		{
			String[] group_id = getResources().getStringArray(R.array.channel_group_id);
			String[] group_name = getResources().getStringArray(R.array.channel_group_name);
			NotificationChannelGroup channelGroup = new NotificationChannelGroup(group_id[0], group_name[0]);
			
			NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
			
			String[] channel_id = getResources().getStringArray(R.array.channel_id);
			String[] channel_name = getResources().getStringArray(R.array.channel_name);
			NotificationChannel channel_alert = new NotificationChannel(channel_id[0], channel_name[0], NotificationManagerCompat.IMPORTANCE_DEFAULT);
			channel_alert.setGroup(channelGroup.getId());

			NotificationChannel channel_recommend = new NotificationChannel(channel_id[1], channel_name[1], NotificationManagerCompat.IMPORTANCE_DEFAULT);
			channel_recommend.setGroup(channelGroup.getId());

			NotificationChannel channel_message = new NotificationChannel(channel_id[2], channel_name[2], NotificationManagerCompat.IMPORTANCE_DEFAULT);
			channel_message.setGroup(channelGroup.getId());
			
            //グループを作成します。
			notificationManager.createNotificationChannelGroup(channelGroup);
			notificationManager.createNotificationChannel(channel_alert);
			notificationManager.createNotificationChannel(channel_recommend);
			notificationManager.createNotificationChannel(channel_message);

			Logger.logNotice("通知チャンネルを登録しました");
		}

		// Create the interstitial.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_unitid_whole_face_on_top_qrcamera));
		// Closing the ad reloads it first, then opens the read-QR dialog that the ad was shown in
		// front of. The analytics event is logged here because the menu branch that shows the ad
		// skips it.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadInterstitialAd();
				MenuDialogFragment.newInstance(MenuDialogFragment.DialogType.READQRCODE)
						.show(getSupportFragmentManager(), HomeTabActivity.class.getSimpleName());

				// Analytics
				Bundle params = new Bundle();
				params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ClickAppReadQRCode");
				AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
			}
		});

		// Start loading interstitial
		loadInterstitialAd();


		// Page 1 is the start page. The page listener is added after setCurrentItem, so it does
		// not run for that first page; the toolbar keeps the menu from onCreateOptionsMenu until
		// the user changes page.
		pagerAdapter = new TripTabPagerAdapter(this, getSupportFragmentManager());
		binding.viewPager.setAdapter(pagerAdapter);                // Adapter セット
		binding.viewPager.setCurrentItem(1);
		binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The menu is cleared before each inflate so items from the previous page do not
				// pile up. Position 0 gets the web menu and hides the button; every other position
				// gets the top menu.
				binding.toolbar.getMenu().clear();
				switch (position) {
					case 0:
						binding.toolbar.inflateMenu(R.menu.web_menu);
						binding.fab.hide();
						getSupportActionBar().setTitle("TRILIFE");
						break;
					case 1:
						binding.toolbar.inflateMenu(R.menu.top_menu);
						binding.fab.show();
						getSupportActionBar().setTitle(getString(R.string.app_view_name));
						break;
					default:
						binding.toolbar.inflateMenu(R.menu.top_menu);
						binding.fab.show();
						getSupportActionBar().setTitle(getString(R.string.app_view_name));
						break;
				}
			}
		});
		// The tab titles come from the pager adapter, and tapping a tab changes the pager page.
		binding.tabLayout.setupWithViewPager(binding.viewPager);

		// Opens the condition screen in create mode under request code 9001, the same code the QR
		// import uses.
		binding.fab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(HomeTabActivity.this, TripConditionActivity.class);
						intent.putExtra("BUNDLE_FRAGMENT_TYPE", "BUNDLE_VALUE_FRAGMENT_CONDITION_CREATE");
						startActivityForResult(intent, 9001);

						Bundle params = new Bundle();
						params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CreateTripConditionActivity");
						AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
					}
				});
		binding.fab.show();

	}
	
	/**
	 * Inflates the top menu once, to match page 1, the start page.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.top_menu, menu);
		return true;
	}

	/**
	 * App items return true after logging an event. The three web buttons act only when the
	 * current page is a WebViewFragment, then break out and return false like unknown items.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		Bundle params = new Bundle();
		
		int id = item.getItemId();
		switch (id) 
		{
			case R.id.action_settings:
			{
				openSettings();
				params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ClickAppSettings");
				AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
				return true;
			}
			case R.id.action_info:
			{
				MenuDialogFragment.newInstance(MenuDialogFragment.DialogType.MENU)
						.show(getSupportFragmentManager(), HomeTabActivity.class.getSimpleName());
			    
				params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ClickAppInfo");
				AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
				return true;
			}
			case R.id.action_evaluation:
			{
				MenuDialogFragment.newInstance(MenuDialogFragment.DialogType.EVALUATION)
						.show(getSupportFragmentManager(), HomeTabActivity.class.getSimpleName());
				params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ClickAppEaluation");
				AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
				return true;
			}
			case R.id.action_feedback:
			{
				MenuDialogFragment.newInstance(MenuDialogFragment.DialogType.FEEDBACK)
						.show(getSupportFragmentManager(), HomeTabActivity.class.getSimpleName());
				params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ClickAppFeedback");
				AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
				return true;
			}
			case R.id.action_logout:
			{
				confirmLogout();
				params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ClickAppLogout");
				AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
				return true;
			}

			case R.id.action_read_qr: {
				Random random = new Random();
				// When an ad is loaded, nextInt(3) == 0 shows it about one time in three. In all
				// other cases the read-QR dialog opens at once.
				if (interstitialAd.isLoaded() && random.nextInt(3) == 0) {

					interstitialAd.show();

				} else {

					MenuDialogFragment.newInstance(MenuDialogFragment.DialogType.READQRCODE)
							.show(getSupportFragmentManager(), HomeTabActivity.class.getSimpleName());

					params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ClickAppReadQRCode");
					AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
				}
				return true;
			}

			case R.id.webForwardButton: {
				if (pagerAdapter.getCurrentFragment() instanceof WebViewFragment) {
					((WebViewFragment)pagerAdapter.getCurrentFragment()).goForward();
				}

				break;
			}
			case R.id.webBackButton: {
				if (pagerAdapter.getCurrentFragment() instanceof WebViewFragment) {
					((WebViewFragment)pagerAdapter.getCurrentFragment()).goBack();
				}

				break;
			}
			case R.id.webShareButton: {
				if (pagerAdapter.getCurrentFragment() instanceof WebViewFragment) {
					((WebViewFragment)pagerAdapter.getCurrentFragment()).shareText();
				}

				break;
			}

			default:
			{
				// Do nothing
			}
		}
		
		// Reached by the web buttons and by unknown items, which lets other menu handlers see
		// them.
		return false;
	}

	@Override
	public void onTel(String tel_url) {
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(tel_url)));
	}

	/**
	 * Builds the info, rating, feedback and read-QR dialogs. The type travels in the fragment
	 * arguments, so the framework can rebuild the same dialog after recreation; that is also why
	 * the class is public and static.
	 */
	public static class MenuDialogFragment extends DialogFragment
	{
		public enum DialogType
		{
			MENU,
			EVALUATION,
			SETTINGS,
			FEEDBACK,
			READQRCODE,
			LICENSE
		}
		
		/**
		 * Bundle key under which newInstance stores the DialogType and onCreateDialog reads it
		 * back.
		 */
		private static final String ALERT_MENU = "ALERT_MENU";

		/**
		 * The neutral button opens the app's store page in a Custom Tab; the positive button
		 * shares the same link as plain text through the system chooser.
		 */
		private AlertDialog.Builder evaluationDialog()
		{
			return new AlertDialog.Builder(getActivity())
			   .setMessage(R.string.dialogtext_evaluation)
			   .setNeutralButton(R.string.dialogtext_star, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
					builder.setShowTitle(true);
					builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
					builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), android.R.id.home));
					CustomTabsIntent customTabsIntent = builder.build();
					customTabsIntent.launchUrl(getActivity(), Uri.parse("https://play.google.com/store/apps/details?id=info.valtelin.trip.mapping"));

					Bundle params = new Bundle();
					params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ClickStars");
					AnalyticsTracker.getInstance().logEvent("select_content", params);
				}
			}).setPositiveButton(R.string.dialogtext_share, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_view_name));
					intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=info.valtelin.trip.mapping");
					startActivity(intent);

					Bundle params = new Bundle();
					params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ClickAppShare");
					// Logged as a SHARE event, unlike the select_content events used elsewhere.
					AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SHARE, params);
				}
			});
		}

		/**
		 * Fills the about view with the app version and wires its link buttons and its consent
		 * button. If the package lookup fails, the version label is left blank.
		 */
		private AlertDialog.Builder menuDialog()
		{
			String versionName = "";
			try {
				versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0 ).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				Logger.logException(e);
			}
			
            final LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(
    	            Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = layoutInflater.inflate(R.layout.view_about_dialog, null);

			TextView app_version = dialogView.findViewById(R.id.app_version);
			app_version.setText(versionName);

			Button about_button = dialogView.findViewById(R.id.about_button);
			about_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
					builder.setShowTitle(true);
					builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
					builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), android.R.id.home));

					CustomTabsIntent customTabsIntent = builder.build();
					// The page path takes the language code of the default locale, so e.g. a "ja"
					// locale opens that language's page.
					String about_url = String.format("https://site.example/app/mapping/%s/about.html",
							Locale.getDefault().getLanguage());
					customTabsIntent.launchUrl(getActivity(), Uri.parse(about_url));

					// Analytics
					Bundle p = new Bundle();
					p.putString("open_chrome", about_url);
					AnalyticsTracker.getInstance().logEvent("select_content", p);

				}
			});

			Button license_button = dialogView.findViewById(R.id.license_button);
			license_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
					builder.setShowTitle(true);
					builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
					builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), android.R.id.home));

					CustomTabsIntent customTabsIntent = builder.build();
					String license_url = String.format("https://site.example/app/mapping/%s/license.html",
							Locale.getDefault().getLanguage());
					customTabsIntent.launchUrl(getActivity(), Uri.parse(license_url));

					// Analytics
					Bundle p = new Bundle();
					p.putString("open_chrome", license_url);
					AnalyticsTracker.getInstance().logEvent("select_content", p);
				}
			});

			Button terms_button = dialogView.findViewById(R.id.terms_button);
			terms_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
					builder.setShowTitle(true);
					builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
					builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), android.R.id.home));

					CustomTabsIntent customTabsIntent = builder.build();
					String terms_url = String.format("https://site.example/app/mapping/%s/termsofconditions.html",
							Locale.getDefault().getLanguage());
					customTabsIntent.launchUrl(getActivity(), Uri.parse(terms_url));

					// Analytics
					Bundle p = new Bundle();
					p.putString("open_chrome", terms_url);
					AnalyticsTracker.getInstance().logEvent("select_content", p);
				}
			});

			Button policy_button = dialogView.findViewById(R.id.policy_button);
			policy_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
					builder.setShowTitle(true);
					builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
					builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), android.R.id.home));

					CustomTabsIntent customTabsIntent = builder.build();
					// The language code goes into the file name here, not into a folder as in the
					// other pages.
					String privacy_url = String.format("https://site.example/privacypolicy/mapping/privacypolicy.%s.html",
							Locale.getDefault().getLanguage());
					customTabsIntent.launchUrl(getActivity(), Uri.parse(privacy_url));

					// Analytics
					Bundle p = new Bundle();
					p.putString("open_chrome", privacy_url);
					AnalyticsTracker.getInstance().logEvent("select_content", p);
				}
			});

			Button gdpr_button = dialogView.findViewById(R.id.gdpr_button);
			gdpr_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// GDPRダイアログ表示
					Intent intent = new Intent(MenuDialogFragment.this.getActivity(), GDPRActivity.class);
					// Tells the consent screen that it was opened from this home screen.
					intent.putExtra("BUNDLE_REQUEST_SOURCE", HomeTabActivity.class.getSimpleName());
					startActivity(intent);

					// Analytics
					Bundle p = new Bundle();
					p.putString("open_gdpr", "");
					AnalyticsTracker.getInstance().logEvent("select_content", p);
				}
			});

			// The consent SDK decides if the button shows: it is visible only when the request
			// location is in the EEA or unknown.
			if (ConsentInformation.getInstance(getActivity()).isRequestLocationInEeaOrUnknown())
			{
				gdpr_button.setVisibility(View.VISIBLE);
			}
			else
			{
				gdpr_button.setVisibility(View.GONE);
			}

			// No buttons are added; the user leaves the dialog by tapping outside it or pressing
			// back.
			return new AlertDialog.Builder(getActivity())
				.setView(dialogView)
				.setCancelable(true);
		}

		private AlertDialog.Builder feedbackDialog()
		{
			// The single positive button opens the feedback form in a Custom Tab and logs its
			// address.
			return new AlertDialog.Builder(getActivity())
					.setMessage(getString(R.string.dialogtext_request_feedback))
					.setPositiveButton(R.string.feedback, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface, int i)
						{
							CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
							builder.setShowTitle(true);
							builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
							builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), android.R.id.home));
							CustomTabsIntent customTabsIntent = builder.build();
							customTabsIntent.launchUrl(getActivity(), Uri.parse("https://docs.google.com/forms/d/e/FORM_ID/viewform"));

							// Analytics
							Bundle p = new Bundle();
							p.putString("open_chrome", "https://docs.google.com/forms/d/e/FORM_ID/viewform");
							AnalyticsTracker.getInstance().logEvent("select_content", p);
						}
					});
		}

		/**
		 * Picks the first back-facing camera and passes its id to the scanner. The id stays 0 when
		 * no back camera is found or when any step throws, e.g. an id that is not a number.
		 */
		private void scanQrFromCamera()
		{
			int cameraId = 0;
			try {
				CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
				for (String id : manager.getCameraIdList()) {
					CameraCharacteristics camera = manager.getCameraCharacteristics(id);
					if (camera.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
						cameraId = Integer.valueOf(id);
						break;
					}
				}
			} catch (Exception e) {
				Logger.logException(e);
			}

			// Built from the activity, so the scan result goes to the activity's onActivityResult
			// and not to this fragment.
			IntentIntegrator integrator = new IntentIntegrator(getActivity());
			integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
			integrator.setPrompt(getString(R.string.top_qrcode_scancamera_message));
			integrator.setCameraId(cameraId);
			// No beep is played and no barcode image is saved; only the decoded text comes back.
			integrator.setBeepEnabled(false);
			integrator.setBarcodeImageEnabled(false);
			integrator.initiateScan();
		}

		/**
		 * Opens the system document picker filtered to openable images, returning under request
		 * code 2005.
		 */
		private void pickQrImage()
		{
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");

			// The activity decodes the picked image in its onActivityResult
			getActivity().startActivityForResult(intent, 2005);
		}

		/**
		 * Offers two ways to read a code: the positive button scans with the camera and the
		 * neutral button picks an image.
		 */
		private AlertDialog.Builder readQrDialog()
		{
			return new AlertDialog.Builder(getActivity())
					.setMessage(R.string.dialogtext_read_qrcode)
					.setPositiveButton(R.string.dialogtext_read_qrcode_from_camera, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					scanQrFromCamera();
				}
			}).setNeutralButton(R.string.dialogtext_read_qrcode_from_image, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					pickQrImage();
				}
			});
		}
		
		/**
		 * Stores the type in the arguments rather than in a field, so it survives recreation of
		 * the fragment.
		 */
		public static MenuDialogFragment newInstance(DialogType type) 
		{
			Bundle args = new Bundle();
			args.putSerializable(ALERT_MENU, type);
			MenuDialogFragment fragment = new MenuDialogFragment();
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * Maps the type stored in the arguments to its builder and creates the AlertDialog from
		 * it.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			Bundle args = getArguments();
			AlertDialog.Builder builder = null;
			
			DialogType type = (DialogType) args.get(ALERT_MENU);
			switch (type)
			{
				case MENU: 			{ builder = menuDialog();		break;	}
				case READQRCODE:	{ builder = readQrDialog();		break;	}
				case EVALUATION: 	{ builder = evaluationDialog(); break;  }
				case FEEDBACK: 		{ builder = feedbackDialog(); 	break;  }
				default: 			{ }
			}
			
			return builder.create();  //生成したAlertDialogを返す。
		}
    }

}
