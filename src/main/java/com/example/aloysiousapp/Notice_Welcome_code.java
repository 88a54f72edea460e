/*
 * Activity that lists the dates of school notices visible to the logged-in student, and the
 * notices for the chosen date, then opens SchoolNotice1 for a tapped notice. A notice is visible
 * if notice_for is BOTH; if it is STUDENTS with this student's enroll or ALL; or if it is CLASS
 * naming the student's class. onCreate fills the spinner synchronously with dd/mm/yyyy dates. Each
 * selection converts the date to yyyy/mm/dd in tempdate and runs a new FillList, which loads one
 * labelled row per notice. A tap passes that row's text and the spinner date as extras.
 */
package com.example.aloysiousapp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Notice_Welcome_code extends Activity {
	TextView txtdate;
	ListView lstnoticewelcome;

	Spinner spinnerdate;
	String tempdate;
	String date;
	ConnectionClass connectionClass;
	SessionManagement session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_welcome);

		connectionClass = new ConnectionClass();

		spinnerdate = (Spinner) findViewById(R.id.spinnerdate);
		lstnoticewelcome = (ListView) findViewById(R.id.lstschoolnotice);
		date = "";
		session = new SessionManagement(getApplicationContext());
		session.checkLogin();
		HashMap<String, String> user = session.getUserDetails();
		String name = user.get("name");
		// Notice_Date is selected so that DISTINCT with ORDER BY sorts newest first. The first
		// placeholder matches the student's own enroll; the second resolves the student's class.
		String query = "select distinct convert(varchar(10),Notice_Date,103)Notice_Date1,Notice_Date from School_Notice where " +
				"(notice_for='BOTH' or " +
				"((notice_for='STUDENTS' and notice_enroll=? ) or (notice_for='STUDENTS' and notice_enroll='ALL' ) " +
				"or (notice_for='CLASS' and notice_enroll=(select cclass from STUDENT where ENROLL=?)) )) " +
				"order by Notice_Date desc";
		Connection con = null;
		try {
			con = connectionClass.CONN();
			if (con != null) {
				PreparedStatement ps = con.prepareStatement(query);
				ps.setString(1, name);
				ps.setString(2, name);
				ResultSet rs = ps.executeQuery();
				ArrayList<String> data = new ArrayList<String>();
				while (rs.next()) {
					// Keeps the dd/mm/yyyy text that the listener splits on "/".
					data.add(rs.getString("Notice_Date1"));

				}
				ArrayAdapter dateAdapter = new ArrayAdapter(
						Notice_Welcome_code.this,
						android.R.layout.simple_list_item_1, data);
				spinnerdate.setAdapter(dateAdapter);

			} else {
				// Unlike DailyReport and Homework, errors here are toasted directly rather than
				// kept in a status field.
				Toast.makeText(Notice_Welcome_code.this, "Error in connection with SQL server", Toast.LENGTH_SHORT).show();
			}

		} catch (SQLException e) {

			e.printStackTrace();
			Toast.makeText(Notice_Welcome_code.this, "Error retrieving data from table", Toast.LENGTH_SHORT).show();
		} finally {
			ConnectionClass.close(con);
		}

		spinnerdate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, "01/09/2021" becomes tempdate "2021/09/01", the order passed as the
				// Notice_Date parameter.
				String dateData[] = spinnerdate.getSelectedItem().toString()
						.split("/");
				String y = dateData[2];
				String m = dateData[1];
				String d = dateData[0];
				tempdate = y + "/" + m + "/" + d;
				FillList fillList = new FillList();
				fillList.execute("");
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// the spinner is empty when no dates were loaded
		if (spinnerdate.getSelectedItem() != null) {
			// Converts and loads once for the item selected after setAdapter; the listener handles
			// later changes.
			String dateData[] = spinnerdate.getSelectedItem().toString()
					.split("/");
			String y = dateData[2];
			String m = dateData[1];
			String d = dateData[0];
			tempdate = y + "/" + m + "/" + d;
			FillList fillList = new FillList();
			fillList.execute("");
		}

	}

	/**
	 * Runs the notice query off the UI thread. A fresh instance is needed per selection because an
	 * AsyncTask executes only once.
	 */
	public class FillList extends AsyncTask<String, String, String> {
		String z = "";

		/**
		 * Filled by doInBackground with one single-key map per notice; the click handler reads it
		 * by position.
		 */
		List<Map<String, String>> noticelist;

		@Override
		protected void onPreExecute() {

			// Allocated on the UI thread before the background step, so onPostExecute always has a
			// non-null list.
			noticelist = new ArrayList<Map<String, String>>();

		}

		@Override
		protected void onPostExecute(String r) {
			if (!r.equals("Success")) {
				Toast.makeText(Notice_Welcome_code.this, r, Toast.LENGTH_SHORT).show();
			}
			// Only key A, the notice label, is shown, bound to textDate in the row layout.
			final String[] from = { "A" };
			int[] views = { R.id.textDate };
			final SimpleAdapter ADA = new SimpleAdapter(
					Notice_Welcome_code.this, noticelist,
					R.layout.notice_welcome_layout, from, views);

			lstnoticewelcome.setAdapter(ADA);
			lstnoticewelcome
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							HashMap<String, Object> obj = (HashMap<String, Object>) ADA
									.getItem(position);

							// This assigns the field date, the row label. The local date declared
							// below shadows it for the extra.
							date = (String) obj.get("A");
							// HashMap.toString yields text such as "{A=VIEW MESSAGE >> 7 >>}", and
							// that whole string is what SchoolNotice1 receives as myValueKey.
							String mySelectedItemValue = noticelist.get(position)
									.toString();
							// The spinner text in dd/mm/yyyy, not the converted tempdate, becomes
							// dateKey.
							String date = spinnerdate.getSelectedItem()
									.toString();
							Intent a = new Intent(Notice_Welcome_code.this,
									SchoolNotice1.class);

							a.putExtra("myValueKey", mySelectedItemValue);
							a.putExtra("dateKey", date);
							startActivity(a);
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
					// Each row is a single column: the notice id wrapped in a 'VIEW MESSAGE >>'
					// label. The filter repeats the visibility rules, limited to Notice_Date equal
					// to tempdate.
					String query = "select ('VIEW MESSAGE >>'+ ' ' + convert(varchar(10),NOTICE_ID)+ + ' >>')NOTICE_ID  from School_Notice "
							+ "where Notice_Date=?"
							+ " and (notice_for='BOTH' or "
							+ "((notice_for='STUDENTS' and notice_enroll=?"
							+ " ) or (notice_for='STUDENTS' and notice_enroll='ALL' ) "
							+ "or (notice_for='CLASS' and notice_enroll=(select cclass from STUDENT where ENROLL=?"
							+ ")) )) " + "  order by Notice_date";
					PreparedStatement ps = con.prepareStatement(query);
					ps.setString(1, tempdate);
					ps.setString(2, name);
					ps.setString(3, name);
					ResultSet rs = ps.executeQuery();

					while (rs.next()) {

						Map<String, String> datanum = new HashMap<String, String>();

						datanum.put("A", rs.getString("NOTICE_ID"));
						noticelist.add(datanum);

					}

					z = "Success";
				} else {

					z = "Error in connection with SQL server";
				}
			} catch (Exception ex) {
				// Any exception ends here. Rows already added stay in noticelist and are still
				// shown.
				z = "Error retrieving data from table";
			} finally {
				ConnectionClass.close(con);
			}
			return z;
		}
	}
}
