/*
 * Shows the messages teachers have left for the logged-in student. onCreate runs the session login
 * check and starts FillList. Its background step selects every teacher_parents row whose Enroll
 * matches the session's "name" value. onPostExecute binds the rows to a three-field template, and
 * a tap stores the row's teacher, message and date in the activity fields.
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

public class TeacherComm extends Activity{
	ConnectionClass connectionClass;
	ListView lstteachcom;
	String teacher,message,date;
	SessionManagement session;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.teacher_comm);
	connectionClass=new ConnectionClass();
	lstteachcom = (ListView) findViewById(R.id.lstteachercomm);
	teacher="";
	message="";
	date="";
	session=new SessionManagement(getApplicationContext());
	session.checkLogin();
	FillList fillList=new FillList();
	fillList.execute("");
}
public class FillList extends AsyncTask<String, String, String> {
	String z = "";
	/**
	 * Each entry maps A to the teacher, B to the message and C to the formatted date.
	 */
	List<Map<String, String>> teachcomlist = new ArrayList<Map<String, String>>();

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute(String result) {
		if (!result.equals("Success")) {
			Toast.makeText(TeacherComm.this, result, Toast.LENGTH_SHORT).show();
		}

		// Keys A, B and C map in order to textteacher, textmessage and textDate.
		String[] from = { "A", "B", "C" };

		final SimpleAdapter ADA = new SimpleAdapter(TeacherComm.this,
				teachcomlist, R.layout.teachercomm_template, from,
				new int[] { R.id.textteacher, R.id.textmessage, R.id.textDate });
		lstteachcom.setAdapter(ADA);
		lstteachcom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				// SimpleAdapter returns the row map itself, whose values were put in as Strings.
				HashMap<String, Object> obj = (HashMap<String, Object>) ADA
						.getItem(position);
				teacher = (String) obj.get("A");
				message= (String) obj.get("B");
				date= (String) obj.get("C");
				
				
				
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
				// Style 103 renders Date as dd/mm/yyyy text. The query has no ORDER BY, so
				// messages appear in whatever order the server returns them.
				String query = "select teacher,message,convert(varchar(10),Date,103)date from teacher_parents where Enroll=?";
				PreparedStatement ps = con
						.prepareStatement(query);
				ps.setString(1, name);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					Map<String, String> datanum = new HashMap<String, String>();
					datanum.put("A", rs.getString("teacher"));
					datanum.put("B", rs.getString("message"));
					datanum.put("C", rs.getString("date"));
					teachcomlist.add(datanum);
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
