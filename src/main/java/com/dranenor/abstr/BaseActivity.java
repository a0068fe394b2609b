/*
 * Gives the app's screens a cancelable progress dialog tied to an AsyncTask, soft-keyboard
 * helpers, prebuilt alert dialogs and a back-click listener. showLoading and showProgress open a
 * dialog only while the loading flag is false and then set it, so a second call during a load is
 * ignored until hideLoading, hideProgress or a cancel clears the flag. Cancelling the dialog
 * cancels the task, interrupting it if it is running, and sets taskCanceled for subclasses to
 * read. getDialog maps the dialog constants to configured builders.
 */
package com.dranenor.abstr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.ResultReceiver;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dranenor.R;

public class BaseActivity extends Activity {

    /**
     * Ids matched by getDialog's switch, together with OFFLINE_GAME_ERROR; any other value gets a
     * null builder.
     */
    protected static final int PDF_VIEWER_MISSING_DIALOG = 1;
    protected static final int SDCARD_MOUNT_ERROR_DIALOG = 2;
    protected static final int SERVER_REQUEST_ERROR_DIALOG = 3;
    protected static final int OFFLINE_GAME_ERROR= 0;

    protected static final int GAME_DIFFICULTY_EASY = 1;
    protected static final int GAME_DIFFICULTY_MEDIUM = 2;
    protected static final int GAME_DIFFICULTY_HARD = 3;
    protected static final int GAME_DIFFICULTY_OWN = 4;

    /**
     * Alpha on Android's 0 to 255 scale: 255 is opaque and 50 is mostly transparent.
     */
    protected static final int FULL_ALPHA = 255;
    protected static final int FADE_ALPHA = 50;

    protected static final String TAG = "BaseActivity";

    /**
     * Assigned only by showLoading; hideLoading dereferences it, so hideLoading needs an earlier
     * showLoading.
     */
    protected AlertDialog progressDialog = null;
    protected boolean loading = false;
    protected boolean taskCanceled = false;
    protected Activity activity = null;

    protected void showFindingSchools(AsyncTask<?, ?, ?> task) {
        showLoading(getString(R.string.dialog_progress_finding_schools), task);
    }

    protected void showLoadingProgress(AlertDialog aProgressDialog, AsyncTask<?, ?, ?> task) {
        showProgress(aProgressDialog, getString(R.string.dialog_progress_loading), task);
    }

    protected void showDownloadingProgress(AlertDialog aProgressDialog, AsyncTask<?, ?, ?> task) {
        showProgress(aProgressDialog, getString(R.string.dialog_progress_downloading_levels), task);
    }

    protected void showLoading(AsyncTask<?, ?, ?> task) {
        showLoading(getString(R.string.dialog_progress_loading), task);
    }

    /**
     * If a load is already showing, the call does nothing and the new task gets no cancel hook.
     * The indeterminate ProgressDialog has an empty title and progressText as its message.
     */
    protected void showLoading(String progressText, final AsyncTask<?, ?, ?> task) {
        if (!loading) {
            final AsyncTask<?, ?, ?> currentTaskLoading = task;
            progressDialog = ProgressDialog.show(this, "", progressText, true);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // loading is cleared even without a task; only when a task exists is it
                    // cancelled, taskCanceled set and the dialog dismissed through hideLoading.
                    loading = false;
                    if (currentTaskLoading != null) {
                        currentTaskLoading.cancel(true);
                        taskCanceled = true;
                        hideLoading();
                    }
                }
            });
            loading = true;
        }
    }

    /**
     * Unlike showLoading, the caller creates and keeps the dialog; progressText becomes its title,
     * and the dialog is shown here.
     */
    protected void showProgress(AlertDialog alertDialog, String progressText, final AsyncTask<?, ?, ?> task) {
        if (!loading) {
            final AsyncTask<?, ?, ?> currentTaskLoading = task;
            final AlertDialog anAlertDialog = alertDialog;
            anAlertDialog.setTitle(progressText);
            anAlertDialog.setCancelable(true);
            anAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loading = false;
                    if (currentTaskLoading != null) {
                        currentTaskLoading.cancel(true);
                        taskCanceled = true;
                        hideProgress(anAlertDialog);
                    }
                }
            });
            anAlertDialog.show();
            loading = true;
        }
    }

    /**
     * Clearing loading lets the next showLoading or showProgress open a dialog.
     */
    protected void hideLoading() {
        progressDialog.dismiss();
        loading = false;
    }

    protected void hideProgress(AlertDialog aProgressDialog) {
        aProgressDialog.dismiss();
        loading = false;
    }

    /**
     * STATE_VISIBLE asks for the keyboard when the user navigates forward to this window, while
     * alwaysShowKeyboard's ALWAYS_VISIBLE shows it whenever the window gets input focus.
     */
    protected void showKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * SHOW_IMPLICIT marks the request as not coming directly from the user, so the keyboard may
     * stay hidden.
     */
    protected void showKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void alwaysShowKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED; the window is
     * identified through the view's window token.
     */
    protected void hideKeyboard(View view) {
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The ResultReceiver variants report back to the caller whether the keyboard's state changed.
     */
    protected void showKeyboard(View view, ResultReceiver resultReceiver) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT, resultReceiver);
    }

    protected void hideKeyboard(View view, ResultReceiver resultReceiver) {
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, resultReceiver);
    }

    /**
     * Returns a builder rather than a dialog, so callers can add to it before showing it, and
     * callers must handle null for an unknown id. Each known case sets an alert icon, a title, a
     * message and an OK button with no listener, which only closes the dialog.
     */
    protected AlertDialog.Builder getDialog(int which) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch(which) {
            case OFFLINE_GAME_ERROR:
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.dialog_offline_title);
                builder.setPositiveButton(getString(R.string.dialog_ok), null);
                builder.setMessage(R.string.phone_offline_alert);
                break;

            case PDF_VIEWER_MISSING_DIALOG:
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(getString(R.string.missing_pdf_viewer_title));
                builder.setMessage(getString(R.string.missing_pdf_viewer_message));
                builder.setPositiveButton(getString(R.string.dialog_ok), null);
                break;

            case SDCARD_MOUNT_ERROR_DIALOG:
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(getString(R.string.sdcard_mount_error_title));
                builder.setMessage(getString(R.string.sdcard_mount_error_message));
                builder.setPositiveButton(getString(R.string.dialog_ok), null);
                break;

            case SERVER_REQUEST_ERROR_DIALOG:
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(getString(R.string.server_request_error_title));
                builder.setMessage(getString(R.string.server_request_error_message));
                builder.setPositiveButton(getString(R.string.dialog_ok), null);
                break;

            default:
                builder = null;
                break;
        }
        return builder;
    }

    /**
     * Finishes with RESULT_CANCELED and no data intent, so a screen that started this one for a
     * result receives null data.
     */
    protected View.OnClickListener onBackListener = new View.OnClickListener() {
        public void onClick(View v) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    };
}
