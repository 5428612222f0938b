/*
 * Stores patient records in a SQLite table, keyed by an integer ID that SQLite assigns, with every
 * other field kept as text. addPatient and updatePatientData write rows from plain strings.
 * getPatient, getPatientUsingName and getAllPatient fill Patient objects from a cursor by column
 * name, so the column order in createTable does not matter to them. checkIfPatientExist and
 * getPatientUsingName look rows up by exact name. Each method takes its database from
 * MyApplication.dbHandler.
 */
package de.quararo.msapp.googleplay.DBHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.quararo.msapp.googleplay.Models.Patient;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class PatientTable {
	
	/**
	 * These column constants are public, so code outside this class can use the same names;
	 * changing one changes those uses as well.
	 */
	public static final String TABLE_NAME = "Patient";
	public static final String ID_KEY = "ID";
	public static final String PATIIENT_ID = "PatientID";	
	public static final String PATIENT_NAME = "PatientName";
	/**
	 * The stored column is named BarthDate. Changing this string would make new tables differ from
	 * tables already created under the old name.
	 */
	public static final String BIRTHDATE = "BarthDate";
	public static final String GENDER = "Gender";
	public static final String HOSPITAL_NAME = "HospitalName";
	public static final String DIAGNOSE_DATE = "DiagnoseDate";
	public static final String TREATMENT = "Treatment";
	public static final String COMMENTS = "Comments";	
	
	public static void createTable(SQLiteDatabase db) {
		String query = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("+
									ID_KEY + " INTEGER PRIMARY KEY, " +
									PATIIENT_ID + " TEXT, " +
									PATIENT_NAME + " TEXT, " +
									BIRTHDATE + " TEXT, " +
									GENDER + " TEXT, " +
									TREATMENT + " TEXT, " +
									COMMENTS + " TEXT, " +
								    DIAGNOSE_DATE + " TEXT, " +
									HOSPITAL_NAME + " TEXT" +
						");";
		
		Logging.log("Create Table Patient :: " + query);
		db.execSQL(query);
		Logging.log("Create Table Patient Success ");
	}
	
    public static boolean addPatient(String patientId, String fullname, String barthDate,
                                     String gender, String hospital, String diagnoseDate,
                                     String treatment, String comments)  {
		
    	// ID_KEY is not put, so SQLite assigns the INTEGER PRIMARY KEY itself: one more than the
    	// largest ID present, or 1 in an empty table.
    	SQLiteDatabase mydb  = MyApplication.dbHandler.getWritableDatabase();
		ContentValues vals = new ContentValues();
		vals.put(PATIIENT_ID, patientId);
		vals.put(PATIENT_NAME, fullname);
		vals.put(BIRTHDATE, barthDate);
		vals.put(GENDER, gender);
		vals.put(HOSPITAL_NAME, hospital);
		vals.put(DIAGNOSE_DATE, diagnoseDate);
		vals.put(TREATMENT, treatment);
		vals.put(COMMENTS, comments);
		
		try {
			// insert returns -1 instead of throwing on SQL errors, and its result is not read
			// here. The true returned below therefore means only that no exception was thrown.
			mydb.insert(PatientTable.TABLE_NAME, null, vals);
		}
		catch(Exception e)
		{
			Logging.log("PatientTable  :: Exception ==> " + e.toString());
			Logging.log("FAILED to INSERT PATIENT Data in DB");
			mydb.close();
			return false;
		}
		return true;
	}
	
	
	/**
	 * The lookup is by primary key, so at most one row is read. When no row matches, the new
	 * Patient comes back with no fields set rather than null.
	 */
	public static Patient getPatient(int idKey) {
    	SQLiteDatabase db = MyApplication.dbHandler.getReadableDatabase();
    	String query_plus = " SELECT * FROM "+TABLE_NAME+" WHERE " + ID_KEY + " =?";
		Cursor cur = db.rawQuery(query_plus , new String[] {Integer.toString(idKey) });
		
		Patient patient = new Patient();
		try {
			if (cur.moveToFirst()) {
				do {					
					
					patient.setIdKey(cur.getInt(cur.getColumnIndex(ID_KEY)));
					patient.setPatient_id(cur.getString(cur.getColumnIndex(PATIIENT_ID)));
					patient.setPatient_name(cur.getString(cur.getColumnIndex(PATIENT_NAME)));
					patient.setBirth_date(cur.getString(cur.getColumnIndex(BIRTHDATE)));
					patient.setGender(cur.getString(cur.getColumnIndex(GENDER)));
					patient.setHospital_name(cur.getString(cur.getColumnIndex(HOSPITAL_NAME)));
					patient.setDiagnose_date(cur.getString(cur.getColumnIndex(DIAGNOSE_DATE)));
					patient.setTreatment(cur.getString(cur.getColumnIndex(TREATMENT)));
					patient.setComments(cur.getString(cur.getColumnIndex(COMMENTS)));
					

				} while (cur.moveToNext());
			}
		    
		} catch (Exception e) {

		} finally {
			cur.close();
		}
		return patient;
	}
	
	/**
	 * The name must match exactly under SQLite's default case-sensitive text comparison. When
	 * several rows share the name, each pass overwrites the same object, so the last row read
	 * wins.
	 */
	public static Patient getPatientUsingName(String patientName) {
    	SQLiteDatabase db = MyApplication.dbHandler.getReadableDatabase();
    	String query_plus = " SELECT * FROM "+TABLE_NAME+" WHERE " + PATIENT_NAME + " =?";
		Cursor cur = db.rawQuery(query_plus , new String[] {patientName });
		
		Patient patient = new Patient();
		try {
			if (cur.moveToFirst()) {
				do {					
					
					patient.setIdKey(cur.getInt(cur.getColumnIndex(ID_KEY)));
					patient.setPatient_id(cur.getString(cur.getColumnIndex(PATIIENT_ID)));
					patient.setPatient_name(cur.getString(cur.getColumnIndex(PATIENT_NAME)));
					patient.setBirth_date(cur.getString(cur.getColumnIndex(BIRTHDATE)));
					patient.setGender(cur.getString(cur.getColumnIndex(GENDER)));
					patient.setHospital_name(cur.getString(cur.getColumnIndex(HOSPITAL_NAME)));
					patient.setDiagnose_date(cur.getString(cur.getColumnIndex(DIAGNOSE_DATE)));
					patient.setTreatment(cur.getString(cur.getColumnIndex(TREATMENT)));
					patient.setComments(cur.getString(cur.getColumnIndex(COMMENTS)));
					

				} while (cur.moveToNext());
			}
		    
		} catch (Exception e) {
			if (cur.getCount() == 0) {
				patient = null;
			}
		} finally {
			// An empty result becomes null here, so callers get null instead of an empty Patient,
			// unlike getPatient. A thrown exception on a non-empty result still returns the partly
			// filled object.
			if (cur.getCount() == 0) {
				patient = null;
			}
			cur.close();
		}
		return patient;
	}
	
	
	/**
	 * Returns -1 when at least one row has exactly this name and 0 otherwise; for example, a name
	 * never added gives 0.
	 */
	public static int checkIfPatientExist(String patientName) {
		int result = 0;		
		SQLiteDatabase db = MyApplication.dbHandler.getReadableDatabase();
    	String query_plus = " SELECT * FROM "+TABLE_NAME+" WHERE " + PATIENT_NAME + " =? ";
		Cursor cur = db.rawQuery(query_plus , new String[] {patientName });
		try{
			if (cur.getCount() > 0) {
				result = -1;
			}
			
		} catch (Exception e){} finally {
			cur.close();
		}
		return result;
	}
	

	/**
	 * Every row is read in the order the cursor returns it. An exception partway leaves the list
	 * holding the patients built before it.
	 */
	public static ArrayList<Patient> getAllPatient() {
		String select_query = "SELECT * FROM " + TABLE_NAME ;
		SQLiteDatabase db = MyApplication.dbHandler.getReadableDatabase();
		
		
		Cursor cur = db.rawQuery(select_query, null);
		ArrayList<Patient> patient_list = new ArrayList<Patient>();
		
		try{
			if (cur.moveToFirst()) {
				do {					
					Patient patient = new Patient();
					patient.setIdKey(cur.getInt(cur
											.getColumnIndex(ID_KEY)));
					patient.setPatient_id(cur.getString(cur.getColumnIndex(PATIIENT_ID)));
					patient.setPatient_name(cur.getString(cur.getColumnIndex(PATIENT_NAME)));
					patient.setBirth_date(cur.getString(cur.getColumnIndex(BIRTHDATE)));
					patient.setGender(cur.getString(cur.getColumnIndex(GENDER)));
					patient.setHospital_name(cur.getString(cur.getColumnIndex(HOSPITAL_NAME)));
					patient.setDiagnose_date(cur.getString(cur.getColumnIndex(DIAGNOSE_DATE)));
					patient.setTreatment(cur.getString(cur.getColumnIndex(TREATMENT)));
					patient.setComments(cur.getString(cur.getColumnIndex(COMMENTS)));
					patient_list.add(patient);
					Logging.log("Patient Id :: " + patient.getIdKey() + " && Name == " + patient.getPatient_name());
				} while (cur.moveToNext());
			}
			Logging.log("Success Retrieving Patient data");
		} catch (Exception e) {
			
		}finally {
			cur.close();
		}
		return patient_list;
	}
	
	
	/**
	 * Overwrites all eight text columns of the row with this ID, storing NULL for any null
	 * argument. Returns the number of rows changed, which is 0 when the ID is unknown.
	 */
	public static int updatePatientData(int key_id, String patient_id, String patient_name, String barth_date,
            String hospital, String gender, String diagnosed_date, String treatment,
            String comment) {
		
		ContentValues values = new ContentValues();
		values.put(PATIIENT_ID, patient_id);
		values.put(PATIENT_NAME, patient_name);
		values.put(BIRTHDATE, barth_date);
		values.put(HOSPITAL_NAME, hospital);
		values.put(GENDER, gender);
		values.put(DIAGNOSE_DATE, diagnosed_date);
		values.put(TREATMENT, treatment);
		values.put(COMMENTS, comment);
		SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();
		int res = db.update(TABLE_NAME, values, ID_KEY + " = ?",
				new String[] { ""+key_id });
		
		return res;
	}
	

	/**
	 * Removes every row but keeps the table. With no rows left, IDs assigned afterwards start
	 * again from 1.
	 */
	public static boolean clearTable() {
		boolean isSuccess = false;
		SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();		
		String delete_allquery = "DELETE  FROM " + TABLE_NAME;
		db.execSQL(delete_allquery);
		db.close();
		isSuccess = true;
		Logging.log("CLEAR Table Patient successfully");
		return isSuccess;
		
	}

}
