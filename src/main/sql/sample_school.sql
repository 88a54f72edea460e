-- Sample school for the stand-in SQL Server (see README): two classes, three students, one with a photo.
INSERT INTO STUDENT VALUES ('E1001', 'rose1', 'Anita Rao', 'Female', '2014-05-14', 'VI-A',
  0x89504E470D0A1A0A0000000D4948445200000008000000080806000000C40FBE8B000000124944415478DA633890A0F01F1F6618190A0014BE8FC1084AAAC90000000049454E44AE426082,
  'Blue', 'Mohan Rao', 'Sita Rao', 1);
INSERT INTO STUDENT VALUES ('E1002', 'lily2', 'Rahul Verma', 'Male', '2014-08-02', 'VI-A', NULL, 'Green', 'Ajay Verma', 'Neha Verma', 2);
INSERT INTO STUDENT VALUES ('E1003', 'lotus3', 'Priya Das', 'Female', '2013-11-21', 'VII-B', NULL, 'Red', 'Amit Das', 'Rina Das', 1);
INSERT INTO STCLASS VALUES ('VI-A', 'Kavita Sen'), ('VII-B', 'Arun Pal');
INSERT INTO STAFF VALUES ('T01', 'Kavita Sen'), ('T02', 'Arun Pal'), ('T03', 'Meena Iyer');
INSERT INTO TIMETABLE VALUES ('VI-A', 'Tuesday', 2, 1, 'Science', 'T02'), ('VI-A', 'Tuesday', 2, 2, '', 'T03'),
  ('VI-A', 'Monday', 1, 2, 'Maths', 'T03'), ('VI-A', 'Monday', 1, 1, 'English', 'T01'),
  ('VII-B', 'Monday', 1, 1, 'History', 'T02'), ('VII-B', 'Monday', 1, 2, 'Maths', 'T03');
INSERT INTO DAILY_TEACHING VALUES ('VI-A', '2026-12-01', 'Kavita Sen', 'English', 'Nouns and pronouns'),
  ('VI-A', '2026-12-02', 'Meena Iyer', 'Maths', 'Adding fractions'), ('VI-A', '2026-12-02', 'Arun Pal', 'Science', 'Parts of a plant'),
  ('VII-B', '2026-12-03', 'Arun Pal', 'History', 'The Mughal empire');
INSERT INTO HOMEWORK VALUES (1, 'VI-A', 'All', '2026-12-01', 'English', 'Write ten nouns'),
  (2, 'VI-A', 'E1001', '2026-12-02', 'Maths', 'Redo fraction sums 1 to 5'),
  (3, 'VI-A', 'E1002', '2026-12-01', 'Science', 'Finish the leaf chart');
INSERT INTO SCHOOL_NOTICE VALUES (1, '2026-12-01', 'BOTH', 'ALL', 'School closes at noon on Friday'),
  (2, '2026-12-02', 'STUDENTS', 'ALL', 'Sports day trials at 3 pm'),
  (3, '2026-12-02', 'STUDENTS', 'E1002', 'Please return your library book'),
  (4, '2026-12-04', 'CLASS', 'VI-A', 'VI-A picnic on Monday'),
  (5, '2026-12-05', 'CLASS', 'VII-B', 'VII-B science fair'),
  (6, '2026-12-06', 'TEACHERS', 'ALL', 'Staff meeting at 4 pm');
INSERT INTO TEACHER_PARENTS VALUES ('E1001', 'Kavita Sen', 'Anita did well in the spelling test', '2026-12-02'),
  ('E1002', 'Meena Iyer', 'Rahul missed his maths homework', '2026-12-03');
INSERT INTO ATTENDANCE VALUES ('E1001', '2026-12-01', 'Present'), ('E1001', '2026-12-02', 'Absent'), ('E1002', '2026-12-01', 'Present');
