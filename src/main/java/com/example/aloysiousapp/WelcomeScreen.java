/*
 * Serves as the menu screen: onCreate binds eight buttons and gives each a click listener that
 * starts one other activity through an explicit Intent. No extras are passed. The screens shown
 * alongside this one read the student from the session themselves. This activity is not finished,
 * so pressing back from any of them returns here.
 */
package com.example.aloysiousapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class WelcomeScreen extends Activity {
	/**
	 * One button per feature screen. Each is bound in onCreate before its listener is set, because
	 * setting a listener on a view that was not found would fail.
	 */
	Button btnstudent,btnsubjectteach,btndailyrpt,btnhomework,btnschoolnotice,btnmsgparent,btnstuattendance,btntimetable;
	EditText txtmessage; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_screen);
		btnstudent=(Button) findViewById(R.id.btnstudent);
		btnsubjectteach=(Button) findViewById(R.id.btnsubjectteacher);
		btndailyrpt=(Button) findViewById(R.id.btndailyrpt);
		btnhomework=(Button) findViewById(R.id.btnhomework);
		btnschoolnotice=(Button) findViewById(R.id.btnschoolnotice);
		btnmsgparent=(Button) findViewById(R.id.btnmsgparent);
		btnstuattendance=(Button) findViewById(R.id.btnstuAttendance);
		btntimetable=(Button)findViewById(R.id.btntimetable);
        // Opens the student's profile screen.
        btnstudent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(WelcomeScreen.this,StudentDetail.class);
		            startActivity(i);
					
					
				}
			});

        // Opens the list of subjects and their teachers.
        btnsubjectteach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(WelcomeScreen.this,SubjectTeachers.class);
	            startActivity(i);
				
				
			}
		});
        
        
        // Opens the daily report screen.
        btndailyrpt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(WelcomeScreen.this,DailyReport.class);
	            startActivity(i);
				
				
			}
		});
        
        
        
        // Opens the homework screen.
        btnhomework.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(WelcomeScreen.this,Homework.class);
	            startActivity(i);
				
				
			}
		});
        
        // Opens the school notice screen.
        btnschoolnotice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(WelcomeScreen.this,Notice_Welcome_code.class);
	            startActivity(i);
				
				
			}
		});
        
        // Opens the teacher-to-parent message list. The button's name says parent messages, but it
        // launches TeacherComm.
        btnmsgparent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(WelcomeScreen.this,TeacherComm.class);
	            startActivity(i);
				
				
			}
		});
        
        
        // Opens the attendance screen.
        btnstuattendance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(WelcomeScreen.this,StudentAttendance.class);
	            startActivity(i);
				
				
			}
		});
        
        
        // Opens the class timetable.
        btntimetable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(WelcomeScreen.this,StudentTimetable.class);
	            startActivity(i);
				
				
			}
		});



	}
                               
	
	
}
