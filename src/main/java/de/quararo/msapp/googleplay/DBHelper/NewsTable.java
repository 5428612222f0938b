/*
 * Maps News objects to rows of a SQLite table and back, taking its database each time from
 * MyApplication.dbHandler. createTable builds the schema, and
 * alter_Table_Add_News_Image_Flag_Column adds the image flag column to a table created without it.
 * AddNews writes the items and getAllNews reads the active ones; both also call NewsLinksTable for
 * each item's link rows, keyed by the news id. Boolean fields are written as 1 or 0 and read back
 * by comparing the stored text with "1". clearTable empties both tables, while dropTable removes
 * only this one.
 */
package de.quararo.msapp.googleplay.DBHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.quararo.msapp.googleplay.Models.News;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class NewsTable {
	/**
	 * createTable, the ContentValues keys and the cursor lookups all use these names. CREATE TABLE
	 * IF NOT EXISTS leaves an existing table as it is, so renaming a constant changes the schema
	 * only where the table is built fresh.
	 */
	private static final String TABLE_NAME = "News";
	
	private static final String ID_KEY = "Id";
	private static final String NEWS_TITLE = "NewsTitle";
	private static final String NEWS_BRIEF = "NewsBrief";
	private static final String NEWS_CONTENT = "NewsContent";
	private static final String NEWS_HTML_CONTENT = "NewsHTML";
	private static final String NEWS_URL_CONTENT = "NewsUrl";
	private static final String IMAGE_URL = "NewsImage";
	private static final String DATE = "NewsDate";
	private static final String ISACTIVE = "IsActive";
	private static final String ISLIKE = "IsLike";
	private static final String ISFAV = "IsFav";
	/**
	 * Tables created without this column get it from alter_Table_Add_News_Image_Flag_Column;
	 * createTable includes it from the start.
	 */
	private static final String IS_NEWS_IMG_FLAG = "IsNewsDetailsImgFlag";
	
	public static void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS means the statement does nothing when the table is already there, so it
		// can run again without failing.
		String _create_table = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + 
				"("
				 + ID_KEY + " INTEGER PRIMARY KEY, "
				 + NEWS_TITLE + " TEXT, "
				 + NEWS_BRIEF + " TEXT, "
				 + NEWS_CONTENT + " TEXT, "
				 + NEWS_HTML_CONTENT + " TEXT, "
				 + NEWS_URL_CONTENT + " TEXT, "
				 + IMAGE_URL + " TEXT, "
				 + DATE + " TEXT, "
				 + ISACTIVE + " TEXT, "
				 + ISLIKE + " TEXT, "
				 + ISFAV + " TEXT , "
				 + IS_NEWS_IMG_FLAG + " TEXT "
				+ ");";
		db.execSQL(_create_table);
		Logging.log("CREATE DB Table NewsCreated ..............");
	}
	
	/**
	 * Inserts each item and its link rows. It returns false for an empty list, when no item is
	 * written, or at the first insert that throws; items inserted before that stay in the table.
	 */
	public static boolean AddNews(ArrayList<News> news_list) {
		boolean isSuccess = false;
		int counter = 0;
		if (news_list.size() > 0) {
			for (int i = 0; i < news_list.size(); i++) {
				News news = news_list.get(i);
				// The handle is fetched inside the loop because each pass closes it, either at the
				// end of the body or in the catch.
				SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();
				ContentValues cv = new ContentValues();
				// The model's id becomes the primary key. An id already in the table makes insert
				// return -1, so that item is not counted, but its link rows are still passed on.
				cv.put(ID_KEY, news.getId());
				cv.put(NEWS_TITLE, news.getTitle());
				cv.put(NEWS_BRIEF, news.getBrief());
				cv.put(NEWS_CONTENT, news.getContent());
				cv.put(NEWS_HTML_CONTENT, news.getContent_html());
				cv.put(NEWS_URL_CONTENT, news.getContent_url());
				cv.put(IMAGE_URL, news.getImage_url());
				cv.put(DATE, news.getDate());
				// Booleans are bound as 1 or 0; in these TEXT columns they read back as the text
				// "1" or "0", which getAllNews compares with "1".
				cv.put(ISACTIVE, news.isActive());
				cv.put(ISLIKE, news.isLike());
				cv.put(ISFAV, news.isFav());
				cv.put(IS_NEWS_IMG_FLAG, news.isNewsDetailsImgFlag());
				
				try {
					// SQLiteDatabase.insert reports a failure by returning -1, not by throwing, so
					// only a row that was written is counted.
					if (db.insert(TABLE_NAME, null, cv) != -1)
						counter++;
					Logging.log("INSERT NEWS in table :: News successfully");
					// A null link list throws here, and the catch treats it like a failed insert
					// and returns false.
					if (news.getNews_links_list().size() > 0) {
						NewsLinksTable.InsertNewsLinks(news.getNews_links_list());
					}
					
				} catch (Exception e) {
					Logging.log("NewsTable :: Exception ==> " + e.toString());
					Logging.log("FAILED to INSERT NEWS ITEM in DB");
					db.close();	
					return false;
				}
				db.close();

			}
			
		} else {
			Logging.log("Add NEW ITEM in DB wrong");
			return false;
		}
		
		// The counter stays 0 when no item was written.
		if (counter > 0) {
			isSuccess = true;
		}
		
		return isSuccess;
	}
	
	
	public static ArrayList<News> getAllNews() {
		// Only rows whose IsActive text equals "1" are read, which are the items inserted with
		// isActive() true.
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "+ ISACTIVE +" =?" ;
		SQLiteDatabase db = MyApplication.dbHandler.getReadableDatabase();
		
		
		Cursor cursor = db.rawQuery(selectQuery, new String[] {"1" });
		ArrayList<News> news_list = new ArrayList<News>();
		
		try {
			
			if (cursor.moveToFirst()) {
				do {
					News news = new News();
					// The id is read as text and parsed; for example, a stored 42 comes back as
					// "42" and parses to 42.
					news.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(ID_KEY))));
					news.setTitle(cursor.getString(cursor.getColumnIndex(NEWS_TITLE)));
					news.setBrief(cursor.getString(cursor.getColumnIndex(NEWS_BRIEF)));
					news.setContent(cursor.getString(cursor.getColumnIndex(NEWS_CONTENT)));
					news.setContent_html(cursor.getString(cursor.getColumnIndex(NEWS_HTML_CONTENT)));
					news.setContent_url(cursor.getString(cursor.getColumnIndex(NEWS_URL_CONTENT)));
					news.setImage_url(cursor.getString(cursor.getColumnIndex(IMAGE_URL)));
					news.setDate(cursor.getString(cursor.getColumnIndex(DATE)));
					// getString returns null for a SQL NULL, for example in an image flag of a row
					// written before that column existed. equalsIgnoreCase then throws, and the
					// catch ends the read with only the items built before that row.
					news.setActive(cursor.getString(cursor.getColumnIndex(ISACTIVE)).equalsIgnoreCase("1"));
					Logging.log("NEWS IS_FAV ==::  "+ cursor.getString(cursor.getColumnIndex(ISFAV)));
					news.setLike(cursor.getString(cursor.getColumnIndex(ISLIKE)).equalsIgnoreCase("1"));
					news.setFav(cursor.getString(cursor.getColumnIndex(ISFAV)).equalsIgnoreCase("1"));
					news.setNewsDetailsImgFlag(cursor.getString(cursor.getColumnIndex(IS_NEWS_IMG_FLAG)).equalsIgnoreCase("1"));
					// Each item costs one further query on NewsLinksTable for the links stored
					// under its id.
					news.setNews_links_list(NewsLinksTable.getAllNewsLinks(news.getId()));
					news_list.add(news);
					
				} while (cursor.moveToNext());
			}
			Logging.log("Success Retrieving NEWS data");
		} catch (Exception e) {
			
		} finally {
			// Closing in finally frees the cursor whether the loop finishes or throws.
			cursor.close();
		}
		return news_list;
	}


	/**
	 * Deletes all rows and their link rows and keeps the tables, so the schema stays in place.
	 */
	public static boolean clearTable() {
		boolean isSuccess = false;
		Logging.log("NewsTable :: CLEAR NEWs TABLE .......................................");
		SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();
		String delete_allquery = "DELETE  FROM " + TABLE_NAME;
		db.execSQL(delete_allquery);
		db.close();
		// Link rows are cleared after the news rows. The result is true because execSQL signals
		// failure only by throwing.
		NewsLinksTable.clearTable();
		isSuccess = true;
		Logging.log("CLEAR Table News successfully");
		return isSuccess;
		
	}
	
	
	/**
	 * Writes the status as 1 or 0, as AddNews does; returns the number of rows updated, 0 when the
	 * id is unknown.
	 */
	public static int update_Like_Status(boolean status, int news_id) {
		SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ISLIKE, status);
		// The id is passed as a bind argument; update returns the number of rows it matched.
		int res = db.update(TABLE_NAME, values, ID_KEY + " = ?", new String[] { String.valueOf(news_id) });
		db.close();
		return res;
	}
	public static void alter_Table_Add_News_Image_Flag_Column(SQLiteDatabase db){
		// SQLite refuses to add a column that already exists, so on a table that has it, execSQL
		// throws a SQLException.
		String sql = "ALTER Table "+ TABLE_NAME +" ADD COLUMN "+ IS_NEWS_IMG_FLAG +" TEXT ;";
		
		db.execSQL(sql);
	}
	
	public static void dropTable() {
		SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();
		// Without IF EXISTS, execSQL throws when the table is absent; NewsLinksTable is left as it
		// is.
		String dropQuery = "DROP TABLE " + TABLE_NAME ;
		db.execSQL(dropQuery);
		db.close();
		Logging.log("DROPPING Table News successfully");
	}

}
