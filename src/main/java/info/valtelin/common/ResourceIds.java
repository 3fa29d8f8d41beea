/*
 * Gives short aliases to the view ids that the common screens and their bindings look up. Each
 * constant equals its R.id counterpart, and the class only holds constants.
 */
package info.valtelin.common;

/**
 * View id aliases of {@link R.id} used by the common screens and their binding classes.
 */
public final class ResourceIds {

    /**
     * Three aliases drop part of the resource name: header stands for header_text, logo for
     * logo_image and footer for footer_text. All other aliases follow their resource names.
     */
    public static final int header = R.id.header_text;
    public static final int logo = R.id.logo_image;
    public static final int footer = R.id.footer_text;
    public static final int title = R.id.title;
    public static final int subtitle = R.id.subtitle;
    public static final int description = R.id.description;
    public static final int topSpace = R.id.top_space;
    public static final int bottomSpace = R.id.bottom_space;
    public static final int acceptCheckBox = R.id.accept_check_box;
    public static final int optOutCheckBox = R.id.opt_out_check_box;
    public static final int acceptButton = R.id.accept_button;
    public static final int primaryInput = R.id.primary_input;
    public static final int secondaryInput = R.id.secondary_input;
    public static final int inputCheckBox = R.id.input_check_box;
    public static final int listTitle = R.id.list_title;
    public static final int listSubtitle = R.id.list_subtitle;
    public static final int recycler = R.id.recycler;
    public static final int actionButton = R.id.action_button;
    public static final int button = R.id.button;
    public static final int appBar = R.id.app_bar;
    public static final int toolbar = R.id.toolbar;
    public static final int container = R.id.container;
    public static final int webView = R.id.web_view;
    public static final int progressBar = R.id.progress_bar;
    public static final int image = R.id.image;
    public static final int tutorialLayout = R.id.tutorial_layout;
    public static final int pager = R.id.pager;
    public static final int pagerSpace = R.id.pager_space;
    public static final int authUsername = R.id.auth_username;
    public static final int authPassword = R.id.auth_password;

    /**
     * The private constructor means no instance is ever created; callers only read the static
     * fields.
     */
    private ResourceIds() {
    }
}
