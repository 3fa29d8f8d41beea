/*
 * Splash screen that, once created, fetches the current terms and privacy version numbers and an
 * optional extra page label from a JSON endpoint, then sends the user onward. onCreate fills
 * signInData with fixed presentation values, starts the Firebase token check and records startTime
 * before AgreeDataLoader issues the request. The success and error listeners both hold the splash
 * for at least 300 ms and then call routeNextScreen. routeNextScreen compares the fetched versions
 * with those stored in default shared preferences and opens the tutorial, the extra page, sign-in,
 * the GDPR screen or the next class. When the extra page reports it is done, onWebAction clears
 * extraInfoUrl and routes again.
 */
package info.valtelin.trip.mapping.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import info.valtelin.common.activities.GDPRActivity;
import info.valtelin.common.activities.LocaleContextWrapper;
import info.valtelin.common.activities.SignInActivity;
import info.valtelin.common.activities.TutorialActivity;
import info.valtelin.common.logging.Logger;
import info.valtelin.common.model.NavigationDataBean;
import info.valtelin.common.model.ObservableDataBean;
import info.valtelin.common.model.SignInDataBean;
import info.valtelin.common.model.TutorialDataBean;
import info.valtelin.common.network.CancelableRetryPolicy;
import info.valtelin.common.network.RequestQueueManager;
import info.valtelin.common.tutorial.WebInfoFragment;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.binding.SplashWebBaseBinding;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements WebInfoListener so that the extra page shown by WebInfoFragment can hand control back
 * through onWebAction.
 */
