/*
 * Lists each subject taught in the logged-in student's class alongside its teacher's name.
 * onCreate runs the session login check and starts FillList. Its background step resolves the
 * class from the session's "name" value used as the enrolment number, then joins TIMETABLE to
 * STAFF. The resulting rows are bound to the list in onPostExecute. A tapped row's teacher and
 * subject are copied into the activity's fields.
 */
package com.example.aloysiousapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class SubjectTeachers extends Activity {
	ConnectionClass connectionClass;
	ImageView img,img1;
	ListView lstteacher;
	String img2,subject,teacher;
	SessionManagement session;
	Bitmap decodebitmap;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.subject_teacher);
	connectionClass=new ConnectionClass();
	lstteacher = (ListView) findViewById(R.id.listview);
	teacher="";
	subject="";
	session=new SessionManagement(getApplicationContext());
	session.checkLogin();
	FillList fillList=new FillList();
	fillList.execute("");
}
public class FillList extends AsyncTask<String, String, String> {
	String z = "";
	List<Map<String, String>> teacherlist = new ArrayList<Map<String, String>>();

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute(String result) {
		if (!result.equals("Success")) {
			Toast.makeText(SubjectTeachers.this, result, Toast.LENGTH_SHORT).show();
		}

		// Key A fills the view R.id.teacher and key B fills R.id.subject, matched by position.
		String[] from = { "A", "B" };

		final SimpleAdapter ADA = new SimpleAdapter(SubjectTeachers.this,
				teacherlist, R.layout.subtemplate, from,
				new int[] { R.id.teacher, R.id.subject });
		lstteacher.setAdapter(ADA);
		lstteacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				HashMap<String, Object> obj = (HashMap<String, Object>) ADA
						.getItem(position);
				// The values were stored as Strings, so these casts match what doInBackground put
				// in.
				teacher = (String) obj.get("A");
				subject = (String) obj.get("B");
				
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
				// DISTINCT collapses the many timetable periods of one subject and teacher into a
				// single row. Rows with a blank subject are dropped, and STAFF is joined by its
				// teano column to the timetable's teacher.
				String query = "select distinct t.subject as sub,s.sname as tname from TIMETABLE t,STAFF s where t.CLASS=" +
						"(select cclass from STUDENT where ENROLL=?) and t.SUBJECT<>'' and t.teacher=s.teano";
				PreparedStatement ps = con
						.prepareStatement(query);
				ps.setString(1, name);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					Map<String, String> datanum = new HashMap<String, String>();
					// The aliases tname and sub from the query are read here and stored under the
					// keys the adapter expects.
					datanum.put("A", rs.getString("tname"));
					datanum.put("B", rs.getString("sub"));
					teacherlist.add(datanum);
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
