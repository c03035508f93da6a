/*
 * Prepares the points database before opening the map. If a usable copy already exists, the map
 * opens after a fixed three-second delay. Otherwise a background thread copies the bundled asset
 * into the app's database directory and then posts openMap back to the UI thread. The same name is
 * used for both the asset and the database file.
 */
package com.zalmelix.wifimap.ui.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.zalmelix.wifimap.database.WifiMapDatabase;
import com.zalmelix.wifimap.ui.mvp.MvpBasePresenter;
import com.zalmelix.wifimap.utils.NavigationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

class SplashScreenPresenter extends MvpBasePresenter<SpashScreenView> {

    private final Context context;

    private final Activity activity;

    private final NavigationUtils navigationUtils;

    @Inject
    SplashScreenPresenter(Context context, Activity activity, NavigationUtils navigationUtils) {
        this.context = context;
        this.activity = activity;
        this.navigationUtils = navigationUtils;
    }

    void startInitializing() {
        if (checkIsDataBaseExists("wmpoints.db")) {
            // new Handler() binds to the calling thread's looper, so startInitializing must be
            // called from a thread that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMap();
                }
            }, TimeUnit.SECONDS.toMillis(3));
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    extractAssetToDatabaseDirectory("wmpoints.db");
                    // Navigation is posted to the UI thread because the copy runs on a worker
                    // thread. It runs whether or not the copy succeeded, since the extract method
                    // returns normally after an IOException.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openMap();
                        }
                    });
                }
            }).start();
        }
    }

    private void openMap() {
        navigationUtils.openMapActivity(context);
    }

    private boolean checkIsDataBaseExists(String databaseName) {
        try {
            File destinationPath = context.getDatabasePath(databaseName);
            // A file counts only if it exists, is a regular file and is non-empty; any exception,
            // including one from reading the database, is treated as the file not existing.
            if (destinationPath.exists() && destinationPath.isFile() && destinationPath.length() > 0) {
                WifiMapDatabase dataBase = new WifiMapDatabase(context);

                return dataBase.getFirstPoints() != null;

            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private void extractAssetToDatabaseDirectory(String databaseName) {
        try {
            InputStream sourceDatabase = context.getAssets().open(databaseName);
            File destinationPath = context.getDatabasePath(databaseName);

            // Parent directories are created first, because getDatabasePath does not create the
            // directory.
            destinationPath.getParentFile().mkdirs();
            destinationPath.createNewFile();
            OutputStream destination = new FileOutputStream(destinationPath);

            byte[] buffer = new byte[4096];
            int length;
            // Copies in 4096-byte chunks; the loop stops when read returns -1 at the end of the
            // stream.
            while ((length = sourceDatabase.read(buffer)) > 0) {
                destination.write(buffer, 0, length);
            }

            sourceDatabase.close();
            destination.flush();
            destination.close();

        } catch (IOException ioException) {
            //nothing to do
        }
    }
}
