/*
 * Forwards permission, receiver-registration and context-click calls from specific app classes to
 * the same-named framework methods, passing arguments through unchanged and returning their
 * results. It holds no state, so its methods can be called in any order.
 */
package com.lornevia.ns.quran;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.lornevia.ns.quran.music.MusicDownloadService;
import com.lornevia.ns.quran.service.ArtDownloadService;
import com.lornevia.ns.quran.service.BlueDownloadService;
import com.lornevia.ns.quran.service.RedDownloadService;
import com.lornevia.ns.quran.spaceo.CustomViewPager;
import com.lornevia.ns.quran.spaceo.ThemeActivity;
import com.lornevia.ns.quran.tafseer.TafseerDownloadService;

/**
 * Static wrappers around framework calls that only exist on newer API levels.
 */
public final class ApiCompatHelper {

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED for the named
     * permission.
     */
    public static int checkPermission(QuranDataActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    /**
     * Each registerReceiver overload makes the same call for a different caller type. The flags go
     * to the three-argument Context.registerReceiver, and the result is the current sticky
     * broadcast matching the filter, or null when there is none.
     */
    public static Intent registerReceiver(MusicDownloadService service, BroadcastReceiver receiver,
                                          IntentFilter filter, int flag) {
        return service.registerReceiver(receiver, filter,flag);
    }

    public static Intent registerReceiver(ArtDownloadService service, BroadcastReceiver receiver,
                                   IntentFilter filter, int flag) {
        return service.registerReceiver(receiver, filter,flag);
    }

    public static Intent registerReceiver(BlueDownloadService service, BroadcastReceiver receiver,
                                   IntentFilter filter, int flag) {
        return service.registerReceiver(receiver, filter,flag);
    }

    public static Intent registerReceiver(RedDownloadService service, BroadcastReceiver receiver,
                                   IntentFilter filter, int flag) {
        return service.registerReceiver(receiver, filter,flag);
    }

    public static Intent registerReceiver(ThemeActivity activity, BroadcastReceiver receiver,
                                   IntentFilter filter, int flag) {
        return activity.registerReceiver(receiver, filter,flag);
    }

    public static Intent registerReceiver(TafseerDownloadService service, BroadcastReceiver receiver,
                                   IntentFilter filter, int flag) {
        return service.registerReceiver(receiver, filter,flag);
    }

    /**
     * The outcome arrives later in the activity's onRequestPermissionsResult, tagged with the same
     * requestCode.
     */
    public static void requestPermissions(QuranDataActivity activity,
            String[] permissions,int requestCode) {
        activity.requestPermissions( permissions,requestCode);
    }

    /**
     * Returns true when the user denied the permission before but did not choose never to be asked
     * again, so an explanation can be shown first.
     */
    public static boolean shouldShowPermissionRationale(QuranDataActivity activity,String permission){
        return activity.shouldShowRequestPermissionRationale(permission );
    }


    /**
     * Sets the context click listener of a viewpager.
     *
     * @param vpPager - viewpager to set the listener to.
     * @param listener-onContextListener.
     */
    public static void setContextClickListener(CustomViewPager vpPager,
                                        View.OnContextClickListener listener) {
        // View.setOnContextClickListener also makes the pager context-clickable when it is not
        // already.
        vpPager.setOnContextClickListener(listener);
    }

}
