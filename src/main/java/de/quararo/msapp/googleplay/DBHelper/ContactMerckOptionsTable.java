/*
 * Keeps the options of a contact-message form in a local SQLite table, each with its text and a
 * flag saying whether it reports an adverse event. AddContactMerckOptions writes a list,
 * getAllMerckOptions reads all rows back into ContactMerkMsgOption objects, and clearTable or
 * dropTable empty or remove the table. createTable must run on the database before the other
 * methods, which reach it through MyApplication.dbHandler.
 */
package de.quararo.msapp.googleplay.DBHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.quararo.msapp.googleplay.Models.ContactMerkMsgOption;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class ContactMerckOptionsTable {

    /**
     * The names are private, so other code reaches this table only through these methods.
     */
    private static final String TABLE_NAME = "MerckOptions";
    private static final String ID_KEY = "Id";
    private static final String OPTION_TEXT = "optionText";
    private static final String IS_ADVERS = "isAdversEvent";

    public static void createTable(SQLiteDatabase db){
        // Ids come from each option object, and no order column exists, so rows keep no saved
        // position.
        String query = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                ID_KEY + " INTEGER PRIMARY KEY, " +
                OPTION_TEXT + " TEXT, " +
                IS_ADVERS + " TEXT" +
                ");";

        db.execSQL(query);
        Logging.log("CREATE DB Table "+TABLE_NAME+"Created ..............");
    }

    /**
     * An empty list gives false; the first insert that throws ends the call with false while rows
     * already written remain. Each item opens and closes the database.
     */
    public static boolean AddContactMerckOptions(ArrayList<ContactMerkMsgOption> options_list){
        int success_counter = 0;
        boolean isSuccess = false;

        if(options_list.size() > 0) {
            for (int i = 0; i < options_list.size(); i++) {
                ContactMerkMsgOption merckMsgOption = options_list.get(i);
                SQLiteDatabase database = MyApplication.dbHandler.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(ID_KEY, merckMsgOption.getId());
                values.put(OPTION_TEXT, merckMsgOption.getText());
                // The flag goes through ContentValues and is read back as true only when the
                // column text equals "1".
                values.put(IS_ADVERS, merckMsgOption.isAdversEvent());
                try {
                    database.insert(TABLE_NAME, null, values);
                    success_counter++;
                    Logging.log("INSERT MERCK OPTION in table :: " + TABLE_NAME +" successfully");
                } catch (Exception e) {
                    Logging.log("ContactMerckOptionsTable :: Exception ==> " + e.toString());
                    Logging.log("FAILED to INSERT MERCK OPTION ITEM in DB");
                    database.close();
                    return false;
                }
                database.close();

            }
        }else{
            Logging.log("Add MERCK OPTION ITEM in DB wrong");
        }
        if(success_counter > 0){
            isSuccess = true;
        }
        return isSuccess;
    }

    public static ArrayList<ContactMerkMsgOption> getAllMerckOptions(){
        // With no ORDER BY, SQLite promises no row order, so the returned options need not follow
        // the order they were added in.
        String query = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase database = MyApplication.dbHandler.getReadableDatabase();
        Cursor cursor = database.rawQuery(query,null);
        ArrayList<ContactMerkMsgOption> merkOption_list = new ArrayList<>();
        // Exceptions while reading end the loop without a log entry and the options read so far
        // are returned; finally closes the cursor.
        try {
            if (cursor.moveToFirst()) {
                do {
                    ContactMerkMsgOption merkOption = new ContactMerkMsgOption();
                    // The integer Id is read as text and parsed back to int.
                    merkOption.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(ID_KEY))));
                    merkOption.setText(cursor.getString(cursor.getColumnIndex(OPTION_TEXT)));
                    merkOption.setAdversEvent(cursor.getString(cursor.getColumnIndex(IS_ADVERS)).equalsIgnoreCase("1")?true:false);

                    merkOption_list.add(merkOption);
                } while (cursor.moveToNext());
            }
            Logging.log("Success Retrieving MERCK OPTION data");
        }catch (Exception e){
        }finally {
            cursor.close();
        }

        return merkOption_list;
    }


    public static boolean clearTable(){
        SQLiteDatabase database = MyApplication.dbHandler.getWritableDatabase();
        // Deletes every row but keeps the table; always returns true.
        database.execSQL("DELETE  FROM " + TABLE_NAME);
        database.close();
        Logging.log("CLEAR Table "+TABLE_NAME+" successfully");
        return true;
    }
    public static void dropTable(){
        SQLiteDatabase database = MyApplication.dbHandler.getWritableDatabase();
        // Without IF EXISTS this throws when the table is missing, and createTable must run again
        // before the table can be used.
        database.execSQL("DROP TABLE " + TABLE_NAME);
        database.close();
        Logging.log("DROPPING Table "+TABLE_NAME+" successfully");
    }
}
