/*
 * Tests the schedule screen against a PhoneCalendar content provider registered under the calendar
 * authority. PhoneCalendar keeps events in a static list that query filters by calendar id, so the
 * test clears it before adding rows. The screen speaks the matching events once the speech engine
 * reports ready. After the posted utterance callbacks run, it starts the main screen, and on stop
 * it shuts its speech engine down.
 */
package app.mesa.sinagajunior.mesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MesaScheduleActivityTest {

    /** The phone's calendar: events by column name, found by calendar id. */
    public static class PhoneCalendar extends ContentProvider {
        /**
         * Static, so rows the test adds are seen by the instance Robolectric creates; the list
         * outlives a test, hence the clear before use.
         */
        static final List<Map<String, Object>> EVENTS = new ArrayList<Map<String, Object>>();

        /**
         * Each event starts at 09:00 on today plus daysFromToday and lasts 90 minutes (90*60*1000
         * = 5,400,000 ms), giving the 10:30 end in the expected speech. Seconds and milliseconds
         * keep the current time's values and are not zeroed.
         */
        static void add(long calendarId, String title, String place, int daysFromToday) {
            Calendar start = Calendar.getInstance();
            start.add(Calendar.DAY_OF_MONTH, daysFromToday);
            start.set(Calendar.HOUR_OF_DAY, 9);
            start.set(Calendar.MINUTE, 0);
            Map<String, Object> event = new HashMap<String, Object>();
            event.put(Events.CALENDAR_ID, calendarId);
            event.put(Events.TITLE, title);
            event.put(Events.EVENT_LOCATION, place);
            event.put(Events.DTSTART, start.getTimeInMillis());
            event.put(Events.DTEND, start.getTimeInMillis() + 90 * 60 * 1000);
            event.put(Events.LAST_DATE, start.getTimeInMillis() + 90 * 60 * 1000);
            EVENTS.add(event);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the selection comparing the calendar id is matched; any other selection yields
            // an empty cursor with the requested columns. Cells are added in projection order, so
            // a column absent from the map gives a null cell.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> event : EVENTS) {
                if (selection.equals(Events.CALENDAR_ID + " = ?") && String.valueOf(event.get(Events.CALENDAR_ID)).equals(args[0])) {
                    MatrixCursor.RowBuilder row = cursor.newRow();
                    for (String column : projection) {
                        row.add(event.get(column));
                    }
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void speaksTodaysEventsOfCalendarOneThenReturnsToTheMainScreen() {
        PhoneCalendar.EVENTS.clear();
        PhoneCalendar.add(1, "Rapat", "Kantor", 0);
        PhoneCalendar.add(1, "Kuliah", "Kampus", 0);
        // The two lines asserted below cover only calendar 1's events for today, in insertion
        // order; yesterday's event and calendar 2's event are absent from them.
        PhoneCalendar.add(1, "Kemarin", "Rumah", -1);
        PhoneCalendar.add(2, "Kalender lain", "Pasar", 0);
        // Registers the provider under the authority that Events.CONTENT_URI uses, so the screen's
        // query reaches it.
        Robolectric.setupContentProvider(PhoneCalendar.class, "com.android.calendar");

        ActivityController<MesaScheduleActivity> screen = Robolectric.buildActivity(MesaScheduleActivity.class).setup();
        // Fires the engine's init callback with SUCCESS; the language and the spoken lines are
        // read only after it.
        Phone.speechEngineReady();
        assertEquals("id-ID", Phone.speechLanguage());
        assertEquals(Arrays.asList("JADWAL ANDA HARI INI 09:00 HINGGA  10:30   Rapat    DI Kantor",
                "JADWAL ANDA HARI INI 09:00 HINGGA  10:30   Kuliah    DI Kampus"), Phone.spoken());

        // Runs the posted utterance callbacks; the hand-off to the main screen is checked after
        // them, and the following null shows exactly one screen was started.
        Phone.idle();
        assertEquals(MainActivity.class.getName(), Phone.nextScreen(screen.get()));
        assertNull(Phone.nextScreen(screen.get()));
        screen.pause().stop();
        assertTrue(Phone.speechEngineShutDown());
    }
}
