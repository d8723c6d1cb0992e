package com.lornevia.ns.quran.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The red theme ships in assets/redTheme, so unlike the art and blue services there is nothing to
 * download and this service does no work.
 */
public class RedDownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
