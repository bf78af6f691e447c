package com.sellavan.futures.bean;

/**
 * One course of the live-room timetable: the course name (shown after the times), its times and
 * the teacher.
 */
public final class CourseItem {
    public String date, endTime, startTime, teacher;

    public CourseItem(String courseName, String endTime, String startTime, String teacher) {
        this.date = courseName;
        this.endTime = endTime;
        this.startTime = startTime;
        this.teacher = teacher;
    }
}
