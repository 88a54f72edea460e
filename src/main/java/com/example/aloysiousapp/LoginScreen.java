/*
 * Login activity that checks the typed enrolment number and password against the STUDENT table
 * when the button is tapped. On a match it records the session, opens the welcome screen and
 * finishes itself. Otherwise it shows a toast that says why the login failed. The query runs on
 * the main thread, which CONN permits by relaxing StrictMode.
 */
package com.example.aloysiousapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class LoginScreen extends Activity {
	EditText txtusername, txtpassword;
	Button btnlogin;
	ConnectionClass connectionClass;
	SessionManagement session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen);
		connectionClass = new ConnectionClass();
		session = new SessionManagement(getApplicationContext());
		txtusername = (EditText) findViewById(R.id.txtusername);
		txtpassword = (EditText) findViewById(R.id.txtpassword);
		btnlogin = (Button) findViewById(R.id.btnlogin);
		btnlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the enrolment number is trimmed; the password is compared exactly as typed.
				String name = txtusername.getText().toString().trim();
				String password = txtpassword.getText().toString();
				// z starts as the no-match message, so a query that returns no row falls through
				// to this toast.
				String z = "Invalid enrolment number or password";
				Connection con = null;
				try {
					con = connectionClass.CONN();
					if (con == null) {
						z = "Error in connection with SQL server";
					} else {
						PreparedStatement ps = con.prepareStatement("select ENROLL from STUDENT where ENROLL=? and PASSWORD=?");
						ps.setString(1, name);
						ps.setString(2, password);
						ResultSet rs = ps.executeQuery();
						if (rs.next()) {
							session.createLoginSession(name);
							startActivity(new Intent(LoginScreen.this, WelcomeScreen.class));
							finish();
							// Returning skips the toast, but the finally block still closes the
							// connection.
							return;
						}
					}
				} catch (Exception ex) {
					z = "Error retrieving data from table";
				} finally {
					ConnectionClass.close(con);
				}
				Toast.makeText(LoginScreen.this, z, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
