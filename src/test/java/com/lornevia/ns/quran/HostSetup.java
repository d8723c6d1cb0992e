package com.lornevia.ns.quran;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;

/**
 * The host's part of a fresh install, run before each test (and the start) creates the app: the app keeps
 * its database under Databasehelper.DB_PATH, which under Robolectric is a plain folder of this machine, so
 * it is created here and emptied of an earlier run's databases. Registered as a surefire listener.
 */
public class HostSetup extends RunListener {

    static final File DATABASES = new File("/data/data/com.lornevia.ns.quran/databases");

    @Override
    public void testStarted(Description description) {
        DATABASES.mkdirs();
        File[] stale = DATABASES.listFiles();
        if (stale != null) {
            for (File f : stale) {
                f.delete();
            }
        }
    }
}
