/*
 * Lists the logged-in student's attendance. onCreate sends the user to login when there is no
 * session, then runs FillList. doInBackground reads the enrolment number from the session and
 * queries ATTENDANCE for it. It collects each row as a map, with the date under A and the status
 * under B. onPostExecute binds that list through attendance_template. Before that, it shows a
 * toast with the result unless the result is Success.
 */
package com.example.aloysiousapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class StudentAttendance extends Activity {
	ConnectionClass connectionClass;
	ListView lstattendance;
	SessionManagement session;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.student_attendance);
	connectionClass=new ConnectionClass();
	lstattendance = (ListView) findViewById(R.id.lstattendance);
	session=new SessionManagement(getApplicationContext());
	session.checkLogin();
	FillList fillList=new FillList();
	fillList.execute("");
}
public class FillList extends AsyncTask<String, String, String> {
	/**
	 * z becomes the task result, either Success or one of the two error messages. On an error the
	 * list that was collected, often empty, is still bound.
	 */
	String z = "";
	List<Map<String, String>> attendancelist = new ArrayList<Map<String, String>>();

	@Override
	protected void onPostExecute(String result) {
		if (!result.equals("Success")) {
			Toast.makeText(StudentAttendance.this, result, Toast.LENGTH_SHORT).show();
		}
		String[] from = { "A", "B" };
		lstattendance.setAdapter(new SimpleAdapter(StudentAttendance.this,
				attendancelist, R.layout.attendance_template, from,
				new int[] { R.id.textDate, R.id.textstatus }));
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
				// Style 103 formats DATE as dd/mm/yyyy, so 1 December 2026 shows as 01/12/2026.
				// The ordering uses the DATE column itself, so rows sort by date rather than by
				// that text.
				String query = "select convert(varchar(10),DATE,103)date,STATUS from ATTENDANCE where ENROLL=? order by ATTENDANCE.DATE";
				PreparedStatement ps = con.prepareStatement(query);
				ps.setString(1, name);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					Map<String, String> datanum = new HashMap<String, String>();
					datanum.put("A", rs.getString("date"));
					datanum.put("B", rs.getString("STATUS"));
					attendancelist.add(datanum);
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
