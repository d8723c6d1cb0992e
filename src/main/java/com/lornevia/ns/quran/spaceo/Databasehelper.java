/*
 * Wraps a prebuilt SQLite database shipped in the app's assets. createDataBase copies it into the
 * app's databases folder when no openable file is there, and openDataBase then opens it read-write
 * into the shared myDataBase field, which every query and update method uses. Because onCreate and
 * onUpgrade do nothing, the schema comes entirely from the copied file. Callers must run
 * createDataBase and then openDataBase before any other method, or myDataBase is null. The
 * remaining methods read ayat by page, sura or text, walk the subject tree, and store search
 * history, notes, bookmarks, page images and tafseer text, mapping cursor rows into beans.
 */
package com.lornevia.ns.quran.spaceo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.lornevia.ns.quran.data.Response;
import com.lornevia.ns.quran.data.SearchWord;
import com.lornevia.ns.quran.data.Subject;
import com.lornevia.ns.quran.data.SubjectHit;
import com.lornevia.ns.quran.data.SuraInfo;
import com.lornevia.ns.quran.tafseer.TafseerBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Databasehelper extends SQLiteOpenHelper {

	/**
	 * Fixed path inside the app's private data directory; checkDataBase, copyDataBase,
	 * openDataBase, ExportDB and copyPages all build their file paths from it.
	 */
	public static final String DB_PATH = "/data/data/com.lornevia.ns.quran/databases/";

	/**
	 * One name serves as the asset file name, the installed file name and the export copy's name,
	 * so changing it changes all three.
	 */
	private static final String DB_NAME = "quran4.6.sqlite";

	/**
	 * Assigned by openDataBase and set to null by createDataBase when the file already exists;
	 * query methods use it without a null check.
	 */
	private SQLiteDatabase myDataBase;

	private final Context myContext;

	public Databasehelper(Context context) {

		// Version 5 is recorded by the framework, but onUpgrade is empty, so raising it changes
		// the stored version without touching any data.
		super(context, DB_NAME, null, 5);
		this.myContext = context;
	}

	/**
	 * Only makes sure the file exists and never leaves myDataBase open, so openDataBase must be
	 * called afterwards.
	 */
	public void createDataBase() throws IOException {

		boolean dbExist = checkDataBase();

		if (dbExist) {
			// database already exists
			myDataBase=null;
		} else {

			// By calling this method and empty database will be created into
			// the default system path

			// of your application so we are going to be able to overwrite that
			// database with our database.
			myDataBase = this.getReadableDatabase();
			// getReadableDatabase makes the framework create the databases directory and an empty
			// file; closing it before the copy lets the asset bytes overwrite that file.
			myDataBase.close();
			try {

				copyDataBase();

			} catch (IOException e) {

				// The IOException is rethrown as an unchecked Error, so it passes by callers that
				// only catch the IOException this method declares.
				throw new Error("Error copying database");

			}
		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			// Opening read-write doubles as the existence test: a missing or unopenable file
			// raises SQLiteException and leaves checkDB null.
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);

		} catch (SQLiteException e) {

			// database doesn't exist yet.

		}

		if (checkDB != null) {

			// The handle is closed at once, because only whether the open succeeded matters here.
			checkDB.close();

		}

		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferfing bytestream.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, so the loop copies the asset in chunks of up to 1024
		// bytes until it is exhausted.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		// Sets the handle that every later query and update method works on.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE );

	}

	/**
	 * Closes the handle opened by openDataBase as well as any the framework opened through
	 * getReadableDatabase.
	 */
	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	/**
	 * Left empty because the tables come from the copied asset file rather than from SQL run here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Returns the cursor already moved to its first row; the caller owns it and must close it. The
	 * page number is inserted into the SQL as an integer literal.
	 */
	public Cursor getAlldataForPage(int page_no) {

		Cursor cursor = myDataBase.rawQuery("SELECT * FROM quran_ayats WHERE page_no = "+page_no, null);
		// цифурка передаетс€ сюда с активити и выгружает всю инфу из таблицы по номеру указанной страницы в соответствии с ключем выполнени€ запроса
		if (cursor != null) cursor.moveToFirst();
		return cursor;
	}
	/**
	 * Joins the subject hits for one sura and aya to their subject-tree rows through LinkID = url.
	 * It adds a constant level of 1 because getSubjectArrayList reads a level column.
	 */
	public ArrayList<Subject> listAyaSubjects(int s,int a) {
		return getSubjectArrayList("select ST.*,1 as level from Quran_SubTreeHits STH inner join Quran_SubTree ST on STH.LinkID=ST.url where STH.Sura="+ s+" and STH.Aya="+ a);
	}
	/**
	 * Lists the children of parentId. The caller's depth is emitted as a constant level column on
	 * every row, so the rows carry the depth they are shown at.
	 */
	public ArrayList<Subject> listSubjects(int parentId,int level) {
		return getSubjectArrayList("SELECT "+level+" as level,* FROM Quran_SubTree WHERE parentId="+parentId);
	}
	public ArrayList<SubjectHit> listSubjectHits(String linkId) {
		// linkId is bound as a parameter. The inner joins drop any hit whose sura has no Sura_Name
		// row or whose aya has no quran_ayats row.
		return getSubjectHitArrayList("select SH.*,SuraName,page_no from Quran_SubTreeHits SH inner join Sura_Name SN on SH.Sura=SN.id inner join quran_ayats qa on qa.sora_no=SH.Sura and qa.aya_no=SH.Aya where SH.linkId=?", new String[]{linkId});
	}
	public ArrayList<SubjectHit> getSubjectHitArrayList(String query) {
		return getSubjectHitArrayList(query, null);
	}

	/**
	 * The query must supply the columns ID, Aya, Sura, LinkID, SuraName and page_no, because each
	 * one is read by name for every row.
	 */
	private ArrayList<SubjectHit> getSubjectHitArrayList(String query, String[] selectionArgs) {

		ArrayList<SubjectHit> result = new ArrayList<SubjectHit>();

		Cursor cursor = myDataBase.rawQuery(query, selectionArgs);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		// The result of the first moveToFirst is ignored. The count check and the second
		// moveToFirst start the do-while on row 0, so each row is read exactly once, and an empty
		// result returns an empty list.
		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {

					SubjectHit info = new SubjectHit();


					info.id = cursor.getInt(cursor.getColumnIndex("ID"));
					info.aya = cursor.getInt(cursor.getColumnIndex("Aya"));
					info.sura = cursor.getInt(cursor.getColumnIndex("Sura"));
					info.linkId = cursor.getInt(cursor.getColumnIndex("LinkID"));
					info.suraName = cursor.getString(cursor.getColumnIndex("SuraName"));
					info.page = cursor.getInt(cursor.getColumnIndex("page_no"));
					result.add(info);

				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return result;
	}
	/**
	 * Every caller's query must produce ID, Title, ParentID, IsLeaf, ChildsIDs, URL, LeftValue,
	 * RightValue and level, which is why each one adds a level column. IsLeaf and ChildsIDs are
	 * kept as strings.
	 */
	public ArrayList<Subject> getSubjectArrayList(String query) {

		ArrayList<Subject> result = new ArrayList<Subject>();

		Cursor cursor = myDataBase.rawQuery(query, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {

					Subject info = new Subject();


					info.id = cursor.getInt(cursor.getColumnIndex("ID"));
					info.title = cursor.getString(cursor.getColumnIndex("Title"));


					info.parentId = cursor.getInt(cursor.getColumnIndex("ParentID"));
					info.isLeaf = cursor.getString(cursor.getColumnIndex("IsLeaf"));
					info.childsIDs = cursor.getString(cursor.getColumnIndex("ChildsIDs"));
					info.url = cursor.getString(cursor.getColumnIndex("URL"));
					info.leftValue = cursor.getInt(cursor.getColumnIndex("LeftValue"));
					info.rightValue = cursor.getInt(cursor.getColumnIndex("RightValue"));
					info.level = cursor.getInt(cursor.getColumnIndex("level"));
					result.add(info);

				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return result;
	}
	public ArrayList<SearchWord> listSearchWords() {

		ArrayList<SearchWord> result = new ArrayList<SearchWord>();

		// Newest entries come first because rows are ordered by descending ID.
		Cursor cursor = myDataBase.rawQuery("select * from search order by ID desc", null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {

					SearchWord info = new SearchWord();

					info.id = cursor.getInt(cursor.getColumnIndex("ID"));
					info.searchWord = cursor.getString(cursor.getColumnIndex("SearchWord"));
					info.exactMatch = cursor.getInt(cursor.getColumnIndex("exactMatch"));
					info.ordered = cursor.getInt(cursor.getColumnIndex("ordered"));
					result.add(info);

				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return result;
	}
	public void saveSearchWord(String text, boolean exactMatch, int ordered) {
		ContentValues values = new ContentValues();
		values.put("SearchWord", text);
		// The boolean is bound as 1 or 0, which is the form checkSearchWord compares against.
		values.put("exactMatch", exactMatch);
		values.put("ordered", ordered);
		myDataBase.insert("search", null, values);
	}

	public boolean checkSearchWord(String text, boolean exactMatch, int ordered) {
		// The text is bound as a parameter, while the two flags are inlined as numbers, with
		// exactMatch turned into 1 or 0 to match what saveSearchWord stores.
		String query = "SELECT * from search where SearchWord=? and exactMatch="+(exactMatch?1:0)+" and ordered="+ordered;
		Cursor cur = myDataBase.rawQuery(query, new String[]{String.valueOf(text)});
		// Any matching row counts, so searchAyat saves a search only when no identical text and
		// flag combination is stored yet.
		boolean found = cur!=null && cur.getCount()!=0;
		cur.close();
		return found;
	}
	/**
	 * Builds a WHERE clause on ST.Title in three modes chosen by ordered. Modes 0 and 1 treat the
	 * whole text as one phrase, and mode 1 also lets other text fall between the words by turning
	 * spaces into % wildcards. Any other value adds one condition per space-separated word, joined
	 * with AND. With exactMatch, the phrase must stand as whole words: surrounded by spaces, at
	 * the start, at the end, or as the entire title.
	 */
	public ArrayList listSubjectSeachHits(String searchText, boolean exactMatch, int ordered)
	{
		// escape quotes so the text can sit inside the SQL literals
		searchText=searchText.replace("'", "''");
		// The split array is read only in the per-word branch for ordered values other than 0 and
		// 1.
		String[] split=null;
		if(ordered==0)
			split=searchText.split("#$%");
		else
			split=searchText.split(" ");
		String where="";
		if(ordered==0 || ordered==1) {
			if (exactMatch) {
				// Example with "a b": the phrase becomes "a % b", giving tests such as Title like
				// '% a % b %', so "a" and "b" must still start and end words but may have text
				// between them.
				if(ordered==1)
					searchText=searchText.replace(" ", " % ");
				where = " (" +
						"ST.Title like '% " + searchText + " %' " +
						"or ST.Title like '" + searchText + " %' " +
						"or ST.Title like '% " + searchText + "' " +
						"or ST.Title like '" + searchText + "'" +
						")";
			} else {
				// Example with "a b": the pattern becomes '%a%b%', so "a" must appear somewhere
				// before "b", not necessarily as whole words.
				if(ordered==1)
					searchText=searchText.replace(" ","%");
				where = " (ST.Title like '%" + searchText + "%')";
			}
		}
		else
		{
			// Per-word mode. Example with "a b" and exactMatch: two whole-word groups joined by
			// AND, so both words must occur in any order.
			for(int i=0;i<split.length;i++) {
				if(exactMatch) {
						String condition = " (" +
								"ST.Title like '% " + split[i] + " %' " +
								"or ST.Title like '" + split[i] + " %' " +
								"or ST.Title like '% " + split[i] + "' " +
								"or ST.Title ='" + split[i] + "'" +
								")";
						// Only the first condition comes without a leading "and", so the clause
						// starts correctly.
						if (i != 0)
							where = where + "  and " + condition;
						else
							where = where + condition;

				}
				else if(ordered==2)
				{
					String condition = " (ST.Title like '%" + split[i] + "%')";
					if (i != 0)
						where = where + "  and " + condition;
					else
						where = where + condition;
				}
			}
		}
		// Level is fixed at 1 because the hits are shown as a flat list rather than at their depth
		// in the tree.
		return getSubjectArrayList("select 1 as level, ST.* from  Quran_SubTree ST where "+where);
	}
	/**
	 * Saves the search to history first, using the text before quote escaping, so later
	 * checkSearchWord calls compare the same string. It then builds the same three-mode WHERE
	 * clause as listSubjectSeachHits, but against QA.text1.
	 */
	public ArrayList searchAyat(String searchText, boolean exactMatch, int ordered) {

		if(!checkSearchWord(searchText,exactMatch,ordered))
			saveSearchWord(searchText,exactMatch,ordered);

		// escape quotes so the text can sit inside the SQL literals
		searchText=searchText.replace("'", "''");
		String[] split=null;
		if(ordered==0)
			split=searchText.split("#$%");
		else
			split=searchText.split(" ");
		String where="";
		if(ordered==0 || ordered==1) {
			if (exactMatch) {
				if(ordered==1)
					searchText=searchText.replace(" ", " % ");
				where = " (" +
						"QA.text1 like '% " + searchText + " %' " +
						"or QA.text1 like '" + searchText + " %' " +
						"or QA.text1 like '% " + searchText + "' " +
						"or QA.text1 like '" + searchText + "'" +
						")";
			} else {
				if(ordered==1)
					searchText=searchText.replace(" ","%");
				where = " (QA.text1 like '%" + searchText + "%')";
			}
		}
		else
		{
			// Same per-word AND logic as listSubjectSeachHits, applied to the aya text column.
			for(int i=0;i<split.length;i++) {
				if(exactMatch) {
					String condition = " (" +
							"QA.text1 like '% " + split[i] + " %' " +
							"or QA.text1 like '" + split[i] + " %' " +
							"or QA.text1 like '% " + split[i] + "' " +
							"or QA.text1 ='" + split[i] + "'" +
							")";
					if (i != 0)
						where = where + "  and " + condition;
					else
						where = where + condition;

				}
				else if(ordered==2)
				{
					String condition = " (QA.text1 like '%" + split[i] + "%')";
					if (i != 0)
						where = where + "  and " + condition;
					else
						where = where + condition;
				}
			}
		}


		// The list is typed SuraInfo, while the method's declared return type is a raw ArrayList.
		ArrayList<SuraInfo> result = new ArrayList<SuraInfo>();

		// Joins Sura_Name on SuraNo to attach the sura name to each matching aya.
		String q ="SELECT QA.*,SN.SuraName FROM quran_ayats QA inner join Sura_Name SN on QA.sora_no=SN.SuraNo " +
				" where "+where;

		Cursor cursor = myDataBase.rawQuery(q, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {

					SuraInfo info = new SuraInfo();

					info.id = cursor.getString(cursor.getColumnIndex("id"));
					info.suraNo = cursor.getString(cursor
							.getColumnIndex("sora_no"));
					info.ayaNo = cursor.getString(cursor
							.getColumnIndex("aya_no"));
					info.pageNo = cursor.getString(cursor
							.getColumnIndex("page_no"));
					info.suraName = cursor.getString(cursor
							.getColumnIndex("SuraName"));
					info.arabicPageNo = cursor
							.getString(cursor.getColumnIndex("page_no"));
					info.ayaText = cursor
							.getString(cursor.getColumnIndex("text1"));
					// Every search result gets section 2. arabicPageNo takes the same page_no
					// value as pageNo.
					info.section = 2;
					result.add(info);
					Log.e("Tag", info.suraName + "----" + info.pageNo);

				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return result;
	}
	/**
	 * The parameter order is aya first, then sura. The extra inner join with Mushaf supplies TXT
	 * as ayaTextD, so an aya with no Mushaf row returns an empty list.
	 */
	public ArrayList<SuraInfo> getAyaInfo(int ayaNo, int suraNo) {

		ArrayList<SuraInfo> result = new ArrayList<SuraInfo>();

		Cursor cursor = myDataBase.rawQuery(
				"SELECT QA.*,SN.SuraName,M.TXT FROM quran_ayats QA inner join Sura_Name SN on QA.sora_no=SN.SuraNo inner join Mushaf M on M.Sura=sora_no and M.Aya=aya_no WHERE aya_no="+ayaNo+" and  sora_no=" + suraNo, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {

					SuraInfo info = new SuraInfo();

					info.id = cursor.getString(cursor.getColumnIndex("id"));
					info.suraNo = cursor.getString(cursor
							.getColumnIndex("sora_no"));
					info.ayaNo = cursor.getString(cursor
							.getColumnIndex("aya_no"));
					info.pageNo = cursor.getString(cursor
							.getColumnIndex("page_no"));
					info.suraName = cursor.getString(cursor
							.getColumnIndex("SuraName"));
					info.arabicPageNo = cursor
							.getString(cursor.getColumnIndex("page_no"));
					info.ayaText = cursor
							.getString(cursor.getColumnIndex("text1"));
					info.ayaTextD = cursor
							.getString(cursor.getColumnIndex("TXT"));
					info.section = 2;
					result.add(info);
					Log.e("Tag", info.suraName + "----" + info.pageNo);

				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return result;
	}
	public ArrayList<SuraInfo> getAllAyas(String text) {

		ArrayList<SuraInfo> result = new ArrayList<SuraInfo>();

		Cursor cursor = myDataBase.rawQuery(
				"SELECT * FROM quran_ayats WHERE text1 LIKE ? LIMIT 50", new String[]{"%"+text+"%"});
		if (cursor != null) {
			cursor.moveToFirst();
		}

		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {

					SuraInfo info = new SuraInfo();

					info.id = cursor.getString(cursor.getColumnIndex("id"));
					info.suraNo = cursor.getString(cursor
							.getColumnIndex("sora_no"));
					info.ayaNo = cursor.getString(cursor
							.getColumnIndex("aya_no"));
					info.pageNo = cursor.getString(cursor
							.getColumnIndex("page_no"));
					// suraName receives the aya text column text1 here, and ayaText is left unset.
					info.suraName = cursor.getString(cursor
							.getColumnIndex("text1"));
					info.arabicPageNo = cursor
							.getString(cursor.getColumnIndex("page_no"));
					info.section = 2;
					result.add(info);
					Log.e("Tag", info.suraName + "----" + info.pageNo);

				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return result;
	}

	/**
	 * The note is bound as a parameter. Setting note_id to 1 is the flag getAllNotesDetails
	 * filters on; sura and aya numbers go into the SQL as quoted literals.
	 */
	public void saveNote(String note,DBbean infoObject) {

		String query = "update quran_ayats set note = ?,note_id = 1 where sora_no = '"+infoObject.getSura_no()+"' and aya_no = '"+infoObject.getAya_no()+"'";

		myDataBase.execSQL(query, new Object[]{note});

		Log.e("XXX:","--"+query);

	}
	

	/**
	 * Reads the first row without checking the count, so the aya must exist in quran_ayats.
	 */
	public String getNoteFor(DBbean infoObject) {

		Cursor cursor = myDataBase.rawQuery(
				"SELECT note FROM quran_ayats where sora_no = '"+infoObject.getSura_no()+"' and aya_no = '"+infoObject.getAya_no()+"'", null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
				String note = cursor.getString(cursor.getColumnIndex("note"));
				cursor.close();
				return note;
	}
	/**
	 * Returns only ayat flagged with note_id = 1, joined to their sura name; note_id and the three
	 * colour columns are read as strings.
	 */
	public List<DBbean> getAllNotesDetails() {

		Cursor cursor = myDataBase
				.rawQuery("SELECT QA.*,SN.SuraName FROM quran_ayats QA inner join Sura_Name SN on SN.SuraNo=QA.sora_no where QA.note_id = 1", null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		List<DBbean> notesFinalList = new ArrayList<DBbean>();

		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {
					DBbean info = new DBbean();

					info.setText1(cursor.getString(cursor
							.getColumnIndex("text1")));
					info.setSura_no(cursor.getInt(cursor
							.getColumnIndex("sora_no")));
					info.setSora_name(cursor.getString(cursor
							.getColumnIndex("SuraName")));
					info.setAya_no(cursor.getInt(cursor
							.getColumnIndex("aya_no")));
					info.setPage_no(cursor.getInt(cursor
							.getColumnIndex("page_no")));
					info.setNote(cursor.getString(cursor
							.getColumnIndex("note")));
					info.setNote_id(cursor.getString(cursor
							.getColumnIndex("note_id")));
					info.setRed_android(cursor.getString(cursor
							.getColumnIndex("red_android")));
					info.setBlue_android(cursor.getString(cursor
							.getColumnIndex("blue_android")));
					info.setArt_android(cursor.getString(cursor
							.getColumnIndex("art_android")));

					notesFinalList.add(info);

				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return notesFinalList;
	}
	

	/**
	 * Clears the note to an empty string and resets the flag to 0, which removes the aya from
	 * getAllNotesDetails.
	 */
	public void removeNote(DBbean infoObject) {
		 

		String query = "update quran_ayats set note = '',note_id = 0 where sora_no = '"+infoObject.getSura_no()+"' and aya_no = '"+infoObject.getAya_no()+"'";

		myDataBase.execSQL(query);

		Log.e("XXX:","--"+query);

	}
    /**
     * Same update as the bean overload, taking the sura and aya numbers directly.
     */
    public void removeNote(int sora,int aya) {
		 

		String query = "update quran_ayats set note = '',note_id = 0 where sora_no = '"+sora+"' and aya_no = '"+aya+"'";

		myDataBase.execSQL(query);

		Log.e("XXX:","--"+query);

	}
	/**
	 * Returns a two-element list, page then aya number, for aya 1 of the sura. For example, a sura
	 * whose first aya is on page 50 gives [50, 1]. The list is empty for 0, for 115 and when no
	 * row exists.
	 */
	public ArrayList<Integer> getAlldataForSuraNumber(int suraNo) {


		ArrayList<Integer> result = new ArrayList<Integer>();
		// These two values return before any query, which skips a lookup for positions just
		// outside the 114 suras.
		if(suraNo==0||suraNo==115)
			return result;

		String q = "SELECT * FROM quran_ayats WHERE sora_no = "+suraNo+" AND aya_no=1";
		Log.e("XXXX", "Queary: "+q);
		Cursor cursor = myDataBase.rawQuery(q , null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				int page_no = cursor.getInt(cursor.getColumnIndex("page_no"));
				int ayat_no  = cursor.getInt(cursor.getColumnIndex("aya_no"));

				result.add(page_no);result.add(ayat_no);
				Log.e("XXX","Page nu:"+page_no+"---"+ayat_no);
			}
		}
		cursor.close();

		return result;
	}
	/**
	 * Each row of the sura and book overwrites the same bean, so the last row read wins. No rows
	 * gives a freshly constructed bean with nothing set.
	 */
	public AyatDetailsBean checkInDBExist(String suraNo, String bookNo, String ayatNo) 
	{
		Cursor cursor = myDataBase.rawQuery("SELECT * FROM ayat_details where sora_no = ? AND  book_no = ?", new String[]{suraNo, bookNo});
		if (cursor != null) 
		{
			cursor.moveToFirst();
		}

		AyatDetailsBean ayatDetailsBean = new AyatDetailsBean();
		if (cursor.getCount() != 0) 
		{
			if (cursor.moveToFirst()) 
			{
				do 
				{
					ayatDetailsBean.setSura_no(cursor.getString(cursor.getColumnIndex("sora_no")));
					ayatDetailsBean.setAyat_no(cursor.getString(cursor.getColumnIndex("ayat_no")));
					ayatDetailsBean.setBook_name(cursor.getString(cursor.getColumnIndex("book_name")));
					ayatDetailsBean.setBook_no(cursor.getString(cursor.getColumnIndex("book_no")));
					ayatDetailsBean.setPage_from(cursor.getString(cursor.getColumnIndex("page_from")));
					ayatDetailsBean.setPage_to(cursor.getString(cursor.getColumnIndex("page_to")));
					ayatDetailsBean.setPart(cursor.getString(cursor.getColumnIndex("part")));
					ayatDetailsBean.setAyat_tafseer(cursor.getString(cursor.getColumnIndex("ayat_tafseer")));
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return ayatDetailsBean;
	}
	/**
	 * Inserts unconditionally. Unlike insertRecords, it does not first call checkAyaTafseerExist,
	 * so repeated calls add duplicate rows.
	 */
	public void insertAyatDetails(AyatDetailsBean ayatBean)
	{

		ContentValues values = new ContentValues();
		values.put("qareeId", ayatBean.qareeId);
		values.put("sora_no", ayatBean.getSura_no());
		values.put("ayat_no", ayatBean.ayat_no);
		values.put("book_name", ayatBean.getBook_name());
		values.put("book_no", ayatBean.getBook_no());
		values.put("page_from", ayatBean.getPage_from());
		values.put("page_to", ayatBean.getPage_to());
		values.put("part", ayatBean.getPart());
		values.put("ayat_tafseer", ayatBean.getAyat_tafseer() );

		myDataBase.insert("ayat_details", null, values);
	}
	/**
	 * The sura counts as complete for the book only when the stored row count equals the aya count
	 * from suraAyatsNum. For example, a 7-aya sura needs exactly 7 rows, so 6 or 8 gives false; a
	 * sura missing from sura_details counts 0 and is complete only with no rows.
	 */
	public boolean checkTafseerExist(int suraNo, String bookNo) 
	{
		int num_of_ayat_in_sura;
		Cursor cursor;
		int num_ayat_tafseer;
		num_of_ayat_in_sura = suraAyatsNum(suraNo);
		
		cursor = myDataBase.rawQuery("SELECT count(*) FROM ayat_details where sora_no = "+suraNo+" AND  book_no = ?", new String[]{bookNo});
		if (cursor != null) 
		{
			cursor.moveToFirst();
		}
		
		num_ayat_tafseer = cursor.getInt(0);
		
		Log.e("num ayat tafseer", ""+num_ayat_tafseer);
		cursor.close();
		if(num_ayat_tafseer == num_of_ayat_in_sura)
			return true;
		else
			return false;
		
	}
	/**
	 * Reads First_Prog, the flag copyPages sets to "1" and deleteBook resets to 0. The first row
	 * is read without a count check, so the book must exist.
	 */
	public boolean checkTafseerExist(String bookNo)
	{
		Cursor cursor;
		String firstProg;
		cursor = myDataBase.rawQuery("SELECT First_Prog FROM Books where BookID = ?", new String[]{bookNo});
		if (cursor != null)
		{
			cursor.moveToFirst();
		}

		firstProg = cursor.getString(cursor.getColumnIndex("First_Prog"));

		cursor.close();
		if(firstProg.equals("1"))
			return true;
		else
			return false;

	}
	/**
	 * The ayat_no column of sura_details holds the sura's aya count; 0 is returned when no row
	 * matches.
	 */
	public int suraAyatsNum(int suraNo) 
	{
		int num = 0;
		Cursor cursor = myDataBase.rawQuery("select ayat_no from sura_details where sura_no = "+suraNo, null);
		if(cursor != null && cursor.moveToFirst())
		{
			num = cursor.getInt(0);
		}
		cursor.close();
		return num;
	}
/**
 * Encodes the bitmap as PNG, where the quality value 100 has no effect because PNG is lossless.
 * Each call fills only the column chosen by valueP; any value other than Red, Art or Blue inserts
 * a row with only page_name. The row id is returned cast to int, and it is -1 if the insert fails.
 */
public int insertBitmapPage(String pageName,Bitmap bitmap,String valueP) {
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] image = bos.toByteArray();
		ContentValues values = new ContentValues();
		values.put("page_name", pageName);
		if(valueP.equals("Red"))
		{
			values.put("valueRed", image);
			Log.e("TAG", "save valueRed image in database");
		}
		else if(valueP.equals("Art"))
		{
			values.put("valueArt", image);
			Log.e("TAG", "save valueArt image in database");
		}
		else if(valueP.equals("Blue"))
		{
			values.put("valueBlue", image);
			Log.e("TAG", "save valueBlue image in database");
		}
		return (int) myDataBase.insert("pages", null, values);
	}//end of insertbitmapPage
/**
 * Inserts without a duplicate check; getBookMark only tests for existence, and removeBookMark
 * deletes every row for the number.
 */
public int insertBookMark(int num) {
	
	
	ContentValues values = new ContentValues();
	values.put("current_num", num);
	
	return (int) myDataBase.insert("BookMarks", null, values);
}
public boolean getBookMark(int num) {
	String query = "SELECT * FROM BookMarks where current_num=" + num;
	Cursor cur = myDataBase.rawQuery(query, null);
		if(cur.getCount()>0)
		{	
			cur.close();
			return true;
		}
		else
		{	cur.close();
			return false;	
		}
	}// endof getBookmark
/**
 * A new cursor sits before the first row, so the while(moveToNext) loop visits every row. The
 * numbers are stored as strings, and repeated bookmarks collapse into one set entry.
 */
public Set<String> getAllBookMark()
{
	Set<String> allBookMarks = new HashSet<String>();
	String query = "SELECT * FROM BookMarks";
	Cursor cur = myDataBase.rawQuery(query, null);
	if(cur.getCount()>0) {
		while (cur.moveToNext()) {
			allBookMarks.add(""+cur.getInt(cur.getColumnIndex("current_num")));
		}
	}
	cur.close();
	return allBookMarks;
}
public boolean removeBookMark(int num)
{
	// Returns true when at least one bookmark row was deleted.
	int count = myDataBase.delete("BookMarks","current_num="+num, null);
	if(count>0) {
		return true;
	}
	else 
		return false;
}
/**
 * The column read is "value" plus valueP, so valueP must match the suffix used when the image was
 * stored. If several rows share page_name, the last one with an image in that column is returned.
 * null means no such row.
 */
public Bitmap getBitmap(String pageName,String valueP) {

		String query = "SELECT * FROM pages where page_name=?";
		Cursor cur = myDataBase.rawQuery(query, new String[]{pageName});
		Bitmap bit = null;
		try {
			if(cur.getCount()>0){
				while (cur.moveToNext()) {
					byte[] byteArrayBitmapStream = cur.getBlob(cur.getColumnIndex("value"+valueP));					

					if (byteArrayBitmapStream != null)
						bit = BitmapFactory.decodeByteArray(byteArrayBitmapStream, 0, byteArrayBitmapStream.length);
				
					}
				}
			
		} catch (SQLiteException sle) {
			sle.printStackTrace();
		} finally {
			cur.close();
		}
		return bit;
	}
	/**
	 * Fills the unsuffixed value column, unlike insertBitmapPage, which writes valueRed, valueArt
	 * or valueBlue.
	 */
	public int insertBitmap(String key, byte[] value) {
		ContentValues values = new ContentValues();
		values.put("page_name", key);
		values.put("value", value);
		return (int) myDataBase.insert("pages", null, values);
	}
	/**
	 * For each response, the detail strings are joined with each one followed by "." and the same
	 * text is stored on every aya from ayat_from to ayat_to inclusive. Ayat already stored for
	 * that sura and book are skipped. For example, from "3" to "5" yields up to three rows, for
	 * ayat 3, 4 and 5, while a from greater than to yields none. Non-numeric bounds make parseInt
	 * throw NumberFormatException.
	 */
	public void insertRecords(List<Response> responses){

		for(int i=0;i<responses.size();i++)
		{
			Response bean = responses.get(i);
			String sura_no = bean.getSoraNo();
			String ayat_from = bean.getAyatFrom();
			String ayat_to = bean.getAyatTo();
			String book_no = bean.getBookNo();
			String page_from = bean.getPageFrom();
			String page_to = bean.getPageTo();
			String part = bean.getPart();
			String book_name = bean.getBookName();
			String ayat_tafseer = "";
			
			for(int j=0;j<bean.getDetailWithoutTashkeel().size();j++)
			{
				ayat_tafseer += bean.getDetailWithoutTashkeel().get(j)+".";
		    }
				
			for(int ii = Integer.parseInt(ayat_from); ii<=Integer.parseInt(ayat_to);ii++)
			{
				ContentValues values = new ContentValues();
				values.put("sora_no", sura_no);
				values.put("ayat_no", ii);
				values.put("book_name", book_name);
				values.put("book_no", book_no);
				values.put("page_from", page_from);
				values.put("page_to", page_to);
				values.put("part", part);
				values.put("ayat_tafseer", ayat_tafseer);

				// The existence check runs per aya, so a partly stored range is filled in without
				// duplicating the existing rows.
				boolean check = checkAyaTafseerExist(sura_no,String.valueOf(ii),book_no);
				
				if(check!=true)
				{
					long check2 = myDataBase.insert("ayat_details", null, values);
					Log.e("test insert", ""+check2);
				}
			}
			}
			
		}
	/**
	 * count(*) always yields exactly one row, so column 0 can be read right after moveToFirst; all
	 * three values are bound as parameters.
	 */
	public boolean checkAyaTafseerExist(String sura_no, String ayat_no, String bookNo) {

		int num_ayat_tafseer;
		Cursor cursor = myDataBase.rawQuery("SELECT count(*) FROM ayat_details where sora_no = ? AND  book_no = ? AND  ayat_no = ?", new String[]{sura_no, bookNo, ayat_no});
		if (cursor != null) {
			cursor.moveToFirst();
		}
		num_ayat_tafseer = cursor.getInt(0);
		if(num_ayat_tafseer > 0)
			{
			cursor.close();
			return true;
			}
		else {
			cursor.close();
			return false;
		}


	}
	/**
	 * Stores one aya's tafseer taken from the bean's integer fields, with no existence check
	 * beforehand.
	 */
	public void insertOneRecord(TafseerBean bean){
		
			int sura_no = bean.getSora_no();
			int ayat_from = bean.getAyatno();
			int page_from = bean.getPage_from();
			int page_to = bean.getPage_to();
			int book_no = bean.getBook_no();
			int part = bean.getPart();
			String book_name = bean.getBook_name();
			
				ContentValues values = new ContentValues();
				values.put("sora_no", sura_no);
				values.put("ayat_no", ayat_from);
				values.put("book_name", book_name);
				values.put("book_no", book_no);
				values.put("page_from", page_from);
				values.put("page_to", page_to);
				values.put("part", part);
				values.put("ayat_tafseer", bean.getDetail_without_tashkeel());
				
				long check2 = myDataBase.insert("ayat_details", null, values);
				Log.e("test insert", ""+check2);
		}
	/**
	 * Copies the live database file byte for byte into a folder on external storage. mkdir creates
	 * only the last directory level. Errors are printed rather than thrown, so callers get no
	 * signal of failure.
	 */
	public void ExportDB() 
	{
		File appDirectory = new File(Environment.getExternalStorageDirectory() + "/mushaf_qatar_4");
		if (!appDirectory.exists()) 
		{
			appDirectory.mkdir(); //create your own folder
		}
		
	    String currentDBPath = DB_PATH + DB_NAME;
	    File currentDB = new File(currentDBPath);
	    File backupDB  = new File(appDirectory, DB_NAME);
	    
	        try
			{
				// try-with-resources closes both channels even when transferFrom throws.
				try (FileChannel source = new FileInputStream(currentDB).getChannel();
					 FileChannel destination = new FileOutputStream(backupDB).getChannel()) {
					destination.transferFrom(source, 0, source.size());
				}
				
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
	}// end of function export
	public Cursor getTafseerForSura(int sura_no, int aya_no, String Bookid) {
		// Selects the book's page rows whose AyaFrom to AyaTo range covers aya_no, in ID order.
		// BookID is bound as a parameter; the cursor is returned on its first row for the caller
		// to close.
		Cursor cursor= myDataBase.rawQuery("select * from Tafseer_Pages where BookID=? and Sura=" + sura_no + " and AyaFrom<=" + aya_no  +" and AyaTo>=" + aya_no + " order by ID", new String[]{Bookid});
		if (cursor != null) {
			
            cursor.moveToFirst();
        }
		return cursor;
		
	}
	/**
	 * Lists every tafseer book, turning the integer BookID into the string ID field.
	 */
	public ArrayList<BookBean> listTafseerBooks() {
		ArrayList<BookBean> books = new ArrayList<BookBean>();
		
		String query="select * from Books";
		
		Cursor cursor = myDataBase.rawQuery(query, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {
					BookBean bookBean = new BookBean();
					bookBean.ID = ""+cursor.getInt(cursor
							.getColumnIndex("BookID"));
					bookBean.setBookName(cursor.getString(cursor
							.getColumnIndex("BookName")));
						
					books.add(bookBean);

				} while (cursor.moveToNext());
				}
			}
		cursor.close();
		return books;
		}
	
	/**
	 * Lists only books whose First_Prog is nonzero, meaning copyPages imported them and deleteBook
	 * has not reset them since.
	 */
	public ArrayList<BookBean> listOfflineTafseerBooks() {
		ArrayList<BookBean> books = new ArrayList<BookBean>();
		
		String query="select * from Books where First_Prog!=0";
		
		Cursor cursor = myDataBase.rawQuery(query, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {
					BookBean bookBean = new BookBean();
					bookBean.ID = ""+cursor.getInt(cursor
							.getColumnIndex("BookID"));
					bookBean.setBookName(cursor.getString(cursor
							.getColumnIndex("BookName")));
						
					books.add(bookBean);

				} while (cursor.moveToNext());
				}
			}
		cursor.close();
		return books;
		}
	
	/**
	 * Attaches a database file from the same folder and appends all its Tafseer_Pages rows. The
	 * book is flagged only if that insert succeeded. Any exception is printed, the remaining steps
	 * are skipped and the file is detached.
	 */
	public void copyPages(String dbName,String bookId) 
	{
		try{
			myDataBase.execSQL("PRAGMA encoding='UTF-8'");
			// The attached file must sit in DB_PATH next to the main database; its path is bound
			// as a parameter.
			myDataBase.execSQL("ATTACH DATABASE ? AS importNewBook", new Object[]{DB_PATH + dbName});
			// Copies every column, including ID, from the attached file's Tafseer_Pages into the
			// main table.
			myDataBase.execSQL("INSERT INTO Tafseer_Pages " +
					"(ID ,BookID,ParagraphID,TextData,TextData2,Part,PageFrom,PageTo,Sura,AyaFrom,AyaTo ) " +
					"SELECT ID ,BookID,ParagraphID,TextData,TextData2,Part,PageFrom,PageTo,Sura,AyaFrom,AyaTo " +
					"FROM   importNewBook.Tafseer_Pages");

			// The flag is set only after the insert, so a failed import leaves the book unflagged.
			myDataBase.execSQL("update Books set First_Prog='1' where BookID=?", new Object[]{bookId});
			myDataBase.execSQL("DETACH DATABASE importNewBook");}
			catch (Exception e) {
			e.printStackTrace();
			try {
				// The exception is ignored here because the detach fails when the database was
				// never attached.
				myDataBase.execSQL("DETACH DATABASE importNewBook");
			} catch (Exception ignored) {
				// ATTACH itself failed
			}
		}

	}
	public void removeSearchWord(Integer wordToDeleteId) {
		// Deletes one history entry by its id; removeAllSearchWord clears the whole search
		// history.
		myDataBase.execSQL("delete from search where id="+wordToDeleteId);
	}
	public void removeAllSearchWord() {
		myDataBase.execSQL("delete from search");
	}

	public void deleteBook(String bookId) 
	{
	    // Resets the flag before deleting the pages, so listOfflineTafseerBooks and
	    // checkTafseerExist(bookNo) stop reporting the book even if the delete then fails.
	    myDataBase.execSQL("Update Books set First_Prog=0 where BookID=?", new Object[]{bookId});
	    myDataBase.execSQL("delete from Tafseer_Pages where BookID=?", new Object[]{bookId});
	}
	
	}
