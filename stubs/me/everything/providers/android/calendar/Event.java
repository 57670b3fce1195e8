package me.everything.providers.android.calendar;

/**
 * Replacement for the calendar provider library's event (not served here): one row of the
 * phone's calendar events; times are in milliseconds.
 */
public class Event {
    public String title;
    public String eventLocation;
    public long dTStart;
    public long dTend;
    public long lastDate;
}
