/*
 * Stores links that belong to news items in the NewsLink table, each row tied to its news item
 * through FKNewsID. InsertNewsLinks writes a batch keyed by the caller's link ids, getAllNewsLinks
 * returns the links of one news item, and clearTable and dropTable remove all links at once.
 * DBHandler creates this table both when the database is first created and when it upgrades to
 * version 2.
 */
package de.quararo.msapp.googleplay.DBHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.quararo.msapp.googleplay.Models.NewsLinks;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class NewsLinksTable
{
    private static final String TABLE_NAME  = "NewsLink";

    private static final String ID_KEY      = "Id";

    private static final String FK_News_ID  ="FKNewsID";
    private static final String Link_Title  ="LinkTitle";
    private static final String Link_URL    ="LinkURL";
    private static final String Is_Active   ="IsActive";


    public static void createTable(SQLiteDatabase db)
    {
        // FKNewsID is a TEXT column, so an integer news id passed in is stored as text such as
        // '12'.
        String CreateQuery = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"("
                +ID_KEY+ " INTEGER PRIMARY KEY, " +

                FK_News_ID + " TEXT, " +
                Link_Title + " TEXT, " +
                Link_URL + " TEXT, " +
                Is_Active + " TEXT " +

                ");";

        db.execSQL(CreateQuery);

        Logging.log("CREATE DB Table NewsLinkCreated ..............");
    }

    public static boolean InsertNewsLinks(ArrayList<NewsLinks> news_links_list)
    {
        int data_saved_ok = 0;
        // An empty list returns false without touching the database; a null list throws
        // NullPointerException.
        if(news_links_list.size() > 0)
        {
            for (int i = 0; i < news_links_list.size() ; i++)
            {
                NewsLinks newsLinks = news_links_list.get(i);

                SQLiteDatabase sql_db = MyApplication.dbHandler.getWritableDatabase();
                ContentValues new_values = new ContentValues();

                new_values.put(ID_KEY,newsLinks.getId());
                new_values.put(FK_News_ID,newsLinks.getNews_id());
                new_values.put(Link_Title,newsLinks.getLink_title());
                new_values.put(Link_URL,newsLinks.getLink_URL());
                new_values.put(Is_Active,newsLinks.isActive());
                try
                {
                    // A link Id that is already stored makes insert return -1, so that link is
                    // skipped and not counted; a batch of four with one repeat gives a count of 3
                    // and a true result.
                    if (sql_db.insert(TABLE_NAME, null, new_values) != -1)
                        data_saved_ok++;
                    Logging.log("INSERT LINKS in table :: "+TABLE_NAME+ " successfully");
                }
                catch (Exception e)
                {
                    Logging.log("NewsLinksTable :: Exception ==> "+e.toString());
                    Logging.log("FAILED to INSERT NEWS LINKS ITEM in DB");
                    sql_db.close();
                    // Stops the rest of the batch; links stored for earlier items remain.
                    return false;
                }
                sql_db.close();
            }

        }
        else Logging.log("Add NEW COUNTER ITEM in DB wrong");

        if(data_saved_ok > 0) return true;
        else return false;
    }

    public static ArrayList<NewsLinks> getAllNewsLinks(int fk_news_id)
    {
        // SQLite applies the TEXT affinity of FKNewsID to the integer literal, so a stored '12'
        // matches FKNewsID = 12. A news id with no links gives an empty list.
        String selectQuery = "SELECT  * FROM "+TABLE_NAME + " WHERE "+ FK_News_ID + " = "+fk_news_id;
        Logging.log("Get News Links List Query == "+selectQuery);

        SQLiteDatabase sql_db = MyApplication.dbHandler.getReadableDatabase();

        Cursor cursor = sql_db.rawQuery(selectQuery, null);
        ArrayList<NewsLinks> newsLinksArrayList = new ArrayList<>();

        try
        {
            if (cursor.moveToFirst()) {
                do {

                    NewsLinks newsLinks = new NewsLinks();
                    newsLinks.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(ID_KEY))));

                    // A null FKNewsID or IsActive value throws inside the loop; the empty catch
                    // then returns the links built so far.
                    newsLinks.setNews_id(Integer.valueOf(cursor.getString(cursor.getColumnIndex(FK_News_ID))));
                    newsLinks.setLink_title(cursor.getString(cursor.getColumnIndex(Link_Title)));
                    newsLinks.setLink_URL(cursor.getString(cursor.getColumnIndex(Link_URL)));
                    // Only the text '1' reads back as active.
                    newsLinks.setActive(cursor.getString(cursor.getColumnIndex(Is_Active)).equalsIgnoreCase("1"));

                    newsLinksArrayList.add(newsLinks);
                }
                while (cursor.moveToNext());
            }
            Logging.log("Success Retrieving NEWS Links List Count == "+newsLinksArrayList.size());
        }
        catch(Exception e){}
        finally { cursor.close(); }

        return newsLinksArrayList;
    }

    public static boolean clearTable()
    {
        Logging.log("NewsLinkTable :: CLEAR NEWs TABLE .......................................");
        SQLiteDatabase sql_db = MyApplication.dbHandler.getWritableDatabase();
        // Deletes the links of every news item, not just those of one.
        String ClearDatabaseQuery = "DELETE  FROM "+TABLE_NAME;
        sql_db.execSQL(ClearDatabaseQuery);
        sql_db.close();

        Logging.log("CLEAR Table "+TABLE_NAME+" successfully");
        return true;
    }

    public static void dropTable()
    {
        SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();
        // Throws if the table is already gone; the table returns only through createTable, which
        // DBHandler runs on creation or on the upgrade to version 2.
        String query = "DROP TABLE "+TABLE_NAME;
        db.execSQL(query);
        db.close();

        Logging.log("DROPPING Table "+TABLE_NAME+" successfully");
    }
}
