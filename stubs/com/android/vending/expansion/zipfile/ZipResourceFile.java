/*
 * Stand-in for the APK expansion zip library's ZipResourceFile, which no registry here serves:
 * one view over the main expansion zip and its patch, read with java.util.zip. An entry of the
 * patch replaces the main file's entry of the same name. QuranDataActivity holds one as a field;
 * APKExpansionSupport builds it.
 */
package com.android.vending.expansion.zipfile;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    /** Entry name to the zip file that holds it; zips are opened only while an entry is read. */
    private final Map<String, String> entries = new HashMap<>();

    public ZipResourceFile(String zipFileName) throws IOException {
        addPatchFile(zipFileName);
    }

    public void addPatchFile(String zipFileName) throws IOException {
        try (ZipFile zip = new ZipFile(zipFileName)) {
            Enumeration<? extends ZipEntry> all = zip.entries();
            while (all.hasMoreElements()) {
                entries.put(all.nextElement().getName(), zipFileName);
            }
        }
    }

    /** The entry's content, or null when no file holds it. */
    public InputStream getInputStream(String assetPath) throws IOException {
        String zipFileName = entries.get(assetPath);
        if (zipFileName == null) {
            return null;
        }
        final ZipFile zip = new ZipFile(zipFileName);
        return new FilterInputStream(zip.getInputStream(zip.getEntry(assetPath))) {
            @Override
            public void close() throws IOException {
                super.close();
                zip.close();
            }
        };
    }
}
