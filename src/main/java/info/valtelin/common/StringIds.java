package info.valtelin.common;

/**
 * String aliases of {@link R.string} used by the common screens.
 */
public final class StringIds {

    /** Holds the markers %s1 (host) and %s2 (realm) that BasicAuthDialog replaces. */
    public static final int basicAuthTitle = R.string.basic_auth_title;
    public static final int dialogPositive = R.string.ok;
    public static final int dialogNegative = R.string.cancel;
    public static final int downloadConfirm = R.string.download_confirm;
    public static final int permissionDenied = R.string.permission_denied;
    public static final int shareChooserTitle = R.string.share_chooser_title;
    public static final int playServicesUpdated = R.string.play_services_updated;
    public static final int playServicesErrorTitle = R.string.play_services_error_title;
    public static final int playServicesErrorMessage = R.string.play_services_error_message;

    private StringIds() {
    }
}
