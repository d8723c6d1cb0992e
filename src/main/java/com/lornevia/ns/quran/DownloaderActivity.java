package com.lornevia.ns.quran;

import com.lornevia.quran.BuildConfig;

/**
 * Holds the version the APK expansion files were published with. PageContentView passes it as
 * both the main and the patch version when it looks for them.
 */
public class DownloaderActivity {

    public static int initialAPKVersionCode = BuildConfig.VERSION_CODE;
}
