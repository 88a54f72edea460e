/*
 * Shows the logged-in student's profile. onCreate binds the image and text views, sets the SQL
 * Server connection settings, toasts the login status, runs the session login check and then
 * starts Fetch. Fetch opens its own jTDS connection on a background thread and runs one query
 * keyed by the session's "name" value as the enrolment number. It decodes the photo and stores
 * each column in activity fields. onPostExecute then copies those fields into the views on the UI
 * thread, so the fields are the only hand-off between the two threads.
 */
package com.example.aloysiousapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class StudentDetail extends Activity {
	
	public static final String PREFS_NAME = "MyApp_User";
	ImageView img;
	TextView txtstuname,txtstudob,txtGender,txtfname,txtmname,txtenroll,txtroll,txtclass,txthouse,txtclassteach;
	ResultSet rs;
	Dialog dialog;
	Bitmap decodebitmap;
	byte[] byteArray;
	String enroll,stuname,fname,mname,dob,gender,cclass,house,classteacher;
	String roll;
	SessionManagement session;
	Connection connect;
	public static final int requestcode = 1;
	String db,server,un,passwords,user,photo;
	String id="2001124";
	/**
	 * Returns an open connection, or null after logging whenever loading the driver or connecting
	 * fails. Callers must test for null rather than catch.
	 */
	@SuppressLint("NewApi")
	private Connection CONN(String _user, String _pass, String _DB,
			String _server) {
		// Allows every operation on the calling thread's StrictMode policy, so network access made
		// from this thread is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		Connection conn = null;
		String ConnURL = null;
		try {
			// Loading the jTDS class registers its driver, which lets DriverManager resolve the
			// "jdbc:jtds:" URL built below.
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
			ConnURL = "jdbc:jtds:sqlserver://" + _server + ";"
					+ "databaseName=" + _DB + ";user=" + _user + ";password="
					+ _pass + ";" + "network library=dbmssocn;";
			conn = DriverManager.getConnection(ConnURL);
		} catch (SQLException se) {
			Log.e("ERRO", se.getMessage());
		} catch (ClassNotFoundException e) {
			Log.e("ERRO", e.getMessage());
		} catch (Exception e) {
			Log.e("ERRO", e.getMessage());
		}
		return conn;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_det);
		img = (ImageView) findViewById(R.id.imgIcon);
		txtenroll=(TextView) findViewById(R.id.enroll);
		txtroll=(TextView) findViewById(R.id.roll);
		txtfname=(TextView) findViewById(R.id.father);
		txtmname=(TextView) findViewById(R.id.mother);
		txtstuname=(TextView) findViewById(R.id.student);
		txtstudob=(TextView) findViewById(R.id.dob);
		txtGender=(TextView) findViewById(R.id.gender);
		txtclass=(TextView) findViewById(R.id.cclass);
		txthouse=(TextView) findViewById(R.id.house);
		txtclassteach=(TextView) findViewById(R.id.teacher);
	
		session = new SessionManagement(getApplicationContext());
		// SQL Server connection settings
		server = ConnectionClass.server();
		un = "sa";
		passwords = "PASSWORD_PLACEHOLDER";
		db = "ST2019";
		Toast.makeText(getApplicationContext(),
				"User Login Status: " + session.isLoggedIn(), Toast.LENGTH_LONG)
				.show();

		// The fetch is started right after the login check and reads the enrolment number from the
		// same session.
		session.checkLogin();
		Fetch fetch=new Fetch();
		fetch.execute("");
	}


	private class Fetch extends AsyncTask<String, String, String> {
		String z = " ";

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			// The session's "name" entry is what gets bound as ENROLL in both placeholders below.
			HashMap<String, String> user = session.getUserDetails();
			// get name
			String name = user.get("name");
		
			// Style 103 of CONVERT formats DOB as dd/mm/yyyy. The nested subquery finds the class
			// teacher through the student's own class, so both placeholders need the same
			// enrolment value.
			String query = "select ENROLL,NAME,GENDER,convert(varchar(10),DOB,103)DOB, CCLASS, PHOTO, HOUSE,FNAME,MNAME,ROLLNO,"
					+ "(select TEACHER from STCLASS where CLASS=(select cclass from student where ENROLL=?))TEACHER"
					+ " from student where ENROLL=?";

			try {
				connect = CONN(un, passwords, db, server);
				if (connect == null) {
					return "Error in connection with SQL server";
				}
				PreparedStatement stmt = connect.prepareStatement(query);
				stmt.setString(1, name);
				stmt.setString(2, name);
				rs = stmt.executeQuery();

				// Only the first matching row is read. If no row matches, the fields keep their
				// earlier values (null on a first run) and the result is still "Success", so no
				// toast appears and the views are left empty.
				if (rs != null && rs.next()) {
					byte[] photo=rs.getBytes("PHOTO");
					// A null PHOTO column leaves decodebitmap as it was. decodeByteArray itself
					// yields null for bytes it cannot decode.
					if (photo != null) {
						decodebitmap=BitmapFactory.decodeByteArray(photo, 0, photo.length);
					}

					enroll = rs.getString("ENROLL");
					roll= rs.getString("ROLLNO");
					fname = rs.getString("FNAME");
					mname = rs.getString("MNAME");
					stuname= rs.getString("NAME");
					dob  = rs.getString("DOB");
					gender = rs.getString("GENDER");
					house = rs.getString("HOUSE");
					cclass = rs.getString("CCLASS");
					classteacher=rs.getString("TEACHER");
				}
				z="Success";
			} catch (Exception e) {
				System.out.print("err");
				e.printStackTrace();
				z="No such ID";
			} finally {
				// This also runs after the early return above, when connect is null.
				ConnectionClass.close(connect);
			}

			return z;

		}

		@Override
		protected void onPostExecute(String result) {
			// Only failure messages are toasted. The views are filled in either case, using
			// whatever the fields hold.
			if (!result.equals("Success")) {
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			}
			img.setImageBitmap(decodebitmap);
			txtenroll.setText(enroll);
			txtroll.setText(roll);
			txtstuname.setText(stuname);
			txtfname.setText(fname);
			txtmname.setText(mname);
			txtclass.setText(cclass);
			txtstudob.setText(dob);
			txtGender.setText(gender);
			txthouse.setText(house);
			txtclassteach.setText(classteacher);
			
            
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
