package com.example.aloysiousapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import sqlserver.SqlServerStandIn;

/** Runs the app from its launcher against the SQL Server stand-in with the sample school. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final int[] SCREEN_BUTTONS = { R.id.btnstudent, R.id.btnsubjectteacher, R.id.btndailyrpt, R.id.btnhomework,
			R.id.btnschoolnotice, R.id.btnmsgparent, R.id.btnstuAttendance, R.id.btntimetable };
	private static SqlServerStandIn server;
	private static Connection probe;

	@Before
	public void pointAtStandIn() throws Exception {
		if (server == null) {
			server = SqlServerStandIn.start(0);
		}
		System.setProperty("aloysious.server", "127.0.0.1:" + server.port());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		if (probe == null) {
			probe = new ConnectionClass().CONN();
		}
	}

	/** Fails unless the stand-in holds no connection but the probe's, once those that the app closed are let go. */
	static void assertConnectionsClosed() {
		try {
			int open = 0;
			for (int wait = 0; wait < 50 && open != 1; wait++) {
				Thread.sleep(wait == 0 ? 0 : 100);
				ResultSet rs = probe.createStatement().executeQuery("select count(*) from information_schema.sessions");
				rs.next();
				open = rs.getInt(1);
			}
			assertEquals("connections open on the server", 1, open);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Types the pair into the login screen and taps Login; returns the screen that opens, or null. */
	static Activity login(String enroll, String password) {
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		((EditText) login.findViewById(R.id.txtusername)).setText(enroll);
		((EditText) login.findViewById(R.id.txtpassword)).setText(password);
		login.findViewById(R.id.btnlogin).performClick();
		return startNext();
	}

	/** Logs in as the student and taps a button of the welcome screen; returns the screen that opens, its connections closed. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(String enroll, String password, int button) {
		login(enroll, password).findViewById(button).performClick();
		T screen = (T) startNext();
		assertConnectionsClosed();
		return screen;
	}

	/** Starts the activity that the app last asked for, as Android would, and lets its work finish. */
	static Activity startNext() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The items of a spinner or list: strings, or the values of a row's map under the given keys. */
	static List<String> items(Activity activity, int id, String... keys) {
		Adapter adapter = ((AdapterView<?>) activity.findViewById(id)).getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (keys.length == 0) {
				items.add(item.toString());
			}
			for (String key : keys) {
				items.add((String) ((Map<?, ?>) item).get(key));
			}
		}
		return items;
	}

	/** Picks a date in the screen's spinner. */
	static void pick(Activity activity, int position) {
		((Spinner) activity.findViewById(R.id.spinnerdate)).setSelection(position);
		idle();
		assertConnectionsClosed();
	}
}
