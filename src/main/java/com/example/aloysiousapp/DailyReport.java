/*
 * Activity that shows the teaching-log dates for the logged-in student's class in a spinner, and
 * the subjects taught on the chosen date in a list. onCreate loads the dates synchronously as
 * dd/mm/yyyy text (SQL Server style 103). Each spinner selection rewrites that text as yyyy/mm/dd
 * in tempdate and starts a new FillList. FillList reads tempdate and session on a background
 * thread, fills dailyrptlist, and binds it to lsttaught. A tapped row copies its three values into
 * subject, date and study.
 */
package com.example.aloysiousapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyReport extends Activity {
	
	ListView lsttaught;
	Spinner spinnerdate;
	String tempdate;
	String subject;
	String study;
	String date;
	ConnectionClass connectionClass;
	SessionManagement session;
	/**
	 * Result of the date load: "Success", or the message shown as a toast.
	 */
	String z = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailyrpt);

		connectionClass = new ConnectionClass();

		lsttaught = (ListView) findViewById(R.id.lstdailyrpt);
		spinnerdate=(Spinner) findViewById(R.id.spinnerdate);
		subject = "";
		study = "";
		date = "";

		session = new SessionManagement(getApplicationContext());
		session.checkLogin();
		HashMap<String, String> user = session.getUserDetails();
		String name = user.get("name");
		// DATE is selected alongside DATE1 because, with DISTINCT, the ORDER BY column must appear
		// in the select list. Ordering on the real date puts the newest first, instead of sorting
		// by the dd/mm/yyyy text.
		String query="select distinct convert(varchar(10),DATE,103)DATE1,DATE from DAILY_TEACHING  where class=(select cclass from STUDENT where ENROLL=?) "
				+" order by DATE desc";
		Connection con = null;
		try {
			con = connectionClass.CONN();
			if (con != null) {
				PreparedStatement ps = con.prepareStatement(query);
				ps.setString(1, name);
				ResultSet rs = ps.executeQuery();
				ArrayList<String> data = new ArrayList<String>();
				while (rs.next()) {
					// Only the formatted text is kept; the split("/") in the listener depends on
					// its dd/mm/yyyy shape.
					data.add(rs.getString("DATE1"));
				
				}
				ArrayAdapter dateAdapter = new ArrayAdapter(DailyReport.this,
						android.R.layout.simple_list_item_1, data);
				spinnerdate.setAdapter(dateAdapter);
				z="Success";
			} else {
				
				z="Error in connection with SQL server";
			}

		} catch (SQLException e) {

			e.printStackTrace();
			z="Error retrieving data from table";
		} finally {
			ConnectionClass.close(con);
		}
		// Only failures produce a toast. An empty result still counts as Success and leaves the
		// spinner empty.
		if (!z.equals("Success")) {
			Toast.makeText(DailyReport.this, z, Toast.LENGTH_SHORT).show();
		}

		spinnerdate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, "05/03/2021" splits into [05, 03, 2021] and becomes tempdate
				// "2021/03/05", which is the form FillList passes as the date parameter.
				String dateData[]=spinnerdate.getSelectedItem().toString().split("/");
				String y=dateData[2];
				String m=dateData[1];
				String d=dateData[0];
				tempdate=y+"/"+m+"/"+d;						
				FillList fillList = new FillList();
				fillList.execute("");
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// the spinner is empty when no dates were loaded
		if (spinnerdate.getSelectedItem() != null) {
				// Runs the listener's conversion once for the item the spinner holds after
				// setAdapter, so the list loads without waiting for a user selection.
				String dateData[]=spinnerdate.getSelectedItem().toString().split("/");
				String y=dateData[2];
				String m=dateData[1];
				String d=dateData[0];
				tempdate=y+"/"+m+"/"+d;	
				FillList fillList = new FillList();
				fillList.execute("");
		}

	}

	/**
	 * Loads the rows for tempdate off the UI thread. A new instance is created for every selection
	 * because an AsyncTask can execute only once.
	 */
	public class FillList extends AsyncTask<String, String, String> {
		/**
		 * Shadows the activity's z and carries this task's outcome to onPostExecute.
		 */
		String z = "";
		
		List<Map<String, String>> dailyrptlist;

		@Override
		protected void onPreExecute() {

			// Created on the UI thread before doInBackground appends to it, so onPostExecute
			// always has a list, which is empty when nothing loaded.
			dailyrptlist = new ArrayList<Map<String, String>>();

		}

		@Override
		protected void onPostExecute(String r) {
			if (!r.equals("Success")) {
				Toast.makeText(DailyReport.this, r, Toast.LENGTH_SHORT).show();
			}


			// Keys A, B and C map by position to textSubject, textDate and textstudy, and must
			// match the keys doInBackground puts.
			String[] from = { "A", "B", "C" };
			final SimpleAdapter ADA = new SimpleAdapter(DailyReport.this, dailyrptlist,
					R.layout.dailyrpt_template, from, new int[] {
							R.id.textSubject , R.id.textDate, R.id.textstudy });

			lsttaught.setAdapter(ADA);
			lsttaught.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// SimpleAdapter hands back the HashMap stored in dailyrptlist, which is why
					// this cast succeeds.
					HashMap<String, Object> obj = (HashMap<String, Object>) ADA
							.getItem(position);

					subject = (String) obj.get("A");
					date = (String) obj.get("B");
					study = (String) obj.get("C");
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
				if (con != null) {
					// The DATE column is compared against tempdate in yyyy/mm/dd order. The class
					// comes from the STUDENT row whose ENROLL is the session name.
					String query = "select class,convert(varchar(10),DATE,103) date,teacher_name teacher,SUBJECT subject,taught study from DAILY_TEACHING where date=? and class=(select cclass from STUDENT where ENROLL=?)";
					PreparedStatement ps = con.prepareStatement(query);
					ps.setString(1, tempdate);
					ps.setString(2, name);
					ResultSet rs = ps.executeQuery();

					while (rs.next()) {

						Map<String, String> datanum = new HashMap<String, String>();

						datanum.put("A", rs.getString("subject"));
						datanum.put("B", rs.getString("date"));
						datanum.put("C", rs.getString("study"));
						

						dailyrptlist.add(datanum);

					}

					z = "Success";
				} else {

					z = "Error in connection with SQL server";
				}
			} catch (Exception ex) {
				// Any exception lands here, not only SQLException. Rows added before the failure
				// stay in dailyrptlist and are still shown.
				z = "Error retrieving data from table";
			} finally {
				ConnectionClass.close(con);
			}
			return z;
		}
	}
}
