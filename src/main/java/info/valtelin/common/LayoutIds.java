package info.valtelin.common;

/**
 * Layout aliases of {@link R.layout} used by the common screens.
 */
public final class LayoutIds {

    public static final int tutorial = R.layout.tutorial;
    public static final int fragmentTutorial = R.layout.fragment_tutorial;
    public static final int fragmentWebView = R.layout.fragment_web_view;
    public static final int dialogBasicAuth = R.layout.dialog_basic_auth;

    private LayoutIds() {
    }
}
