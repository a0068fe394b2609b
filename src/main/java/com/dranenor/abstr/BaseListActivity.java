/*
 * Gives list screens a cached ListView and shared dialog handling. onContentChanged refreshes
 * mList after every setContentView, and getListView hands it out. onCreateDialog builds the
 * download-error dialog itself, maps both offline ids to OFFLINE_GAME_ERROR, and passes every
 * other id to getDialog.
 */
package com.dranenor.abstr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;

import com.dranenor.R;

/**
 * A BaseActivity holding a list, as the platform's ListActivity does: the content view's
 * android:id/list is found each time the content view changes.
 */
public class BaseListActivity extends BaseActivity {

    protected ListView mList;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // This is null when the layout has no view with android:id/list, and getListView then
        // returns null.
        mList = (ListView) findViewById(android.R.id.list);
    }

    public ListView getListView() {
        return mList;
    }

    /**
     * 10 is a failed download; 11 and 12 are the offline dialog. Other ids go to getDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder;
        switch (id) {
            case 10:
                builder = new AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.dialog_download_error_title);
                builder.setMessage(R.string.phone_download_error_alert);
                // A null listener means the OK button only dismisses the dialog.
                builder.setPositiveButton(getString(R.string.dialog_ok), null);
                break;
            case 11:
            case 12:
                builder = getDialog(OFFLINE_GAME_ERROR);
                break;
            default:
                builder = getDialog(id);
                break;
        }
        // getDialog may return null, so create is only called on a real builder, and the activity
        // receives null for an id nobody builds.
        return builder != null ? builder.create() : null;
    }
}
