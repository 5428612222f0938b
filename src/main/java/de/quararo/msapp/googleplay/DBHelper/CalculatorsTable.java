/*
 * Keeps the list of calculators in a local SQLite table, saving the order in which they arrived so
 * they can be read back in that order. AddCalculators writes a list, getAllCalculators returns it
 * sorted, and clearTable or dropTable empty or remove the table; each of these gets the database
 * from MyApplication.dbHandler. dropTable removes the schema, so createTable must run again before
 * the other methods can use the table.
 */
package de.quararo.msapp.googleplay.DBHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.quararo.msapp.googleplay.Models.Calculator;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class CalculatorsTable {
    public static final String TABLE_NAME = "Calculators";
    public static final String ID_KEY = "Id";
    public static final String NAME = "calcName";
    public static final String COLOR = "calcColor";
    public static final String DESC = "desc";
    public static final String IS_ACTIVE = "isActive";
    public static final String ORDER = "OrderVal";

    public CalculatorsTable(){}

    public static void createTable(SQLiteDatabase db){
        // IF NOT EXISTS lets repeated calls succeed; Id is not assigned by SQLite here but taken
        // from each Calculator object.
        String query = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                ID_KEY + " INTEGER PRIMARY KEY, " +
                ORDER + " INTEGER, " +
                NAME + " TEXT, " +
                COLOR + " TEXT, " +
                DESC + " TEXT, " +
                IS_ACTIVE + " TEXT" +
                ");";

        db.execSQL(query);
        Logging.log("CREATE DB Table "+TABLE_NAME+"Created ..............");
    }

    /**
     * Returns false for an empty list, and stops at the first insert that throws with false while
     * the rows written before it remain.
     */
    public static boolean AddCalculators(ArrayList<Calculator> calculators_list){
        int success_counter = 0;
        boolean isSuccess = false;

        if(calculators_list.size() > 0) {
            for (int i = 0; i < calculators_list.size(); i++) {
                Calculator calculator = calculators_list.get(i);
                // The database is opened and closed again for each item.
                SQLiteDatabase database = MyApplication.dbHandler.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(ID_KEY, calculator.getId());
                // OrderVal stores the 1-based list position: for the list [A, B, C] it writes 1, 2
                // and 3, which getAllCalculators sorts on.
                values.put(ORDER, i+1);
                values.put(NAME, calculator.getName());
                values.put(COLOR, calculator.getColor());
                values.put(DESC, calculator.getDesc());
                // The boolean goes through ContentValues and is read back as active only when the
                // column text equals "1".
                values.put(IS_ACTIVE, calculator.isActive());

                try {
                    database.insert(TABLE_NAME, null, values);
                    success_counter++;
                    Logging.log("INSERT CALCULATOR in table :: " + TABLE_NAME +" successfully");
                } catch (Exception e) {
                    Logging.log("CalculatorsTable :: Exception ==> " + e.toString());
                    Logging.log("FAILED to INSERT CALCULATOR ITEM in DB");
                    database.close();
                    return false;
                }
                database.close();

            }
        }else{
            Logging.log("Add CALCULATOR ITEM in DB wrong");
        }
        if(success_counter > 0){
            isSuccess = true;
        }
        return isSuccess;
    }

    public static ArrayList<Calculator> getAllCalculators(){
        // Sorting on OrderVal returns calculators in the order of the list they were saved from.
        String query = "SELECT  * FROM " + TABLE_NAME + " ORDER BY " + ORDER;
        SQLiteDatabase database = MyApplication.dbHandler.getReadableDatabase();
        Cursor cursor = database.rawQuery(query,null);
        ArrayList<Calculator> calculator_list = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    Calculator calculator = new Calculator();
                    // The Id is read as text and parsed back to int.
                    calculator.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(ID_KEY))));
                    calculator.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                    calculator.setColor(cursor.getString(cursor.getColumnIndex(COLOR)));
                    calculator.setDesc(cursor.getString(cursor.getColumnIndex(DESC)));
                    // A null isActive value throws here; like any exception in the loop, it ends
                    // reading without a log entry and the calculators read so far are returned.
                    calculator.setActive(cursor.getString(cursor.getColumnIndex(IS_ACTIVE)).equalsIgnoreCase("1")? true:false);

                    calculator_list.add(calculator);
                } while (cursor.moveToNext());
            }
            Logging.log("Success Retrieving CALCULATOR data");
        }catch (Exception e){
        }finally {
            cursor.close();
        }

        return calculator_list;
    }

    public static boolean clearTable(){
        SQLiteDatabase database = MyApplication.dbHandler.getWritableDatabase();
        // Removes all rows but keeps the table, unlike dropTable; always returns true.
        database.execSQL("DELETE  FROM " + TABLE_NAME);
        database.close();
        Logging.log("CLEAR Table "+TABLE_NAME+" successfully");
        return true;
    }
    public static void dropTable(){
        SQLiteDatabase database = MyApplication.dbHandler.getWritableDatabase();
        // Without IF EXISTS, dropping a table that is already gone throws SQLiteException.
        database.execSQL("DROP TABLE " + TABLE_NAME);
        database.close();
        Logging.log("DROPPING Table "+TABLE_NAME+" successfully");
    }
}
