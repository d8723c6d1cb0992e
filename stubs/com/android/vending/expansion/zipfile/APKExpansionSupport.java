/*
 * Stand-in for the APK expansion zip library's APKExpansionSupport, which no registry here serves.
 * Written from what PageContentView calls: getAPKExpansionZipFile(Context, mainVersion,
 * patchVersion) opens the app's expansion files where the store puts them,
 * <external storage>/Android/obb/<package>/main.<version>.<package>.obb and
 * patch.<version>.<package>.obb, and gives null when neither exists.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

    public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion)
            throws IOException {
        String packageName = context.getPackageName();
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        File main = new File(obbDir, "main." + mainVersion + "." + packageName + ".obb");
        File patch = new File(obbDir, "patch." + patchVersion + "." + packageName + ".obb");
        ZipResourceFile zipFile = null;
        if (mainVersion > 0 && main.isFile()) {
            zipFile = new ZipResourceFile(main.getPath());
        }
        if (patchVersion > 0 && patch.isFile()) {
            if (zipFile == null) {
                zipFile = new ZipResourceFile(patch.getPath());
            } else {
                zipFile.addPatchFile(patch.getPath());
            }
        }
        return zipFile;
    }
}
