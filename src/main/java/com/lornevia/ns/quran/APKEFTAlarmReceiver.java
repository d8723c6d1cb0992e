/*
 * A broadcast receiver whose onReceive takes no action on any intent delivered to it.
 */
package com.lornevia.ns.quran;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class APKEFTAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
    }
}
