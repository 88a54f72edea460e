/*
 * Lists the weekly timetable for the logged-in student's class. onCreate resets the fields, runs
 * the session login check and starts FillTimetable. Its background step looks up the class from
 * the session's "name" value used as the enrolment number, and builds one map per timetable row.
 * onPostExecute binds those maps to the row layout through a SimpleAdapter. Tapping a row copies
 * that row's values into the activity's day, period and subject fields.
 */
package com.example.aloysiousapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentTimetable extends Activity {
	ConnectionClass connectionClass;
	ListView lsttimetable;
	String z,classs,day,period,subject;
	SessionManagement session;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.student_timetable_layout);
	connectionClass=new ConnectionClass();
	lsttimetable = (ListView) findViewById(R.id.lsttimetable);
	z="";
	subject="";
	classs="";
	day="";
	period="";
	session=new SessionManagement(getApplicationContext());
	session.checkLogin();
	FillTimetable fillTimetable=new FillTimetable();
	fillTimetable.execute("");
}
public class FillTimetable extends AsyncTask<String, String, String> {
	String z = "";
	/**
	 * Filled only in doInBackground and read only in onPostExecute, which AsyncTask runs after the
	 * background step ends, so no locking is needed.
	 */
	List<Map<String, String>> timetablelist = new ArrayList<Map<String, String>>();

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute(String result) {
		if (!result.equals("Success")) {
			Toast.makeText(StudentTimetable.this, result, Toast.LENGTH_SHORT).show();
		}

		// Keys map to view ids by position: A to txtday, C to txtperiod, D to txtsubject.
		String[] from = { "A", "C", "D" };

		final SimpleAdapter ADA = new SimpleAdapter(StudentTimetable.this,
				timetablelist, R.layout.student_timetable_template, from,
				new int[] { R.id.txtday, R.id.txtperiod, R.id.txtsubject });
		lsttimetable.setAdapter(ADA);
		lsttimetable.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				// getItem returns the map stored at that list position. The cast holds because
				// every row is built as a HashMap.
				HashMap<String, Object> obj = (HashMap<String, Object>) ADA
						.getItem(position);
				day = obj.get("A").toString().trim();
				period = obj.get("C").toString().trim();
				subject = obj.get("D").toString().trim();
				
			}
		});
	}

	@Override
	protected String doInBackground(String... params) {
		HashMap<String, String> user = session.getUserDetails();
		String name = user.get("name");
		Connection con = null;
		try {
			con = connectionClass.CONN();
			if (con == null) {
				z = "Error in connection with SQL server";
			} else {
				// Rows come back grouped by DAYNO and then by PERIOD, so the list reads day by day
				// in period order.
				String query = "select DAY,PERIOD,SUBJECT from TIMETABLE where CLASS=(select CCLASS from STUDENT where ENROLL=?)order by DAYNO,PERIOD";
				
						 
				PreparedStatement ps = con
						.prepareStatement(query);
				ps.setString(1, name);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					Map<String, String> datanum = new HashMap<String, String>();
					// A null DAY would throw on trim and be reported as the generic retrieval
					// error.
					datanum.put("A", rs.getString("DAY").trim());
					datanum.put("C", rs.getString("PERIOD"));
					datanum.put("D", rs.getString("SUBJECT"));
					timetablelist.add(datanum);
				}

				z = "Success";
			}
		} catch (Exception ex) {
			z = "Error retrieving data from table";
		} finally {
			ConnectionClass.close(con);
		}

		return z;
	}
}
}
