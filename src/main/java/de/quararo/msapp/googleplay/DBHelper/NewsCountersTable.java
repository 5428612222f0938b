/*
 * Caches per-news view, like and favourite counts in the NewsCounters table, one row per news id.
 * AddNewsCounters inserts a batch, getAllNewsCounters reads every row back as NewsCounters
 * objects, and update_Counters overwrites the three counts of an existing row. The counts are
 * passed as integers but the columns are TEXT, so they are stored as digit strings and parsed back
 * when read.
 */
package de.quararo.msapp.googleplay.DBHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.quararo.msapp.googleplay.Models.NewsCounters;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class NewsCountersTable
{

    private static final String TABLE_NAME  = "NewsCounters";

    private static final String ID_KEY      = "Id";

    private static final String LIKES_CNT  ="LikesCnt";
    private static final String FAVS_CNT   ="FavsCnt";
    private static final String Views_CNT  ="ViewsCnt";

    public static void createTable(SQLiteDatabase db)
    {
        // Id holds the news id itself, so each news item can have at most one counter row.
        String CreateQuery = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"("
                +ID_KEY+ " INTEGER PRIMARY KEY, " +

                Views_CNT + " TEXT, " +
                LIKES_CNT + " TEXT, " +
                FAVS_CNT + " TEXT" +

                ");";

        db.execSQL(CreateQuery);

        Logging.log("CREATE DB Table NewsCountersCreated ..............");
    }

    public static boolean AddNewsCounters(ArrayList<NewsCounters> news_cnt_list)
    {
        int data_saved_ok = 0;
        // An empty list returns false without touching the database; a null list throws
        // NullPointerException.
        if(news_cnt_list.size() > 0)
        {
            for (int i = 0; i < news_cnt_list.size() ; i++)
            {
                NewsCounters newsCounters = news_cnt_list.get(i);

                SQLiteDatabase sql_db = MyApplication.dbHandler.getWritableDatabase();
                ContentValues new_values = new ContentValues();

                new_values.put(ID_KEY,newsCounters.getNews_id());
                new_values.put(Views_CNT,newsCounters.getViews_cnt());
                new_values.put(LIKES_CNT,newsCounters.getLikes_cnt());
                new_values.put(FAVS_CNT,newsCounters.getFavs_cnt());

                try
                {
                    // A news id that already has a row makes insert return -1 without throwing, so
                    // that item is skipped and not counted; its stored counts stay as they were,
                    // and update_Counters is the way to change them.
                    if (sql_db.insert(TABLE_NAME, null, new_values) != -1)
                        data_saved_ok++;
                    Logging.log("INSERT COUNTERS in table :: "+TABLE_NAME+ " successfully");
                }
                catch (Exception e)
                {
                    Logging.log("NewsCountersTable :: Exception ==> "+e.toString());
                    Logging.log("FAILED to INSERT NEWS COUNTER ITEM in DB");
                    sql_db.close();
                    // Any exception stops the batch with false; rows inserted for earlier items
                    // remain.
                    return false;
                }
                sql_db.close();
            }

        }
        else Logging.log("Add NEW COUNTER ITEM in DB wrong");

        // True as soon as one item was stored, even if others were skipped.
        if(data_saved_ok > 0) return true;
        else return false;
    }

    public static ArrayList<NewsCounters> getAllNewsCounters()
    {
        String selectQuery = "SELECT  * FROM "+TABLE_NAME;
        SQLiteDatabase sql_db = MyApplication.dbHandler.getReadableDatabase();

        Cursor cursor = sql_db.rawQuery(selectQuery, null);
        ArrayList<NewsCounters> newsCountersList = new ArrayList<>();

        try
        {
            if (cursor.moveToFirst()) {
                do {

                    NewsCounters newsCounters = new NewsCounters();
                    newsCounters.setNews_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex(ID_KEY))));

                    // Integer.valueOf throws NumberFormatException on a null count; the empty
                    // catch then returns only the rows read before it.
                    newsCounters.setViews_cnt(Integer.valueOf(cursor.getString(cursor.getColumnIndex(Views_CNT))));
                    newsCounters.setLikes_cnt(Integer.valueOf(cursor.getString(cursor.getColumnIndex(LIKES_CNT))));
                    newsCounters.setFavs_cnt(Integer.valueOf(cursor.getString(cursor.getColumnIndex(FAVS_CNT))));

                    newsCountersList.add(newsCounters);
                }
                while (cursor.moveToNext());
            }
            Logging.log("Success Retrieving NEWS COUNTERS data");
        }
        catch(Exception e){}
        finally { cursor.close(); }

        return newsCountersList;
    }

    public static boolean clearTable()
    {
        SQLiteDatabase sql_db = MyApplication.dbHandler.getWritableDatabase();
        String ClearDatabaseQuery = "DELETE  FROM "+TABLE_NAME;
        sql_db.execSQL(ClearDatabaseQuery);
        sql_db.close();

        Logging.log("CLEAR Table "+TABLE_NAME+" successfully");
        return true;
    }

    /**
     * Overwrites the three counts of the row whose Id equals news_id. When no such row exists, no
     * row is inserted and nothing reports it, because the row count from update is ignored.
     */
    public static void update_Counters(int news_id,int likes_cnt,int fav_cnt,int view_cnt )
    {
        SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();

        ContentValues newsItem = new ContentValues();
        newsItem.put(LIKES_CNT, likes_cnt);
        newsItem.put(FAVS_CNT,fav_cnt);
        newsItem.put(Views_CNT,view_cnt);

        // news_id is an int, so joining it into the WHERE clause gives a plain numeric match such
        // as Id = 42.
        db.update(TABLE_NAME, newsItem, ID_KEY+" = "+news_id, null);
        db.close();
    }

    public static void dropTable()
    {
        SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();
        // Throws when the table does not exist, for example on a second call.
        String query = "DROP TABLE "+TABLE_NAME;
        db.execSQL(query);
        db.close();

        Logging.log("DROPPING Table "+TABLE_NAME+" successfully");
    }

}
