/*
 * Builds an AlertDialog that asks for a user name and password for a given host and realm, and
 * reports the result through two listener interfaces. The constructor builds the whole dialog at
 * once, so the title and fields are fixed before show() runs. OK passes host, realm and the typed
 * text to the SubmitListener. The Cancel button and any cancellation without a button both go to
 * the CancelListener. The click handlers read the listeners at click time, so listeners set after
 * construction still apply.
 */
package info.valtelin.common.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import info.valtelin.common.LayoutIds;
import info.valtelin.common.ResourceIds;
import info.valtelin.common.StringIds;

/**
 * BASIC認証ダイアログ
 */
public class BasicAuthDialog {
    private final String host;
    private final String realm;
    private final Context context;
    /**
     * Assigned at the end of buildDialog; the editor action handler reads it only when the user
     * presses done, which is after construction.
     */
    private AlertDialog dialog;

    private TextView usernameField;
    private TextView passwordField;

    private SubmitListener submitListener;
    private CancelListener cancelListener;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param host    ホスト名
     * @param realm   レルム
     */
    public BasicAuthDialog(final Context context, final String host, final String realm) {
        this.context = context;
        this.host = host;
        this.realm = realm;

        // Runs last so host and realm are already set when the title is built from them.
        buildDialog();
    }

    /**
     * ダイアログをビルドする
     */
    private void buildDialog() {
        // Inflated with a null parent because AlertDialog supplies the container through setView.
        View contentView = LayoutInflater.from(context).inflate(LayoutIds.dialogBasicAuth, null);

        usernameField = contentView.findViewById(ResourceIds.authUsername);

        passwordField = contentView.findViewById(ResourceIds.authPassword);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Pressing done on the keyboard in the password field takes the same path as
                    // tapping OK: the submit listener runs and the dialog closes.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    return true;
                }
                // Other editor actions, such as next, fall through to default handling.
                return false;
            }
        });

        CharSequence template = context.getText(StringIds.basicAuthTitle);
        // The markers are replaced as literal text, not format specifiers: with host example.com
        // and realm admin, "%s1 (%s2)" becomes "example.com (admin)". host and realm must be
        // non-null, because String.replace throws on a null replacement.
        String title = template.toString().replace("%s1", host).replace("%s2", realm);

        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(contentView)
                .setPositiveButton(StringIds.dialogPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // With no submit listener set, OK only closes the dialog.
                        if (submitListener != null) {
                            submitListener.onSubmit(host, realm, getUsername(), getPassword());
                        }
                    }
                })
                .setNegativeButton(StringIds.dialogNegative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancelling without a button, such as with the back key, reaches the same
                    // listener as the Cancel button, so the pending request still gets an answer.
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                    }
                }).create();

        // Asks for the soft keyboard to open with the dialog. getWindow is non-null here because
        // create() has already run.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private String getPassword() {
        // Read when OK fires; gives an empty string when nothing was typed.
        return passwordField.getText().toString();
    }

    private String getUsername() {
        return usernameField.getText().toString();
    }

    /**
     * CANCELイベントリスナを設定する
     *
     * @param cancelListener CANCELイベントリスナ
     */
    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * 送信イベントリスナを設定する
     *
     * @param submitListener 送信イベントリスナ
     */
    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * ダイアログを表示する
     */
    public void show() {
        dialog.show();
        // Focus is requested after show() so the user name field takes keyboard input first.
        usernameField.requestFocus();
    }

    /**
     * キャンセルリスナ
     */
    public static interface CancelListener {
        void onCancel();
    }

    /**
     * 送信リスナ
     */
    public static interface SubmitListener {
        /**
         * host and realm are the values passed to the constructor; username and password are the
         * text as typed.
         */
        void onSubmit(String host, String realm, String username, String password);
    }
}
