/*
 * Loads every row for one page through Databasehelper and turns each row into a DBbean, filling
 * the text, sura, aya, page and note fields from the cursor. The three highlight strings normally
 * come from the row's own columns. For pages below 3 while the device is in landscape, they are
 * taken instead from a hard-coded table keyed by row id. The database is opened at the start of
 * each call and closed, together with the cursor, before returning.
 */
package com.lornevia.ns.quran.spaceo;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AyaCoordinateService {

    private Databasehelper databaseManager;
    private Context _context;
    /**
     * Keeps the context for the orientation check made on each row, and creates one Databasehelper
     * that every call reuses.
     */
    public AyaCoordinateService(Context context)
    {
        this._context = context;
        databaseManager = new Databasehelper(context);
    }

    /**
     * The result is empty when the page has no rows.
     */
    public List<DBbean> getAyaCoordinatesByPageNo(int pageNo)
    {

        List<DBbean> data = new ArrayList<DBbean>();
        // openDataBase must run before the query; with the matching close at the end, each call
        // opens and closes the database once.
        databaseManager.openDataBase();
        Cursor cursor = databaseManager.getAlldataForPage(pageNo);
        // Rebuilt on every call and keyed by row ids 1 to 12; some values join several bracketed
        // groups with semicolons. A row id missing from the map yields null from get, so that
        // row's highlight fields are set to null.
        HashMap<Integer,String> coordinates = new HashMap<Integer,String>();

        coordinates.put(1, "[(393,385):(130,385):46]");
        coordinates.put(2, "[(393,432):(202,432):46]");
        coordinates.put(3, "[(201,432):(130,432):46];[(393,478):(296,478):46]");
        coordinates.put(4, "[(295,478):(130,478):46]");
        coordinates.put(5, "[(393,525):(130,525):46]");
        coordinates.put(6, "[(393,571):(130,571):46]");
        coordinates.put(7, "[(393,618):(138,618):46];[(393,665):(130,665):46]");

        coordinates.put(8, "[(590,431):(530,431):45]");
        coordinates.put(9, "[(529,431):(315,431):45];[(590,477):(509,477):45]");
        coordinates.put(10, "[(508,477):(315,477):45];[(590,522):(365,522):45]");
        coordinates.put(11, "[(364,522):(315,522):45];[(590,568):(315,568):45];[(590,614):(429,614):45]");
        coordinates.put(12, "[(428,614):(315,614):45];[(590,660):(326,660):45]");

        // The count check and moveToFirst both guard the do-while, which would otherwise read a
        // first row before knowing that one exists.
        if(cursor.getCount()!=0){
            if (cursor.moveToFirst())
            {
                do{
                    DBbean dbBean = new DBbean();
                    dbBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    dbBean.setText1(cursor.getString(cursor.getColumnIndex("text1")));
                    dbBean.setSura_no(cursor.getInt(cursor.getColumnIndex("sora_no")));
                    dbBean.setAya_no(cursor.getInt(cursor.getColumnIndex("aya_no")));
                    dbBean.setPage_no(cursor.getInt(cursor.getColumnIndex("page_no")));
                    dbBean.setNote(cursor.getString(cursor.getColumnIndex("note")));
                    dbBean.setNote_id(cursor.getString(cursor.getColumnIndex("note_id")));
                    // In landscape all three highlight fields get the same map entry.
                    if(this._context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && pageNo <3){
                        // Besides landscape, this branch needs pageNo below 3, so page 3 in
                        // landscape still reads the columns.
                        dbBean.setRed_android(coordinates.get(cursor.getInt(cursor.getColumnIndex("id"))));
                        dbBean.setBlue_android(coordinates.get(cursor.getInt(cursor.getColumnIndex("id"))));
                        dbBean.setArt_android(coordinates.get(cursor.getInt(cursor.getColumnIndex("id"))));
                    }else{
                        // Portrait, and every page from 3 up, use the strings stored on each row.
                        dbBean.setRed_android(cursor.getString(cursor.getColumnIndex("red_android")));
                        dbBean.setBlue_android(cursor.getString(cursor.getColumnIndex("blue_android")));
                        dbBean.setArt_android(cursor.getString(cursor.getColumnIndex("art_android")));

                    }
                    data.add(dbBean);
                }while (cursor.moveToNext());
            }
        }

        // The cursor and database are closed even when no rows were read.
        cursor.close();
        databaseManager.close();
        return data;
    }

}
