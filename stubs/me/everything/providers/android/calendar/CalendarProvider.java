package me.everything.providers.android.calendar;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

import me.everything.providers.core.Data;

/**
 * Replacement for the calendar provider library (not served here): reads the events of one
 * calendar from the phone's calendar provider.
 */
public class CalendarProvider {
    private static final String[] COLUMNS = {
            CalendarContract.Events.TITLE,
            CalendarContract.Events.EVENT_LOCATION,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.LAST_DATE
    };

    private final Context context;

    public CalendarProvider(Context context) {
        this.context = context;
    }

    public Data<Event> getEvents(long calendarId) {
        List<Event> events = new ArrayList<Event>();
        // Reads only these five columns, fewer than the library's event fills; a null cursor gives
        // an empty list.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, COLUMNS,
                CalendarContract.Events.CALENDAR_ID + " = ?", new String[]{String.valueOf(calendarId)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Event event = new Event();
                event.title = cursor.getString(0);
                event.eventLocation = cursor.getString(1);
                event.dTStart = cursor.getLong(2);
                event.dTend = cursor.getLong(3);
                event.lastDate = cursor.getLong(4);
                events.add(event);
            }
            cursor.close();
        }
        return new Data<Event>(events);
    }
}
