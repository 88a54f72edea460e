/*
 * Activity that lists the subjects timetabled for the logged-in student's class and shows a toast
 * naming the subject that was tapped. onCreate sets up session and connectionClass and then calls
 * getteachername, which runs a single query keyed on the session's "name" value. The resulting
 * strings become the web array, which is passed to CustomList together with imageId. The click
 * listener indexes that same web array by row position.
 */
package com.example.aloysiousapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdapter extends Activity {
	String[] web = {};

	Integer[] imageId = { R.drawable.main_logo, R.drawable.main_logo,
			R.drawable.main_logo, R.drawable.main_logo, R.drawable.main_logo,
			R.drawable.main_logo, R.drawable.main_logo,

	};
	SessionManagement session;

	ListView list;
	ConnectionClass connectionClass;

	/**
	 * Collects the distinct, non-empty SUBJECT values for the class of the student whose ENROLL
	 * equals the session name. The join to STAFF keeps only rows whose teacher matches a staff
	 * number. A null connection yields an empty list. An exception stops the read and returns the
	 * rows gathered so far.
	 */
	public ArrayList<String> getteachername() {

		HashMap<String, String> user = session.getUserDetails();

		String name = user.get("name");
		ArrayList<String> web = new ArrayList<String>();
		Connection con = null;
		try {

			con = connectionClass.CONN();
			if (con != null) {
				String query = "select distinct t.subject as sub from TIMETABLE t,STAFF s where t.CLASS=(select cclass from STUDENT where ENROLL=?"
						+ ") and t.SUBJECT<>'' and t.teacher=s.teano";
				PreparedStatement ps = con.prepareStatement(query);
				ps.setString(1, name);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					web.add(rs.getString("sub"));
				}
			}
		} catch (Exception ex) {
		} finally {
			ConnectionClass.close(con);
		}
		return web;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.customlistview);

		// Both session and connectionClass must be assigned before getteachername runs, because it
		// dereferences both.
		session = new SessionManagement(getApplicationContext());
		session.checkLogin();
		connectionClass = new ConnectionClass();
		// The empty initial array serves only as the type argument: toArray allocates a new
		// String[] of the result's size.
		web = getteachername().toArray(web);

		CustomList adapter = new CustomList(CustomAdapter.this, web, imageId);
		list = (ListView) findViewById(R.id.list);

		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes web, the same array handed to the adapter, so each row
				// resolves to its own subject.
				Toast.makeText(CustomAdapter.this, "You Clicked at " + web[position], Toast.LENGTH_SHORT).show();
			}
		});

	}
}
