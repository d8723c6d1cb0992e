/*
 * Prepares and opens a prebuilt SQLite database that ships in the app assets. createDatabase
 * copies the asset file to a fixed device path when no file exists there. openDatabase then opens
 * that copy read-write into the shared myDataBase field, which query methods such as getAyatCount
 * read through. onCreate and onUpgrade are empty, so the schema comes entirely from the copied
 * file. Callers must run createDatabase and openDatabase before querying, and closeDataBase
 * releases both the opened handle and the helper.
 */
package com.lornevia.ns.quran.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MySQLiteHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "quran4.2.sqlite";
    public static final String DATABASE_PATH = "/data/data/com.lornevia.quran/databases/";

    private static final String TABLE_AYAT = "quran_ayats";

    private static final String KEY_ID = "id";
    private static final String SORA_NO = "sora_no";
    private static final String AYAT_NO = "aya_no";
    private static final String SORA_NAME = "text1";
    private static final String PAGE_NO = "page_no";

    private static final String[] COLUMNS = { KEY_ID, SORA_NAME, SORA_NO, PAGE_NO,
            AYAT_NO };

    private SQLiteDatabase myDataBase;

    private final Context myContext;

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createDatabase() throws IOException {
        boolean dbExist = checkDataBase();
        if (dbExist) {
            Log.v("DB Exists", "db exists");
        }

        // Opening through the helper before the copy lets the framework create its databases
        // directory; closing it first releases that handle before the file is written.
        if (!checkDataBase()) {
            this.getReadableDatabase();
            try {
                this.close();
                copyDataBase();
            } catch (IOException e) {
                // An IOException during the copy is rethrown as an Error, so handlers that catch
                // only Exception do not catch it.
                throw new Error("Error copying database");
            }
        }
    }

    public boolean isOpenedDatabase() {
        // Requires openDatabase to have run first, because myDataBase stays null until then.
        return myDataBase.isOpen();
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     * 
     * @return true if it exists, false if it doesn't
     */
    public boolean checkDataBase() {
        boolean checkDB = false;

        try {
            File src = new File(DATABASE_PATH + DATABASE_NAME);
            // Only tests that a file exists at the fixed path; it does not open or validate it, so
            // an empty or partly written file still counts as present.
            checkDB = src.exists();
        } catch (SQLiteException e) {
        }

        return checkDB;
    }

    /**
     * Copies your database from your local
     * assets-folder to
     * the
     * just created empty database in the system folder, from where it can be
     * accessed and handled.
     * This is done by transfering bytestream.
     */
    private void copyDataBase() throws IOException {
        OutputStream myOutput = new FileOutputStream(DATABASE_PATH + DATABASE_NAME);
        InputStream myInput = myContext.getAssets().open(DATABASE_NAME);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; the fixed 1024-byte buffer keeps
        // memory use the same whatever the asset size.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myInput.close();
        myOutput.flush();
        myOutput.close();

    }

    /**
     * After this deletion, the next createDatabase call finds no file and copies the asset again.
     */
    public void db_delete() {
        File file = new File(DATABASE_PATH + DATABASE_NAME);
        if (file.exists()) {
            file.delete();
            System.out.println("delete database file.");
        }
    }

    public void openDatabase() throws SQLException {
        // Open the database
        String myPath = DATABASE_PATH + DATABASE_NAME;
        // OPEN_READWRITE opens the existing copy without creating one, so if the file is missing
        // this throws instead of making an empty database.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

    }

    /**
     * Closes the handle opened by openDatabase if there is one, then any database the helper
     * itself opened, such as the one from createDatabase.
     */
    public synchronized void closeDataBase() throws SQLException {
        if (myDataBase != null)
            myDataBase.close();

        super.close();
    }

    public int getAyatCount() {
        String query = "SELECT  * FROM " + TABLE_AYAT;
        SQLiteDatabase db = myDataBase;
        Cursor cursor = db.rawQuery(query, null);
        // Counts rows by fetching every row with SELECT * and reading the cursor size; the cursor
        // is closed before the count is returned.
        int count = cursor.getCount();
        cursor.close();
        return count;

    }

}
