/*
 * Stores MerckSpace records in the MerckSpace table: AddMerckSpace writes one object,
 * getMerckSpaceData reads one back, and clearTable or dropTable remove the rows. The SQL column
 * names are the constants' string values, so TITLE is stored in column fullName, DESC in userName,
 * HTML in speciality, TYPE in imageUrl and CREATION_DATE in smallBio. Nothing limits the table to
 * one row, and when there are several the reader returns only the last.
 */
package de.quararo.msapp.googleplay.DBHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.quararo.msapp.googleplay.Models.MerckSpace;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

public class MerckSpaceTable
{

    private static final String TABLE_NAME  = "MerckSpace";

    private static final String ID_KEY      = "Id";

    private static final String TITLE      ="fullName";
    private static final String DESC       ="userName";
    private static final String HTML       ="speciality";
    private static final String TYPE       ="imageUrl";
    private static final String CREATION_DATE    ="smallBio";

    public static void createTable(SQLiteDatabase db)
    {
        String CreateQuery = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"("
                +ID_KEY+ " INTEGER PRIMARY KEY, " +

                TITLE + " TEXT, " +
                DESC + " TEXT, " +
                HTML + " TEXT, " +
                TYPE + " TEXT, " +
                CREATION_DATE + " TEXT" +
                ");";

        db.execSQL(CreateQuery);

        Logging.log("CREATE DB Table MerckSpaceCreated ..............");
    }

    public static boolean AddMerckSpace(MerckSpace msObj)
    {
        boolean data_saved_ok  = false;
        // A null object writes nothing and returns false.
        if(msObj != null)
        {
                SQLiteDatabase sql_db = MyApplication.dbHandler.getWritableDatabase();
                ContentValues new_values = new ContentValues();

                new_values.put(ID_KEY,msObj.getId());
                new_values.put(TITLE,msObj.getTitle());
                new_values.put(DESC,msObj.getDesc());
                new_values.put(HTML,msObj.getHtml());
                new_values.put(TYPE,msObj.getType());
                new_values.put(CREATION_DATE,msObj.getCreationDate());
                try
                {
                    // The row id that insert returns is not checked, so a result of -1, as for an
                    // Id already in the table, still counts as saved; only a thrown exception
                    // gives false.
                    sql_db.insert(TABLE_NAME, null, new_values);
                    data_saved_ok = true;
                    Logging.log("INSERT MERCK SPACE Data in table :: "+TABLE_NAME+ " successfully");
                }
                catch (Exception e)
                {
                    Logging.log("MerckSpaceTable :: Exception ==> "+e.toString());
                    Logging.log("FAILED to INSERT MERCK SPACE Data in DB");
                    sql_db.close();
                    return false;
                }
                sql_db.close();

        }
        else Logging.log("Add MERCK SPACE Data in DB wrong");

        if(data_saved_ok) return true;
        else return false;
    }

    public static MerckSpace getMerckSpaceData()
    {
        String selectQuery = "SELECT  * FROM "+TABLE_NAME;
        SQLiteDatabase sql_db = MyApplication.dbHandler.getReadableDatabase();

        Cursor cursor = sql_db.rawQuery(selectQuery, null);
        // Stays null when the table is empty, so callers get null rather than an empty object.
        MerckSpace merckSpace = null;
        try
        {
            if (cursor.moveToFirst()) {
                do {

                    // Each row replaces the previous object, so with rows Id 3 then Id 7 in cursor
                    // order the result holds the Id 7 row.
                    merckSpace = new MerckSpace();
                    // Id is an INTEGER PRIMARY KEY and so never null, so this parse succeeds; the
                    // other columns may be null and are passed on as null.
                    merckSpace.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(ID_KEY))));

                    merckSpace.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
                    merckSpace.setDesc(cursor.getString(cursor.getColumnIndex(DESC)));
                    merckSpace.setHtml(cursor.getString(cursor.getColumnIndex(HTML)));
                    merckSpace.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
                    merckSpace.setCreationDate(cursor.getString(cursor.getColumnIndex(CREATION_DATE)));
                }
                while (cursor.moveToNext());
            }
            Logging.log("Success Retrieving MERCK SPACE data");
        }
        catch(Exception e){}
        finally { cursor.close(); }

        return merckSpace;
    }

    public static boolean clearTable()
    {
        SQLiteDatabase sql_db = MyApplication.dbHandler.getWritableDatabase();
        String ClearDatabaseQuery = "DELETE  FROM "+TABLE_NAME;
        // Deletes every row but keeps the table; the method reports true unless execSQL throws,
        // and that exception reaches the caller.
        sql_db.execSQL(ClearDatabaseQuery);
        sql_db.close();

        Logging.log("CLEAR Table "+TABLE_NAME+" successfully");
        return true;
    }


    public static void dropTable()
    {
        SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();
        String query = "DROP TABLE "+TABLE_NAME;
        // Throws if the table does not exist; after a drop, this table's rows cannot be read or
        // written until createTable runs again.
        db.execSQL(query);
        db.close();

        Logging.log("DROPPING Table "+TABLE_NAME+" successfully");
    }

}
