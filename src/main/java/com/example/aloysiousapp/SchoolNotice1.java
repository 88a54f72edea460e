/*
 * Shows one school notice on the main thread. The date comes straight from the intent, and the
 * numeric id in the tapped row's text selects the NOTICE text from School_Notice. A connection or
 * query failure shows a toast. checkLogin only starts the login screen, so the query still runs
 * without a session.
 */
package com.example.aloysiousapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SchoolNotice1 extends Activity {
	TextView txtdate, txtnotice;
	ConnectionClass connectionClass;
	SessionManagement session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_notice1);
		connectionClass = new ConnectionClass();
		txtdate = (TextView) findViewById(R.id.textDate);
		txtnotice = (TextView) findViewById(R.id.textmessage);
		session = new SessionManagement(getApplicationContext());
		session.checkLogin();
		// the tapped row reads "VIEW MESSAGE >> id >>"
		String id = getIntent().getStringExtra("myValueKey").replaceAll("[^0-9]", "");
		txtdate.setText(getIntent().getStringExtra("dateKey"));
		Connection con = null;
		try {
			con = connectionClass.CONN();
			if (con != null) {
				PreparedStatement ps = con.prepareStatement("select NOTICE from School_Notice where NOTICE_ID=?");
				// The id is bound as a string of digits; for example, "VIEW MESSAGE >> 4 >>" gives
				// "4".
				ps.setString(1, id);
				ResultSet rs = ps.executeQuery();
				// If no notice has that id, the message view keeps the text from its layout.
				if (rs.next()) {
					txtnotice.setText(rs.getString("NOTICE"));
				}
			} else {
				Toast.makeText(SchoolNotice1.this, "Error in connection with SQL server", Toast.LENGTH_SHORT).show();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Toast.makeText(SchoolNotice1.this, "Error retrieving data from table", Toast.LENGTH_SHORT).show();
		} finally {
			ConnectionClass.close(con);
		}
	}
}
