/*
 * Builds two-button alert dialogs from string resources. Each public method picks the title,
 * message and button texts for one situation and passes its two Runnables on to getDialog.
 * runOnClick turns each Runnable into a click listener, so callers never deal with
 * DialogInterface. The dialogs are returned without being shown, and the caller must call show().
 */
package com.zalmelix.wifimap.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

import com.zalmelix.wifimap.R;

public class DialogUtils {

    public static DialogUtils newInstance() {
        return new DialogUtils();
    }

    private DialogUtils() {
    }

    /**
     * onInstall runs from the install button and onQuit from the quit button.
     */
    public AlertDialog getInstallingOrUpdatingGooglePlayServicesDialog(Context context, Runnable onInstall, Runnable onQuit) {
        return getDialog(context, R.string.google_play_services_title, R.string.google_play_services_message,
                R.string.google_play_services_install, onInstall, R.string.quit, onQuit);
    }

    /**
     * The negative button uses the platform's own cancel text, android.R.string.cancel, so it
     * needs no string of the app's.
     */
    public AlertDialog getTurningGeolocationOnDialog(Context context, Runnable onSettings, Runnable onCancel) {
        return getDialog(context, R.string.geolocation_title, R.string.geolocation_message,
                R.string.geolocation_settings, onSettings, android.R.string.cancel, onCancel);
    }

    /**
     * The positive button runs positiveAction, the negative one negativeAction; a null action only
     * closes the dialog.
     */
    private AlertDialog getDialog(Context context, @StringRes int title, @StringRes int message,
                                  @StringRes int positive, Runnable positiveAction,
                                  @StringRes int negative, Runnable negativeAction) {
        // AlertDialog buttons close the dialog after running their listener, so an action need not
        // dismiss the dialog itself.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, runOnClick(positiveAction))
                .setNegativeButton(negative, runOnClick(negativeAction))
                .create();
    }

    private DialogInterface.OnClickListener runOnClick(final Runnable action) {
        if (action == null) {
            return null;
        }
        // The dialog and which arguments are not passed on, because each Runnable is already tied
        // to one button.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                action.run();
            }
        };
    }
}
