/*
 * Owns the app's single SQLite database: a lazily built shared instance creates every feature
 * table the first time the database is created, and applies schema changes when the stored version
 * is below DATABASE_VERSION. Each table class supplies its own createTable, so onCreate only
 * delegates to them.
 */
package de.quararo.msapp.googleplay.DBHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.quararo.msapp.googleplay.Utilities.Logging;

public class DBHandler extends SQLiteOpenHelper
{

    private static DBHandler db_instance = null;
    private static final String DATABASE_NAME = "MS_APP";
    private static final int DATABASE_VERSION = 2;

    private DBHandler(Context context)
    {
        super(context, DATABASE_NAME , null, DATABASE_VERSION);
    }

    public static DBHandler getInstance(Context context)
    {
        // The Context from the first call is kept for the instance's whole life; later calls
        // return the same object whatever Context they pass.
        if (db_instance == null)db_instance = new DBHandler(context);
        return db_instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        //Create a newsList table if it does not exists
        NewsTable.createTable(db);
        NewsCountersTable.createTable(db);
        NewsLinksTable.createTable(db);

        PhysicianTable.createTable(db);

        CalculatorsTable.createTable(db);

        MerckLinksTable.createTable(db);

        ContactMerckOptionsTable.createTable(db);

        MerckSpaceTable.createTable(db);

        PatientTable.createTable(db);

        CalcHistoryTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logging.log(" <<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>> DBHandler :: Update DB version No. to #. "+newVersion + " <<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>> ");
        // Only the target version is checked, so any upgrade to 2 runs this case; the link table
        // is created with IF NOT EXISTS, so running this case when that table already exists does
        // no harm.
        switch (newVersion)
        {
            case 2:
                Logging.log("DBHandler :: Inside Case 2..............................");
                NewsLinksTable.createTable(db);

                NewsTable.alter_Table_Add_News_Image_Flag_Column(db);
                break;
        }

    }
}
