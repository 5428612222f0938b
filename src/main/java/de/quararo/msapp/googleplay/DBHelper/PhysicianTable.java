/*
 * Keeps physician profiles in a SQLite table and maps them to and from UserProfile objects.
 * AddPhysician writes one profile, and getPhysicianData reads the table back into a single
 * profile. The update_ methods each change columns of the row with a given Id.
 * update_Physician_Data copies its values from the shared MyApplication.UserProfile, which must be
 * filled before it runs. The database comes from MyApplication.dbHandler in each call.
 */
package de.quararo.msapp.googleplay.DBHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.quararo.msapp.googleplay.Models.UserProfile;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

public class PhysicianTable {
	
	private static final String TABLE_NAME = "Physician";

	private static final String ID_KEY = "Id";
	private static final String FULL_NAME = "fullName";
	private static final String USER_NAME = "userName";
	private static final String SPECIALITY = "speciality";
	private static final String IMAGE_URL = "imageUrl";
	private static final String SMALL_BIO = "smallBio";
	private static final String EMAIL = "email";
	/**
	 * Written from a boolean as 1 or 0 and read back by comparing the stored text with "1".
	 */
	private static final String ALLOW_CHAT = "allowChat";
	private static final String CHAT_ID = "ChatID";
	
	private static final String MOBILE_NO = "MobileNo";
	private static final String HOSPITAL = "Hospital";
	private static final String COUNTRY_NAME = "CountryName";
	private static final String CITY_NAME = "CityName";
	private static final String COUNTRY_ID = "CountryId";
	private static final String CITY_ID = "CityId";
	/**
	 * AREA_NAME has a column, but AddPhysician never writes it and getPhysicianData never reads
	 * it, so rows added here keep it NULL.
	 */
	private static final String AREA_NAME = "AreaName";
	
	public static void createTable(SQLiteDatabase db) {
		// CHAT_ID, COUNTRY_ID and CITY_ID are INTEGER columns and are read back with getInt; all
		// the others are TEXT.
		String _create_table = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + 
				"("
				 + ID_KEY + " INTEGER PRIMARY KEY, "
				 + FULL_NAME + " TEXT, "
				 + USER_NAME + " TEXT, "
				 + SPECIALITY + " TEXT, "
				 + IMAGE_URL + " TEXT, "
				 + SMALL_BIO + " TEXT, "
				 + EMAIL + " TEXT, "
				 + CHAT_ID + " INTEGER , " 
				 + MOBILE_NO + " TEXT, " 
				 + HOSPITAL + " TEXT, " 
				 + COUNTRY_NAME + " TEXT, "
				 + CITY_NAME + " TEXT, " 
				 + COUNTRY_ID + " INTEGER , " 
				 + CITY_ID + " INTEGER , " 
				 + AREA_NAME + " TEXT , "
				 + ALLOW_CHAT + " TEXT"		
				+ ");";
		db.execSQL(_create_table);
		Logging.log("CREATE DB Table PhysicianCreated ..............");
	}
	