public class SplashWebInfoActivity
    extends AppCompatActivity
    implements WebInfoFragment.WebInfoListener {

    /** Firebase Auth 参照小道具 */
    private FirebaseAuth auth;
    /** 同意情報から比較する元ネタ */
    private SignInDataBean signInData = new SignInDataBean();
    /** サーバーから参照された場合の 利用規約および プライバシーポリシーの付加情報 */
    private String extraInfoUrl = null;
    /** 表示開始時刻 */
    private long startTime = 0L;

    /** View Binding 参照小道具 */
    SplashWebBaseBinding binding;

    /**
     * 通知起動時に指定された情報を参照する
     */
    private void logPendingIntentExtras() {
        // Logs every key and value carried in the launching intent's extras; an intent without
        // extras logs nothing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Logger.logInfo("PendingIntent include, Key: " + key + ", Value: " + extras.get(key));
            }
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by LocaleContextWrapper before it is attached, so the
        // resources this activity resolves go through the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_web_info);

        // binding.root later serves as the container id when the extra page fragment is placed, so
        // the binding must be set before any routing runs.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash_web_info);
        binding.setActivity(this);

        // サービスの開始処理とユーザ認証情報チェック
        FirebaseApp.initializeApp(this);
        // auth is read only in routeNextScreen, to tell whether a Firebase user is already signed
        // in.
        auth = FirebaseAuth.getInstance();
        // The instance id lookup runs asynchronously and does not gate navigation: a failure is
        // logged and shown as a toast, but the agreement fetch and routing go on regardless.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Logger.logErrorWithCause("getInstanceId failed", task.getException());
                            Toast.makeText(
                                    SplashWebInfoActivity.this,
                                    getString(R.string.snac_failed_initialize_firebaseauth),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        // トークン自体はログに残さない
                        Logger.logInfo("Firebase Notification Tokenを取得しました");
                    }
                });

        // 通知起動時のインテントに含まれる情報を参照する
        logPendingIntentExtras();
        /*
        利用規約などのアプリ毎に設定変更が必要な情報
         */
        signInData.setLogoResId(R.color.colorPrimary);
        signInData.setBackgroundResId(R.drawable.button_custom);
        signInData.setTextColor(R.color.customButtonFontColor);
        signInData.setTermsUrl("https://content.example/app/mapping/%s/index.html");
        // The -1 stays in place when the fetch or the JSON parsing fails, and since stored
        // versions default to 0, routeNextScreen then does not take the newer-version branch.
        signInData.setTermsVersion(-1); // サーバーから情報取得。ここでは内部管理用（利用規約）のバージョンを設定
        signInData.setTermsOfServiceUrl("https://content.example/app/mapping/%s/termsofconditions.html");
        signInData.setPrivacyVersion(-1); // サーバーから情報取得。ここでは内部管理用（プライバシーポリシー）のバージョンを設定
        signInData.setPrivacyPolicyUrl("https://content.example/privacypolicy/mapping/privacypolicy.%s.html");
        signInData.setHelpIconResId(R.mipmap.ic_launcher);
        // HomeTabActivity is opened once the user is signed in and a GDPR key is stored; the
        // tutorial and sign-in screens receive it inside signInData.
        signInData.setNextClass(HomeTabActivity.class);

        // startTime marks when the splash began; both response handlers measure the 300 ms minimum
        // display from this point.
        startTime = new Date().getTime();
        // 同意情報バージョン取得
        SplashWebInfoActivity.AgreeDataLoader agreeDataLoader =
                new SplashWebInfoActivity.AgreeDataLoader(this, SplashWebInfoActivity.class.getSimpleName());
        // fetchAgreeData returns at once after queuing the request; navigation happens later from
        // the Volley listeners.
        agreeDataLoader.fetchAgreeData();
    }

    /**
     * 追加情報の表示終了を受け取る
     */
    @Override
    public void onWebAction() {
        // When the extra info page is closed, the same routing runs again, with the server values
        // already set. The page is cleared first so that routing leads on to sign-in, on the UI
        // thread since the call may come from the WebView's script thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                extraInfoUrl = null;
                routeNextScreen();
            }
        });
    }

    /**
     * ネットワークエラーなどの場合に、もしくは問題なく最新の情報が取れて表示した後に呼ばれるナビゲーション制御
     */
    private void routeNextScreen() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The flag defaults to true, so a device without the key sees the tutorial; this activity
        // never writes the key.
        boolean isFirst = prefs.getBoolean("PREF_IS_FIRST_EXECUTION", true);
        if (isFirst) {
            Logger.logInfo("初回起動の為チュートリアルを起動します");
            // Show tutorial screen
            startTutorial();
        } else {
            // Missing stored versions default to 0. Example: a server terms version of 3 against a
            // stored 2 takes the update branch even if the privacy versions match, while server
            // values of -1 after a failed fetch do not take it as long as the stored values are 0
            // or more.
            int storedTermsVersion = prefs.getInt("PREF_TERMS_OF_SERVICE_KEY", 0);
            int storedPrivacyVersion = prefs.getInt("PREF_PRIVACY_POLICY_KEY", 0);
            // ToAおよびPPの結果がサーバーで設定している値より小さい場合
            if (signInData.getTermsVersion() > storedTermsVersion
                    || signInData.getPrivacyVersion() > storedPrivacyVersion) {
                // An empty or null label means there is no extra page, so the user goes straight
                // to sign-in. Otherwise the page is shown first and routing resumes from
                // onWebAction.
                if (TextUtils.isEmpty(extraInfoUrl)) {
                    Intent intent = new Intent(this, SignInActivity.class);
                    intent.putExtra("BUNDLE_SIGN_IN_DATA_BEAN", signInData);
                    startActivity(intent);
                    // finish removes the splash from the back stack, so Back from sign-in does not
                    // return here; the other branches finish for the same reason.
                    finish();
                } else {
                    // Example: with a device language of "ja" and a label "news.html", the page
                    // loaded is the ja tutorial folder followed by news.html.
                    String targetUrl =
                            String.format("https://content.example/app/mapping/%s/tutorial/", Locale.getDefault().getLanguage())
                            + extraInfoUrl;

                    Logger.logInfo("追加情報を表示: " + targetUrl);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // The fragment replaces whatever is in the binding root, and this activity
                    // stays open; routing resumes only when the fragment calls onWebAction.
                    transaction.replace(
                            binding.root.getId(),
                            WebInfoFragment.newInstance(signInData, targetUrl),
                            WebInfoFragment.class.getSimpleName());
                    transaction.commit();
                }
            } else {
                // ここがサインイン済み経路
                if (auth.getCurrentUser() == null) {
                    // Without a Firebase user the same sign-in screen as in the update branch
                    // opens, with the same signInData.
                    Intent intent = new Intent(this, SignInActivity.class);
                    intent.putExtra("BUNDLE_SIGN_IN_DATA_BEAN", signInData);
                    startActivity(intent);
                    finish();
                } else {
                    // すでにサインイン済みの場合、GDPRデータを取得。同意済みであれば次の画面、未同意ならGDPR情報表示画面へ遷移する
                    String gdprKey = prefs.getString("PREF_GDPR_KEY", null);
                    // Any stored GDPR value counts as agreement; only an absent key leads to the
                    // GDPR screen.
                    if (gdprKey != null) {
                        // 同意済み
                        startActivity(new Intent(this, signInData.getNextClass()));
                        finish();
                    } else {
                        // 同意未済み
                        NavigationDataBean extra = new NavigationDataBean();
                        // The GDPR screen gets the logo, background and text color resources and
                        // the privacy policy URL template from signInData, plus SignInActivity and
                        // the next class as its two targets.
                        extra.setStartResId(signInData.getLogoResId());
                        extra.setEndResId(signInData.getBackgroundResId());
                        extra.setTintColor(signInData.getTextColor());
                        extra.setPrimaryTarget(SignInActivity.class);
                        extra.setCaption(signInData.getPrivacyPolicyUrl());
                        extra.setSecondaryTarget(signInData.getNextClass());
                        Intent intent = new Intent(this, GDPRActivity.class);
                        intent.putExtra("BUNDLE_GDPR_DATA_BEAN", extra);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * チュートリアル画面表示
     */
    private void startTutorial() {
        // Three pages are built with the same image and background resources; they differ in the
        // resource passed as text color and in their title and description strings.
        TutorialDataBean tutorial = new TutorialDataBean();
        tutorial.setImageResId(R.drawable.button_custom);
        tutorial.setBackgroundColor(R.color.customButtonFontColor);
        tutorial.setTextColor(R.drawable.alarm);
        tutorial.setTitle(getString(R.string.tutorial1_title));
        tutorial.setDescription(getString(R.string.tutorial1_explain));

        TutorialDataBean tutorial2 = new TutorialDataBean();
        tutorial2.setImageResId(R.drawable.button_custom);
        tutorial2.setBackgroundColor(R.color.customButtonFontColor);
        tutorial2.setTextColor(R.drawable.map);
        tutorial2.setTitle(getString(R.string.tutorial2_title));
        tutorial2.setDescription(getString(R.string.tutorial2_explain));

        TutorialDataBean tutorial3 = new TutorialDataBean();
        tutorial3.setImageResId(R.drawable.button_custom);
        tutorial3.setBackgroundColor(R.color.customButtonFontColor);
        tutorial3.setTextColor(R.drawable.qrcode);
        tutorial3.setTitle(getString(R.string.tutorial3_title));
        tutorial3.setDescription(getString(R.string.tutorial3_explain));

        List<TutorialDataBean> dataList = new ArrayList<>();
        dataList.add(tutorial);
        dataList.add(tutorial2);
        dataList.add(tutorial3);

        Intent intent = new Intent(this, TutorialActivity.class);
        intent.putExtra("BUNDLE_TUTORIAL_INDICATOR", R.drawable.tutorial_indicator);
        // The list was created as an ArrayList, so the cast succeeds and picks the Serializable
        // overload of putExtra.
        intent.putExtra("BUNDLE_TUTORIAL_DATA_BEAN_LIST", (ArrayList) dataList);
        intent.putExtra("BUNDLE_SIGN_IN_DATA_BEAN", signInData);

        startActivity(intent);
        finish();
    }


    /**
     * 利用規約などに何か変更があった際にバージョン変更情報を取得する
     */
    class AgreeDataLoader {
        /**
         * Used only to reach the application context for the shared request queue.
         */
        private Context context;
        /**
         * Set as the request tag, so requests from this screen can be found or canceled by the
         * class's simple name.
         */
        private String tag;

        /**
         * Constructor
         * @param context
         */
        public AgreeDataLoader(Context context, String tag) {
            this.context = context;
            this.tag = tag;
        }

        /**
         * Each request ends in exactly one of the two listeners, and each calls routeNextScreen
         * once, so navigation starts only after the fetch has either succeeded or failed.
         */
        private Response.Listener responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw response body is logged in full at warning level before parsing.
                Logger.logWarning(response);
                Logger.logInfo("スプラッシュ表示確認：" + (new Date().getTime() - startTime));
                // スプラッシュ表示時間確保のためのダミー処理
                while (300L >= new Date().getTime() - startTime) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // Nothing
                    }
                }
                Logger.logInfo("スプラッシュ表示終了：" + (new Date().getTime() - startTime));

                try {
                    // With LOWER_CASE_WITH_UNDERSCORES, a field such as minValue is read from the
                    // JSON key min_value.
                    Gson gson =
                            new GsonBuilder()
                                    .disableHtmlEscaping()
                                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                                    .create();
                    ObservableDataBean bean = gson.fromJson(response, ObservableDataBean.class);
                    // The bean's min value becomes the terms version, its max value the privacy
                    // version and its label the extra page name; a null or empty label means no
                    // extra page.
                    signInData.setTermsVersion(bean.getMinValue());
                    signInData.setPrivacyVersion(bean.getMaxValue());
                    extraInfoUrl = bean.getLabel();

                    Logger.logInfo(
                            "サーバーに保存されている値: 利用規約: " + signInData.getTermsVersion()
                                    + ", PRIVACYPOLICY: " + signInData.getPrivacyVersion()
                                    + ", 追加情報URL: " + extraInfoUrl);
                    routeNextScreen();
                } catch (JsonSyntaxException e) {
                    Logger.logException(e);
                    Toast.makeText(SplashWebInfoActivity.this, getString(R.string.snac_failed_update_agree_data), Toast.LENGTH_LONG).show();
                    routeNextScreen();
                }
            }
        };

        private Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also leaves the -1 defaults, so after the same 300 ms hold the
                // routing below takes the same path as for a malformed response.
                Logger.logError("Network Error Occurred： " + error.getMessage());
                Toast.makeText(SplashWebInfoActivity.this, getString(R.string.network_other_error), Toast.LENGTH_LONG).show();
                Logger.logInfo("スプラッシュ表示確認：" + (new Date().getTime() - startTime));
                // スプラッシュ表示時間確保のためのダミー処理
                while (300L >= new Date().getTime() - startTime) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // Nothing
                    }
                }
                Logger.logInfo("スプラッシュ表示終了：" + (new Date().getTime() - startTime));
                routeNextScreen();
            }
        };

        /**
         * サーバーから同意情報を取得
         */
        public void fetchAgreeData() {
            Logger.logInfo("スプラッシュ表示確認：" + (new Date().getTime() - startTime));
            // The version segment is fixed to v1, giving a path ending in data/v1/agreeData.json.
            String url = String.format("https://content.example/app/mapping/data/%s/agreeData.json", "v1");
            Logger.logInfo("同意情報URL: " + url);
            // Utf8StringRequest is used so the body is decoded as UTF-8 whatever charset the
            // response headers declare.
            Request<String> request = new SplashWebInfoActivity.Utf8StringRequest(Request.Method.GET, url, responseListener, errorListener);
            request.setTag(tag);
            request.setRetryPolicy(new CancelableRetryPolicy(request));

            // The request goes to the queue obtained for the application context rather than for
            // this activity.
            RequestQueue queue = RequestQueueManager.getRequestQueue(context.getApplicationContext());
            queue.add(request);
            Logger.logInfo("スプラッシュ表示確認：" + (new Date().getTime() - startTime));
        }
    }

    /**
     * StringRequest decodes with the charset named in the response headers; this subclass tries
     * UTF-8 instead.
     */
    class Utf8StringRequest extends StringRequest {
        public Utf8StringRequest(int method, String url, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        protected Response parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                parsed = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Falls back to the platform default charset if UTF-8 is not available.
                parsed = new String(response.data);
            }
            // The parsed string is paired with cache headers parsed from the response, so the
            // queue's cache rules still apply.
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
