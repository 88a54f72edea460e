/*
 * Robolectric tests that log in as sample students against the in-process server that AppTest
 * points the app at. They check the login outcome and the redirect to login when there is no
 * session. They also check which screen each welcome button opens and the rows, spinner dates and
 * fields each screen shows. The expected values come from the sample school data that the server
 * loads. Each screen reached through open is also checked to leave no server connection open
 * besides the probe.
 */
package com.example.aloysiousapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** Each job of the app, from the login, as a sample student. */
public class JobsTest extends AppTest {

	@Test
	public void loginOpensWelcomeScreenForARightPairOnly() {
		// A wrong password matches no STUDENT row, so no activity starts and the login screen
		// shows its default toast.
		assertNull(login("E1001", "wrong"));
		assertEquals("Invalid enrolment number or password", toast());
		// Empty fields still reach the query, and they match no row either.
		assertNull(login("", ""));
		assertTrue(login("E1001", "rose1") instanceof WelcomeScreen);
		// The session stores the enrolment number as typed, under the name key.
		assertEquals("E1001", new SessionManagement(RuntimeEnvironment.getApplication()).getUserDetails().get("name"));
	}

	@Test
	public void screenOpenedWithoutLoginGoesToLogin() {
		// No one logs in during this test, so the screen started next must be the login screen.
		Robolectric.buildActivity(Homework.class).setup();
		assertTrue(startNext() instanceof LoginScreen);
	}

