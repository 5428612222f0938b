/*
 * Reads and writes login-related strings in the private SharedPreferences file "msApp", which
 * MyApplication also uses for its flags: a user token, a last-modified date, a user name and
 * password pair, and an FCM token. Each setter reopens the file, writes through a fresh editor and
 * commits synchronously. Each getter reopens the file and reads its key. The two fields only keep
 * the last handles used and carry nothing between calls, so the methods can be called in any
 * order.
 */
package de.quararo.msapp.googleplay.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginParams {

    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    public void setUserToken(Context context , String userToken) {
        sharedPreferences = context.getSharedPreferences("msApp" , Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("userToken", userToken);
        editor.commit();
    }

    public void setLastModifiedDate(Context context , String LastDate) {
        sharedPreferences = context.getSharedPreferences("msApp" , Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("lastModifiedDate", LastDate);
        editor.commit();
    }


    public String getUserToken(Context context) {
        sharedPreferences = context.getSharedPreferences("msApp" , Context.MODE_PRIVATE);
        // Returns null when no token has been saved, unlike getUserData and getFCMtoken, which
        // fall back to a single space.
        return sharedPreferences.getString("userToken",null);
    }


    public String getLastModifiedDate(Context context) {
        sharedPreferences = context.getSharedPreferences("msApp" , Context.MODE_PRIVATE);
        return sharedPreferences.getString("lastModifiedDate",null);
    }

    public void setUserData(Context context , String userName ,String password) {
        sharedPreferences = context.getSharedPreferences("msApp" , Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("userN", userName);
        editor.putString("pass", password);
        editor.commit();
    }

    public String getUserData(Context context ) {
        sharedPreferences = context.getSharedPreferences("msApp" , Context.MODE_PRIVATE);

        // Joins name and password with "--"; if neither was saved, the result is " -- " because
        // each missing value defaults to a single space.
        return (sharedPreferences.getString("userN", " ") + "--" + (sharedPreferences.getString("pass", " ")));
    }

    public void setFCMtoken(Context context , String token) {
        sharedPreferences = context.getSharedPreferences("msApp" , Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("FCM", token);
        editor.commit();
    }

    public String getFCMtoken(Context context ) {
        sharedPreferences = context.getSharedPreferences("msApp" , Context.MODE_PRIVATE);
        return (sharedPreferences.getString("FCM", " "));
    }
}
