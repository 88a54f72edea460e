-- The school's SQL Server database: each table and column that the app's SQL names.
CREATE TABLE STUDENT (ENROLL varchar(20) PRIMARY KEY, PASSWORD varchar(50), NAME varchar(50), GENDER varchar(10),
  DOB datetime, CCLASS varchar(10), PHOTO varbinary(8000), HOUSE varchar(20), FNAME varchar(50), MNAME varchar(50), ROLLNO int);
CREATE TABLE STCLASS (CLASS varchar(10) PRIMARY KEY, TEACHER varchar(50));
CREATE TABLE STAFF (TEANO varchar(10) PRIMARY KEY, SNAME varchar(50));
CREATE TABLE TIMETABLE (CLASS varchar(10), DAY varchar(10), DAYNO int, PERIOD int, SUBJECT varchar(30), TEACHER varchar(10));
CREATE TABLE DAILY_TEACHING (CLASS varchar(10), DATE datetime, TEACHER_NAME varchar(50), SUBJECT varchar(30), TAUGHT varchar(500));
CREATE TABLE HOMEWORK (HW_ID int PRIMARY KEY, CLASS varchar(10), ENROLL varchar(20), DATE datetime, SUBJECT varchar(30), HOMEWORK varchar(500));
CREATE TABLE SCHOOL_NOTICE (NOTICE_ID int PRIMARY KEY, NOTICE_DATE datetime, NOTICE_FOR varchar(10), NOTICE_ENROLL varchar(20), NOTICE varchar(1000));
CREATE TABLE TEACHER_PARENTS (ENROLL varchar(20), TEACHER varchar(50), MESSAGE varchar(1000), DATE datetime);
CREATE TABLE ATTENDANCE (ENROLL varchar(20), DATE datetime, STATUS varchar(10));
