/*
 * Stores useful-link records in the MerckLinks table: a list is written row by row, every row is
 * read back as UsefulLinks objects, and the rows can be wiped or the table dropped. createTable
 * gets its database from the open helper, while every other method opens its own handle from
 * MyApplication.dbHandler. Ids come from the caller and form the primary key, so the same links
 * can only be written again after clearTable.
 */
package de.quararo.msapp.googleplay.DBHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.quararo.msapp.googleplay.Models.UsefulLinks;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class MerckLinksTable
{

    private static final String TABLE_NAME  = "MerckLinks";

    private static final String ID_KEY      = "Id";

    private static final String TITLE       ="linkTitle";
    private static final String LINK_URL       ="linkUrl";
    private static final String IMAGE_URL       ="img_url";
    private static final String IS_ACTIVE       ="isActive";

    public static void createTable(SQLiteDatabase db)
    {
        String CreateQuery = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"("
                +ID_KEY+ " INTEGER PRIMARY KEY, " +

                TITLE + " TEXT, " +
                LINK_URL + " TEXT, " +
                IMAGE_URL + " TEXT, " +
                IS_ACTIVE + " TEXT" +
                ");";

        db.execSQL(CreateQuery);

        Logging.log("CREATE DB Table MerckLinksCreated ..............");
    }

    public static boolean AddMerckLinks(ArrayList<UsefulLinks> links_list)
    {
        int data_saved_ok = 0;
        // An empty list inserts nothing and returns false; a null list throws NullPointerException
        // here.
        if(links_list.size() > 0)
        {
            for (int i = 0; i < links_list.size() ; i++)
            {
                UsefulLinks usefulLinks = links_list.get(i);

                // A writable handle is opened and closed once for each item, not once for the
                // whole list.
                SQLiteDatabase sql_db = MyApplication.dbHandler.getWritableDatabase();
                ContentValues new_values = new ContentValues();

                new_values.put(ID_KEY,usefulLinks.getId());
                new_values.put(TITLE,usefulLinks.getTitle());
                new_values.put(LINK_URL,usefulLinks.getUrl());
                new_values.put(IMAGE_URL,usefulLinks.getImg_url());
                new_values.put(IS_ACTIVE,usefulLinks.isActive());
                try
                {
                    // insert reports failures such as a duplicate Id by returning -1 instead of
                    // throwing, so the count only grows for rows really written. For example,
                    // three links where the second repeats a stored Id give a count of 2 and a
                    // true result.
                    if (sql_db.insert(TABLE_NAME, null, new_values) != -1)
                        data_saved_ok++;
                    Logging.log("INSERT Merck Links item in table :: "+TABLE_NAME+ " successfully");
                }
                catch (Exception e)
                {
                    Logging.log("MerckLinksTable :: Exception ==> "+e.toString());
                    Logging.log("FAILED to INSERT Merck Links ITEM in DB");
                    sql_db.close();
                    // An exception stops the loop and returns false, but rows inserted for earlier
                    // items stay in the table.
                    return false;
                }
                sql_db.close();
            }

        }
        else Logging.log("Add NEW Merck Links ITEM in DB wrong");

        // True means at least one row was written, not that every item was.
        if(data_saved_ok > 0) return true;
        else return false;
    }

    public static ArrayList<UsefulLinks> getAllMerckLinks()
    {
        String selectQuery = "SELECT  * FROM "+TABLE_NAME;
        SQLiteDatabase sql_db = MyApplication.dbHandler.getReadableDatabase();

        Cursor cursor = sql_db.rawQuery(selectQuery, null);
        ArrayList<UsefulLinks> merckLinksList = new ArrayList<>();

        try
        {
            if (cursor.moveToFirst()) {
                do {

                    UsefulLinks usefulLinks = new UsefulLinks();
                    usefulLinks.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(ID_KEY))));
                    usefulLinks.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
                    usefulLinks.setUrl(cursor.getString(cursor.getColumnIndex(LINK_URL)));
                    usefulLinks.setImg_url(cursor.getString(cursor.getColumnIndex(IMAGE_URL)));
                    // Only the text '1' counts as active; a null value makes this call throw, and
                    // the empty catch then ends reading and returns the links built so far.
                    usefulLinks.setActive(cursor.getString(cursor.getColumnIndex(IS_ACTIVE)).equalsIgnoreCase("1"));

                    merckLinksList.add(usefulLinks);
                }
                while (cursor.moveToNext());
            }
            Logging.log("Success Retrieving Merck Links data");
        }
        catch(Exception e){}
        finally { cursor.close(); }

        // An empty table yields an empty list, never null.
        return merckLinksList;
    }

    public static boolean clearTable()
    {
        SQLiteDatabase sql_db = MyApplication.dbHandler.getWritableDatabase();
        String ClearDatabaseQuery = "DELETE  FROM "+TABLE_NAME;
        // Removes every row but keeps the table; an error from execSQL propagates, so true only
        // means the statement ran.
        sql_db.execSQL(ClearDatabaseQuery);
        sql_db.close();

        Logging.log("CLEAR Table "+TABLE_NAME+" successfully");
        return true;
    }


    public static void dropTable()
    {
        SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();
        String query = "DROP TABLE "+TABLE_NAME;
        // Without IF EXISTS this throws when the table is already gone; after a drop, this table's
        // rows cannot be read or written until createTable runs again.
        db.execSQL(query);
        db.close();

        Logging.log("DROPPING Table "+TABLE_NAME+" successfully");
    }

}