	@Test
	public void welcomeButtonsOpenTheirScreens() {
		Class<?>[] screens = { StudentDetail.class, SubjectTeachers.class, DailyReport.class, Homework.class,
				Notice_Welcome_code.class, TeacherComm.class, StudentAttendance.class, StudentTimetable.class };
		Activity welcome = login("E1001", "rose1");
		// SCREEN_BUTTONS and screens are paired by index, so the two arrays must stay in the same
		// order.
		for (int i = 0; i < SCREEN_BUTTONS.length; i++) {
			welcome.findViewById(SCREEN_BUTTONS[i]).performClick();
			// Only the intent is read, from the welcome activity's shadow, so none of these
			// screens is actually started.
			assertEquals(screens[i].getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void studentDetailShowsTheStudent() {
		StudentDetail detail = open("E1001", "rose1", R.id.btnstudent);
		int[] ids = { R.id.enroll, R.id.roll, R.id.student, R.id.father, R.id.mother, R.id.cclass, R.id.dob,
				R.id.gender, R.id.house, R.id.teacher };
		String[] shown = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			shown[i] = text(detail, ids[i]);
		}
		// The expected values follow the order of ids, and the date of birth shows as dd/mm/yyyy.
		assertEquals(Arrays.asList("E1001", "1", "Anita Rao", "Mohan Rao", "Sita Rao", "VI-A", "14/05/2014", "Female",
				"Blue", "Kavita Sen"), Arrays.asList(shown));
		assertNotNull(((ImageView) detail.findViewById(R.id.imgIcon)).getDrawable());

		assertTrue(detail.onCreateOptionsMenu(new RoboMenu(detail)));
	}

	@Test
	public void subjectTeachersListsTheClassPairs() {
		Activity screen = open("E1001", "rose1", R.id.btnsubjectteacher);
		// The pairs are compared as a set because the test does not fix the row order; the size
		// check then catches duplicates that the set would hide.
		assertEquals(new HashSet<String>(Arrays.asList("Kavita Sen", "English", "Meena Iyer", "Maths", "Arun Pal", "Science")),
				new HashSet<String>(items(screen, R.id.listview, "A", "B")));
		assertEquals(6, items(screen, R.id.listview, "A", "B").size());
	}

	@Test
	public void dailyReportListsWhatWasTaughtOnThePickedDate() {
		Activity screen = open("E1001", "rose1", R.id.btndailyrpt);
		// The spinner lists dates newest first, and before any pick the list holds two rows.
		assertEquals(Arrays.asList("02/12/2026", "01/12/2026"), items(screen, R.id.spinnerdate));
		assertEquals(2, items(screen, R.id.lstdailyrpt, "A").size());
		// Picking index 1 selects 01/12/2026, which reloads the list to a single row of subject,
		// date and topic.
		pick(screen, 1);
		assertEquals(Arrays.asList("English", "01/12/2026", "Nouns and pronouns"), items(screen, R.id.lstdailyrpt, "A", "B", "C"));
	}

	@Test
	public void homeworkListsTheHomeworkOfThePickedDate() {
		Activity screen = open("E1001", "rose1", R.id.btnhomework);
		assertEquals(Arrays.asList("02/12/2026", "01/12/2026"), items(screen, R.id.spinnerdate));
		assertEquals(Arrays.asList("Maths", "Redo fraction sums 1 to 5", "02/12/2026"), items(screen, R.id.lsthomework, "A", "B", "C"));
	}

	@Test
	public void noticeRowOpensTheNotice() {
		Activity screen = open("E1001", "rose1", R.id.btnschoolnotice);
		assertEquals(Arrays.asList("04/12/2026", "02/12/2026", "01/12/2026"), items(screen, R.id.spinnerdate));
		// Only notice 4 falls on the first date, 04/12/2026, and its row text carries the id that
		// the notice screen extracts.
		assertEquals(Arrays.asList("VIEW MESSAGE >> 4 >>"), items(screen, R.id.lstschoolnotice, "A"));
		ListView list = (ListView) screen.findViewById(R.id.lstschoolnotice);
		// The click starts the notice screen, whose date comes from the intent and whose text
		// comes from School_Notice.
		list.performItemClick(null, 0, 0);
		Activity notice = startNext();
		assertEquals("04/12/2026", text(notice, R.id.textDate));
		assertEquals("VI-A picnic on Monday", text(notice, R.id.textmessage));
	}

	@Test
	public void messagesForParentsListTheTeachersMessages() {
		Activity screen = open("E1001", "rose1", R.id.btnmsgparent);
		assertEquals(Arrays.asList("Kavita Sen", "Anita did well in the spelling test", "02/12/2026"),
				items(screen, R.id.lstteachercomm, "A", "B", "C"));
	}

	@Test
	public void attendanceListsTheStudentsDays() {
		Activity screen = open("E1001", "rose1", R.id.btnstuAttendance);
		// Attendance comes oldest first, the opposite of the date spinners, because its query
		// orders by date ascending.
		assertEquals(Arrays.asList("01/12/2026", "Present", "02/12/2026", "Absent"), items(screen, R.id.lstattendance, "A", "B"));
	}

	@Test
	public void timetableListsTheClassByDayAndPeriod() {
		Activity screen = open("E1001", "rose1", R.id.btntimetable);
		// Each row gives the day, period and subject, and Tuesday's second period has an empty
		// subject.
		assertEquals(Arrays.asList("Monday", "1", "English", "Monday", "2", "Maths", "Tuesday", "1", "Science", "Tuesday", "2", ""),
				items(screen, R.id.lsttimetable, "A", "C", "D"));
	}

	@Test
	public void subjectListShowsTheClassSubjectsWithLogos() {
		Activity welcome = login("E1001", "rose1");
		// CustomAdapter is built directly from an intent rather than through a welcome button.
		CustomAdapter screen = Robolectric.buildActivity(CustomAdapter.class, new Intent(welcome, CustomAdapter.class)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		assertEquals(new HashSet<String>(Arrays.asList("English", "Maths", "Science")), new HashSet<String>(items(screen, R.id.list)));
		// getView is called directly so the image of row 0 can be checked.
		ImageView logo = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.img);
		assertEquals(R.drawable.main_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
		list.performItemClick(null, 1, 1);
		// The toast names the item at the clicked position, 1.
		assertEquals("You Clicked at " + items(screen, R.id.list).get(1), toast());
	}
}
