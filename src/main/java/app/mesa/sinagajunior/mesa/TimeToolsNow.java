/*
 * Captures the device's current local date and time once, when constructed, as separate year,
 * month, day, hour and minute integers that callers read through getters. GetNowdayDay does not
 * use those fields: each call reads a fresh Calendar and returns today's weekday as a lowercase
 * name.
 */
package app.mesa.sinagajunior.mesa;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeToolsNow {
    private int year_sys ;
    private int month_sys ;
    private int day_sys ;
    private int hour_sys ;
    private int min_sys ;

    public String GetNowdayDay() {

        String weekDay = "";
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK yields one of the seven Calendar day constants, so one branch matches and
        // the empty default is only a fallback.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        if (Calendar.MONDAY == dayOfWeek) {
            weekDay = "senin";
        } else if (Calendar.TUESDAY == dayOfWeek) {
            weekDay = "selasa";
        } else if (Calendar.WEDNESDAY == dayOfWeek) {
            weekDay = "rabu";
        } else if (Calendar.THURSDAY == dayOfWeek) {
            weekDay = "kamis";
        } else if (Calendar.FRIDAY == dayOfWeek) {
            weekDay = "jumat";
        } else if (Calendar.SATURDAY == dayOfWeek) {
            weekDay = "sabtu";
        } else if (Calendar.SUNDAY == dayOfWeek) {
            weekDay = "minggu";
        }

        return weekDay;
    }



    public TimeToolsNow(){
        // HH is the 24-hour field, so hour_sys ranges 0 to 23, and MM gives a 1-based month (March
        // is 3), unlike Calendar.MONTH, which is 0-based.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        Calendar cal = Calendar.getInstance();
        // The space splits the formatted text into a date part and a time part; seconds stay in
        // s[1] but are never parsed.
        String[] s = dateFormat.format(cal.getTime()).split(" ");
        setYear_sys(Integer.parseInt(s[0].split("/")[0]));
        setMonth_sys(Integer.parseInt(s[0].split("/")[1]));
        setDay_sys(Integer.parseInt(s[0].split("/")[2]));
        setHour_sys(Integer.parseInt(s[1].split(":")[0]));
        setMin_sys(Integer.parseInt(s[1].split(":")[1]));
    }

    public int getYear_sys() {
        return year_sys;
    }

    public void setYear_sys(int year_sys) {
        this.year_sys = year_sys;
    }

    public int getMonth_sys() {
        return month_sys;
    }

    public void setMonth_sys(int month_sys) {
        this.month_sys = month_sys;
    }

    public int getHour_sys() {
        return hour_sys;
    }

    public void setHour_sys(int hour_sys) {
        this.hour_sys = hour_sys;
    }

    public int getMin_sys() {
        return min_sys;
    }

    public void setMin_sys(int min_sys) {
        this.min_sys = min_sys;
    }

    public int getDay_sys() {
        return day_sys;
    }

    public void setDay_sys(int day_sys) {
        this.day_sys = day_sys;
    }
}
