/*
 * Shows the splash layout, makes sure every permission in the permissions array is granted, then
 * after a short delay opens HomeActivity and closes itself. onCreate calls askForPermissions,
 * which on API 23 and later either requests the missing permissions or goes home. The answer to
 * that request arrives in onRequestPermissionsResult, which goes home only when no permission was
 * denied. Preferences are read through MStorePref, and isAllDataExist counts the files in a theme
 * folder on external storage before the hand-off.
 */
package com.lornevia.ns.quran;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.lornevia.ns.quran.Interfaces.FirebaseListener;
import com.lornevia.ns.quran.spaceo.MStorePref;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuranDataActivity extends Activity {
    ProgressBar progressBarDown2;
    ZipResourceFile expansionFile;
    private File redFiles;
    private ProgressDialog progress;
    private File mFile;
    /**
     * Permissions checked at startup; arePermissionsEnabled and requestMultiplePermissions both
     * walk this array, so a permission added here is checked and requested with no other change.
     */
    private String[] permissions = {
            Manifest.permission.WAKE_LOCK
    };
    MStorePref mStorePref = null;
    private IntentFilter mfilterRed;
    private FirebaseListener firebaseListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_screen);
        // Created before askForPermissions runs, because the permission flow can finish
        // synchronously and reach the preference reads.
        mStorePref = new MStorePref(this);
        progressBarDown2 = (ProgressBar) findViewById(R.id.progressBarDown2);
        askForPermissions();
    }

    /**
     * True when there is an active network that is connected or still connecting;
     * getActiveNetworkInfo returns null with no active network, which gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    private void writeFirstOpenPrefs() {
        MStorePref mStorePref = new MStorePref(this);
        mStorePref.writeBoolean("first_open", false);
    }

    /**
     * Builds a dialog that cannot be cancelled and shows it at once, keeping it in the progress
     * field; the caller must dismiss it, since back cannot close it.
     */
    private ProgressDialog initialProgress() {
        progress = new ProgressDialog(this);
        progress.setMessage(getResources().getText(R.string.downloading_start));

        progress.setCancelable(false);
        progress.show();
        return progress;
    }

    /**
     * Returns false at the first permission not granted; an empty permissions array gives true.
     */
    private boolean arePermissionsEnabled() {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    protected final void askForPermissions() {
        // checkSelfPermission and requestPermissions exist only from API 23, hence the version
        // guard; earlier versions grant at install and go straight home.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!arePermissionsEnabled()) {
                requestMultiplePermissions();
            } else {
                // getDefaultTheme value 2 is paired with the "blue" folder and 1 with "art", but
                // whichever of the three branches is taken, the activity goes home.
                if (getDefaultTheme() == 2 && isAllDataExist("blue")) {
                    goHome();
                } else if (getDefaultTheme() == 1 && isAllDataExist("art")) {
                    goHome();
                } else {
                    goHome();
                }
            }
        } else {
            goHome();
        }
    }

    /**
     * Posts the hand-off on a Handler created here, so it runs on this thread's looper after a
     * 2000 ms delay; each call posts a separate hand-off.
     */
    public void goHome() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(intent);
                    // Finishing the splash removes it from the back stack, so pressing back in
                    // HomeActivity does not return here.
                    finish();
                }
            }, 2000);
        } catch (Exception ex) {

        }
    }

    // A theme folder counts as complete when it holds exactly 623 files.
    public boolean isAllDataExist(String folderTheme) {
        // Builds <external storage root>/mushaf_qatar_4/<folderTheme>, e.g.
        // ".../mushaf_qatar_4/blue" for the blue theme.
        String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        extStorageDirectory = extStorageDirectory + "/mushaf_qatar_4/" + folderTheme;
        File path = new File(extStorageDirectory);
        if (path.exists()) {
            Log.e("TAG", "directory exist");
            // listFiles returns null when the path is not a directory or cannot be read, which
            // falls through to false.
            File array[] = path.listFiles();
            // The count includes subdirectories as well as files, and 622 or 624 entries both give
            // false.
            if (array != null && array.length == 623) {
                return true;
            }
        }

        return false;
    }


    private void writImagesInDataBase(File sdCard) {
        Log.e("test", "" + sdCard.getAbsolutePath());
    }

    /**
     * Requests only the permissions still missing, so already granted ones are not asked for
     * again.
     */
    private void requestMultiplePermissions() {
        List<String> remainingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                remainingPermissions.add(permission);
        }
        // Request code 101 is the value onRequestPermissionsResult matches; change both together.
        requestPermissions(remainingPermissions.toArray(new String[remainingPermissions.size()]), 101);
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // If the request was interrupted, grantResults can be empty; the loop then does
            // nothing and the activity goes home.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // When the system reports that no rationale should be shown, for example after
                    // "don't ask again", no dialog appears and the splash simply stays.
                    if (shouldShowRequestPermissionRationale(permissions[i])) {
                        new AlertDialog.Builder(this)
                                .setTitle("Permission Needed! ")
                                .setMessage("Must have permission to continue...")
                                .setPositiveButton("Allow", (dialogInterface, i1) -> {
                                    requestMultiplePermissions();
                                })
                                .setNegativeButton("Cancel", (dialogInterface, i1) -> {
                                    dialogInterface.dismiss();
                                }).create().show();
                    }
                    // Any denied permission stops here, so goHome below runs only when every
                    // result was granted.
                    return;
                }
            }
            if (getDefaultTheme() == 2 && isAllDataExist("blue")) {
                goHome();
            } else if (getDefaultTheme() == 1 && isAllDataExist("art")) {
                goHome();
            } else {
                goHome();
            }
        }
    }


    /**
     * Reads the theme through a fresh MStorePref instead of the mStorePref field.
     */
    private int getDefaultTheme() {
        MStorePref mStorePref = new MStorePref(this);
        return mStorePref.getDefaultTheme();
    }

    /**
     * Returns the red download status stored in MStorePref.
     */
    private boolean getFirstOpenPrefs() {

        MStorePref mStorePref = new MStorePref(this);
        return mStorePref.getRedDownloadStatus();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


}
