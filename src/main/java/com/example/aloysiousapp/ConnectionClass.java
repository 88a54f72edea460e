package com.example.aloysiousapp;

import android.annotation.SuppressLint;
import android.os.StrictMode;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConnectionClass {
	// The school's SQL Server, host:port; the system property "aloysious.server" points it elsewhere
	static String server() {
		return System.getProperty("aloysious.server", "203.0.113.10:1433");
	}

	String db = "ST2019";
	String un = "sa";
	String password = "PASSWORD_PLACEHOLDER";

	@SuppressLint("NewApi")
	public Connection CONN() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		Connection conn = null;
		try {
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
			conn = DriverManager.getConnection("jdbc:jtds:sqlserver://" + server() + ";"
					+ "databaseName=" + db + ";user=" + un + ";password=" + password + ";");
		} catch (Exception e) {
			Log.e("ERRO", String.valueOf(e.getMessage()));
		}
		return conn;
	}

	// closes a connection that CONN opened, with its statements and result sets
	static void close(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			Log.e("ERRO", String.valueOf(e.getMessage()));
		}
	}
}
