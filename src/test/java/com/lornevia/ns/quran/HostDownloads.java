package com.lornevia.ns.quran;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/**
 * The host's part of the device's DownloadManager, which Robolectric's ShadowDownloadManager only
 * records: it fetches what the app enqueued from the stand-in server (stubs/server), which the
 * JVM's settings in the pom put behind the app's host names.
 */
public final class HostDownloads {

    private HostDownloads() {
    }

    /**
     * Starts the stand-in server once per JVM, loaded outside Robolectric's sandbox, with the key
     * that goes with the JVM's truststore (both in the build folder's stand-in/).
     */
    public static void startServer() throws Exception {
        File keystore = new File(new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile(), "server.p12");
        Class.forName("com.lornevia.ns.quran.standin.StandInServer", true, ClassLoader.getSystemClassLoader())
                .getMethod("main", String[].class).invoke(null, (Object) new String[]{"stubs/server/data", keystore.getPath()});
    }

    /**
     * Runs every enqueued download not yet run, as the device does: status running with the bytes
     * so far while the body goes to the request's destination (the main looper, and so the app's
     * once-a-second poll, moves on a second per 8 KB), then successful, or failed with the partial
     * file removed; then ACTION_DOWNLOAD_COMPLETE with the id. Returns how many ran.
     */
    public static int fetchEnqueued(Context context) {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        int ran = 0;
        // Ids are given from 0 up, so every request is met by the time all have been seen.
        for (long id = 0, seen = 0; seen < downloads.getRequestCount(); id++) {
            DownloadManager.Request request = downloads.getRequest(id);
            if (request == null) {
                continue;
            }
            seen++;
            ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
            if (shadow.getStatus() == 0 || shadow.getStatus() == DownloadManager.STATUS_PENDING) {
                fetch(shadow);
                context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .setPackage(context.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
                shadowOf(Looper.getMainLooper()).idle();
                ran++;
            }
        }
        return ran;
    }

    private static void fetch(ShadowDownloadManager.ShadowRequest request) {
        File target = new File(request.getDestination().getPath());
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setBytesSoFar(0);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + request.getUri());
            }
            request.setTotalSize(connection.getContentLengthLong());
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    request.setBytesSoFar(request.getBytesSoFar() + n);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                }
            }
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        } catch (IOException e) {
            System.err.println("download failed: " + e);
            target.delete();
            request.setStatus(DownloadManager.STATUS_FAILED);
        }
    }

    /**
     * The device's DownloadManager cursor answers getInt for its number columns (sizes, id) as its
     * SQLite cursor does; Robolectric's answers it for the status only. Use with
     * {@code @Config(shadows = HostDownloads.DeviceDownloadManager.class)}.
     */
    @Implements(DownloadManager.class)
    public static class DeviceDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
                }
            };
        }
    }
}