	public static boolean AddPhysician(UserProfile user) {
		boolean isSuccess = false;
		int counter = 0;
		// A null user is logged and returns false without opening the database.
		if (user != null) {			
				SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();
				ContentValues cv = new ContentValues();
				// The profile's id becomes the primary key, so inserting the same id a second time
				// makes insert return -1.
				cv.put(ID_KEY, user.getId());
				cv.put(FULL_NAME, user.getFullName());
				cv.put(USER_NAME, user.getUserName());
				cv.put(EMAIL, user.getEmail());
				cv.put(SPECIALITY, user.getSpeciality());
				cv.put(SMALL_BIO, user.getSmallBio());
				cv.put(IMAGE_URL, user.getImageUrl());
				cv.put(ALLOW_CHAT, user.isAllowChat());
				cv.put(CHAT_ID, user.getChatId());
				cv.put(MOBILE_NO, user.getMobileNo());
				cv.put(HOSPITAL, user.getHospital());
				cv.put(COUNTRY_NAME, user.getCountryName());
				cv.put(COUNTRY_ID, user.getCountryId());
				cv.put(CITY_NAME, user.getCityName());
				cv.put(CITY_ID, user.getCityId());
				
				try {
					db.insert(TABLE_NAME, null, cv);
					// counter is raised once insert returns, whatever its result, so the method
					// returns true unless an exception is thrown.
					counter++;
					Logging.log("INSERT PHYSICIAN Data in table :: Physician successfully");
					
				} catch (Exception e) {
					Logging.log("PhysicianTable :: Exception ==> " + e.toString());
					Logging.log("FAILED to INSERT PHYSICIAN Data in DB");
					db.close();	
					return false;
				}
				db.close();			
			
		} else {
			Logging.log("Add PHYSICIAN Data in DB wrong");
			return false;
		}
		
		if (counter > 0) {
			isSuccess = true;
		}
		
		return isSuccess;
	}
	
	
	/**
	 * Each pass through the rows builds a new UserProfile, so with several rows the last one is
	 * returned; an empty table gives null.
	 */
	public static UserProfile getPhysicianData() {
		String selectQuery = "SELECT  * FROM " + TABLE_NAME ;
		SQLiteDatabase db = MyApplication.dbHandler.getReadableDatabase();		
		
		Cursor cursor = db.rawQuery(selectQuery,null);
		
		UserProfile user = null;
		try {
			
			if (cursor.moveToFirst()) {
				do {
					user = new UserProfile();
					// The id is read as text and parsed; for example, a stored 7 comes back as "7"
					// and parses to 7.
					user.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(ID_KEY))));
					user.setFullName(cursor.getString(cursor.getColumnIndex(FULL_NAME)));
					user.setUserName(cursor.getString(cursor.getColumnIndex(USER_NAME)));
					user.setSpeciality(cursor.getString(cursor.getColumnIndex(SPECIALITY)));
					user.setEmail(cursor.getString(cursor.getColumnIndex(EMAIL)));
					user.setSmallBio(cursor.getString(cursor.getColumnIndex(SMALL_BIO)));
					user.setImageUrl(cursor.getString(cursor.getColumnIndex(IMAGE_URL)));
					// A NULL in ALLOW_CHAT makes equalsIgnoreCase throw. The catch then returns
					// that row's profile with only the fields set before this line.
					user.setAllowChat(cursor.getString(cursor.getColumnIndex(ALLOW_CHAT)).equalsIgnoreCase("1"));
					user.setChatId(cursor.getInt(cursor.getColumnIndex(CHAT_ID)));
					user.setMobileNo(cursor.getString(cursor.getColumnIndex(MOBILE_NO)));
					user.setHospital(cursor.getString(cursor.getColumnIndex(HOSPITAL)));
					user.setCountryName(cursor.getString(cursor.getColumnIndex(COUNTRY_NAME)));
					user.setCityName(cursor.getString(cursor.getColumnIndex(CITY_NAME)));
					user.setCountryId(cursor.getInt(cursor.getColumnIndex(COUNTRY_ID)));
					user.setCityId(cursor.getInt(cursor.getColumnIndex(CITY_ID)));					
					
				} while (cursor.moveToNext());
			}
			Logging.log("Success Retrieving PHYSICIAN data");
		} catch (Exception e) {
			
		} finally {
			cursor.close();
		}
		return user;
	}
	
	
	/**
	 * The table and its schema stay in place. The result is true because execSQL signals failure
	 * only by throwing.
	 */
	public static boolean clearTable() {
		boolean isSuccess = false;
		SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();
		String delete_allquery = "DELETE  FROM " + TABLE_NAME;
		db.execSQL(delete_allquery);
		db.close();
		isSuccess = true;
		Logging.log("CLEAR Table Physician successfully");
		return isSuccess;
		
	}
	
	/**
	 * Each update_ method sets columns on the row whose Id matches and returns how many rows
	 * changed, 0 when none has that Id. This one writes the boolean as 1 or 0, as AddPhysician
	 * does.
	 */
	public static int update_Allow_Chat(boolean status, int phys_id) {
		ContentValues values = new ContentValues();
		values.put(ALLOW_CHAT, status);
		SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();
		int res = db.update(TABLE_NAME, values, ID_KEY + " = ?",
				new String[] { ""+phys_id });
		
		return res;
	}
	
	public static int update_Chat_ID(int id, int chatId) {
		ContentValues values = new ContentValues();
		values.put(CHAT_ID, chatId);
		SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();
		int res = db.update(TABLE_NAME, values, ID_KEY + " = ?",
				new String[] { ""+id });
		
		return res;
	}
	
	public static int update_Physician_Email(int id, String email) {
		ContentValues values = new ContentValues();
		values.put(EMAIL, email);
		SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();
		int res = db.update(TABLE_NAME, values, ID_KEY + " = ?",
				new String[] { ""+id });
		
		return res;
	}
	
	/**
	 * imageName replaces the stored image value as it is given, and getPhysicianData returns it
	 * through setImageUrl.
	 */
	public static int update_Physician_Image(int id, String imageName) {
		ContentValues values = new ContentValues();
		values.put(IMAGE_URL, imageName);
		SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();
		int res = db.update(TABLE_NAME, values, ID_KEY + " = ?",
				new String[] { ""+id });
		
		return res;
	}
	
	/**
	 * The values come from MyApplication.UserProfile rather than from parameters, and id only
	 * picks the row. Email, image, bio, user name, the chat fields and area name keep their stored
	 * values.
	 */
	public static int update_Physician_Data(int id) {
		ContentValues values = new ContentValues();
		values.put(FULL_NAME, MyApplication.UserProfile.getFullName());
		values.put(MOBILE_NO, MyApplication.UserProfile.getMobileNo());
		values.put(HOSPITAL, MyApplication.UserProfile.getHospital());
		values.put(SPECIALITY, MyApplication.UserProfile.getSpeciality());
		values.put(COUNTRY_ID, MyApplication.UserProfile.getCountryId());
		values.put(COUNTRY_NAME, MyApplication.UserProfile.getCountryName());
		values.put(CITY_ID, MyApplication.UserProfile.getCityId());
		values.put(CITY_NAME, MyApplication.UserProfile.getCityName());
		SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();
		int res = db.update(TABLE_NAME, values, ID_KEY + " = ?",
				new String[] { ""+id });
		
		return res;
	}


	/**
	 * Without IF EXISTS, execSQL throws when the table is absent.
	 */
	public static void dropTable() {
		SQLiteDatabase db = MyApplication.dbHandler.getWritableDatabase();
		String dropQuery = "DROP TABLE " + TABLE_NAME ;
		db.execSQL(dropQuery);
		db.close();
		Logging.log("DROPPING Table Physician successfully");
	}
}
