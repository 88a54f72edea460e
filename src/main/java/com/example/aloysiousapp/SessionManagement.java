/*
 * Stores the login state in the private shared preferences file named by StudentDetail.PREFS_NAME.
 * createLoginSession writes a logged-in flag together with the given name. isLoggedIn, checkLogin
 * and getUserDetails read those two values back.
 */
package com.example.aloysiousapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManagement {
	private static final String IS_LOGIN = "IsLoggedIn";
	public static final String KEY_NAME = "name";
	SharedPreferences pref;
	Context context;

	public SessionManagement(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(StudentDetail.PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void createLoginSession(String name) {
		// commit writes synchronously, so the flag is stored before the caller starts the next
		// screen.
		pref.edit().putBoolean(IS_LOGIN, true).putString(KEY_NAME, name).commit();
	}

	// Opens the login screen when nobody is logged in
	public void checkLogin() {
		if (!isLoggedIn()) {
			Intent i = new Intent(context, LoginScreen.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		// Before any login the map still holds the name key, mapped to null.
		user.put(KEY_NAME, pref.getString(KEY_NAME, null));
		return user;
	}

	public boolean isLoggedIn() {
		return pref.getBoolean(IS_LOGIN, false);
	}
}
