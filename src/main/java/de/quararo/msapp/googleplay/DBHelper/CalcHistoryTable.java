/*
 * Stores calculator results per patient in a local SQLite table and reads them back as ClacHistory
 * objects. createTable must run on the database first; AddCalc, the two queries and clearTable
 * then reach the shared database through MyApplication.dbHandler. Each row links a patient id to a
 * calculator id and holds the comment, result, result details, date and extra info of one
 * calculation. The two query methods map rows to models the same way and differ only in their
 * WHERE clause.
 */
package de.quararo.msapp.googleplay.DBHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.quararo.msapp.googleplay.Models.ClacHistory;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class CalcHistoryTable {
    /**
     * Renaming the table would make IF NOT EXISTS create a new empty table and leave rows already
     * on the device behind.
     */
    public static final String TABLE_NAME = "ClacHistory";
    public static final String ID_KEY = "ID";
    public static final String PATIENT_ID = "PatientID";
    public static final String CALC_ID = "CalcID";
    public static final String COMMENT = "Comment";
    public static final String RESULT = "Result";
    public static final String RESULT_DETAILS = "ResultDetails";
    public static final String CALC_DATE = "CalcDate";
    public static final String MORE_INFO = "MoreInfo";


    public static void createTable(SQLiteDatabase db){
        // IF NOT EXISTS lets this run again without failing when the table exists. ID is INTEGER
        // PRIMARY KEY, so SQLite assigns it when an insert leaves it out. The reference to
        // Patient(ID) is enforced only when foreign-key support is turned on for the connection.
        String query_calchistory = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID_KEY + " INTEGER PRIMARY KEY, " + PATIENT_ID + " INTEGER, " + CALC_ID + " INTEGER, " + COMMENT + " TEXT, " + RESULT + " TEXT, " + RESULT_DETAILS + " TEXT, " + CALC_DATE + " TEXT, " + MORE_INFO + " TEXT" + ",  FOREIGN KEY (" + PATIENT_ID + ") REFERENCES Patient(ID)" + ");";

        Logging.log("Create Table CALCHISTROY :: " + query_calchistory);
        db.execSQL(query_calchistory);
        Logging.log("Create Table CALCHISTROY Success ");
    }

    /**
     * No ID is given, so each call adds a new row even for the same patient, calculator and date;
     * the table keeps every calculation made.
     */
    public static boolean AddCalc(int patient_id,int clac_id,String comment,String calc_date,String moreInfo,String result,String result_detail){
        SQLiteDatabase database = MyApplication.dbHandler.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(PATIENT_ID,patient_id);
        values.put(CALC_ID,clac_id);
        values.put(COMMENT,comment);
        values.put(CALC_DATE,calc_date);
        values.put(MORE_INFO,moreInfo);
        values.put(RESULT,result);
        values.put(RESULT_DETAILS,result_detail);

        // True is returned whenever insert returns without throwing; if it throws, the error is
        // logged, the database closed and false returned.
        try {
            database.insert(TABLE_NAME, null, values);
            return true;
        }catch (Exception e) {
            Logging.log("CalcHistoryTable :: Exception ==> " + e.toString());
            Logging.log("FAILED to INSERT PHYSICIAN Data in DB");
            database.close();
            return false;
        }

    }
    public static ArrayList<ClacHistory> getAllCalcHistory(int calc_id,int patient_id){
        // Both ids are int values, so they enter the SQL as plain numbers.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + CALC_ID + " = " + calc_id + " AND " + PATIENT_ID + " = " + patient_id;
        SQLiteDatabase database = MyApplication.dbHandler.getReadableDatabase();
        ArrayList<ClacHistory> historyList = new ArrayList<>();
        Cursor cursor = database.rawQuery(query,null);

        // Any exception while reading stops the loop with no log entry, so the rows read so far
        // are returned; finally closes the cursor in every case, while the database stays open.
        try {
            // moveToFirst is false on an empty result, which gives an empty list; otherwise the
            // do-while visits each row once.
            if (cursor.moveToFirst()) {
                do {
                    ClacHistory clacHistory = new ClacHistory();
                    // The ID column is not copied into the model, so returned entries carry no row
                    // id.
                    clacHistory.setCalc_id(cursor.getInt(cursor.getColumnIndex(CALC_ID)));
                    clacHistory.setCalc_date(cursor.getString(cursor.getColumnIndex(CALC_DATE)));
                    clacHistory.setPatien_id(cursor.getInt(cursor.getColumnIndex(PATIENT_ID)));
                    clacHistory.setComment(cursor.getString(cursor.getColumnIndex(COMMENT)));
                    clacHistory.setResult(cursor.getString(cursor.getColumnIndex(RESULT)));
                    clacHistory.setResult_detail(cursor.getString(cursor.getColumnIndex(RESULT_DETAILS)));
                    clacHistory.setMore_info(cursor.getString(cursor.getColumnIndex(MORE_INFO)));

                    historyList.add(clacHistory);
                } while (cursor.moveToNext());
            }
            Logging.log("Success Retrieving Patient's Calculator data");
        }catch (Exception e){
        }finally {
            cursor.close();
        }

        return historyList;
    }

    /**
     * Same mapping as getAllCalcHistory, filtered by patient only, so entries from every
     * calculator of that patient come back with no ORDER BY applied.
     */
    public static ArrayList<ClacHistory> getAllcalcs(int patient_id){
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + PATIENT_ID + " = " + patient_id;
        SQLiteDatabase database = MyApplication.dbHandler.getReadableDatabase();
        ArrayList<ClacHistory> historyList = new ArrayList<>();
        Cursor cursor = database.rawQuery(query,null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    ClacHistory clacHistory = new ClacHistory();
                    clacHistory.setCalc_id(cursor.getInt(cursor.getColumnIndex(CALC_ID)));
                    clacHistory.setCalc_date(cursor.getString(cursor.getColumnIndex(CALC_DATE)));
                    clacHistory.setPatien_id(cursor.getInt(cursor.getColumnIndex(PATIENT_ID)));
                    clacHistory.setComment(cursor.getString(cursor.getColumnIndex(COMMENT)));
                    clacHistory.setResult(cursor.getString(cursor.getColumnIndex(RESULT)));
                    clacHistory.setResult_detail(cursor.getString(cursor.getColumnIndex(RESULT_DETAILS)));
                    clacHistory.setMore_info(cursor.getString(cursor.getColumnIndex(MORE_INFO)));

                    historyList.add(clacHistory);
                } while (cursor.moveToNext());
            }
            Logging.log("Success Retrieving Patient's ALL Calculators data");
        }catch (Exception e){
        }finally {
            cursor.close();
        }

        return historyList;
    }
    public static boolean clearTable(){
        SQLiteDatabase database = MyApplication.dbHandler.getWritableDatabase();
        // Deletes every row but keeps the table; the method always returns true, since a failing
        // statement throws instead of returning.
        database.execSQL("DELETE  FROM " + TABLE_NAME);
        database.close();
        Logging.log("CLEAR Table "+TABLE_NAME+" successfully");
        return true;
    }
}
