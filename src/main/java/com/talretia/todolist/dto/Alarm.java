/*
 * Alarm settings that can travel as a Parcelable, plus the calculation of the next fire time.
 * computeNextAlarmTime moves alarmTimeMillis forward by repeatCount steps of repeatUnit and writes
 * any failure into the returned map. For a Day(s) repeat it can also skip to a weekday listed in
 * daysIncluded. writeToParcel and CREATOR share one field order, and each nullable number goes out
 * as a presence byte (0 for null) followed by the value, so the two must be changed together.
 */
package com.talretia.todolist.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.talretia.todolist.util.HashMapExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Alarm implements Parcelable {
    public Integer requestCode;
    public String label;
    public Long alarmTimeMillis;
    public Long repeatIntervalMillis;
    public Boolean repeating;

    public Integer repeatCount;
    public String repeatUnit;
    public String daysIncluded;
    public Integer repeatType;

    /**
     * True only when repeatType is 2; a null repeatType gives false.
     */
    public boolean isCustomRepeat() {
        return Integer.valueOf(2).equals(repeatType);
    }

    public static final List REPEAT_TYPES = new ArrayList<String>(2) {{
        add("Don't Repeat");
        add("Repeat");
    }};

    /**
     * These labels must match the case strings in computeNextAlarmTime exactly. The list holds six
     * entries; the 4 is only the starting capacity.
     */
    public static final List REPEAT_UNITS = new ArrayList<String>(4) {{
        add("Day(s)");
        add("Week(s)");
        add("Month(s)");
        add("Month(s) (Date sensitive)");
        add("Year(s)");
        add("Year(s) (Date sensitive)");
    }};

    /**
     * Needs non-null alarmTimeMillis, repeatCount and repeatUnit, since they are unboxed or
     * switched on. An unknown unit sets alarmTimeMillis to null and returns the empty map. An
     * error leaves alarmTimeMillis unchanged.
     */
    public HashMapExt computeNextAlarmTime() {
        HashMapExt result = new HashMapExt();

        long originMillis = alarmTimeMillis;
        Calendar cld = Calendar.getInstance();
        cld.setTimeInMillis(originMillis);
        int originYear = cld.get(Calendar.YEAR);

        switch (repeatUnit) {
            case "Day(s)":
                // Steps repeatCount days at a time until the weekday is listed in daysIncluded; a
                // null or empty list accepts the first step. Example: start Monday, count 1,
                // "Sat,Sun" goes through Tue to Fri and stops on Sat. The search gives up once the
                // year is 100 past the start year.
                do {
                    int yearDiff = cld.get(Calendar.YEAR) - originYear;
                    if (yearDiff >= 100) {
                        result.put("error", true);
                        result.put("errorMsg", "No alarm in next 100 years");
                        break;
                    }

                    cld.add(Calendar.DAY_OF_YEAR, repeatCount);

                    int calDow = cld.get(Calendar.DAY_OF_WEEK);
                    List includedDays = null;
                    if (null != daysIncluded && !daysIncluded.isEmpty()) {
                        // Tokens are matched exactly against DAY_NAMES, so a list such as "Sat,
                        // Sun" with spaces would never match " Sun".
                        includedDays = Arrays.asList(daysIncluded.split(","));
                    }

                    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives the
                    // index into DAY_NAMES.
                    String matchDayName = DAY_NAMES[calDow - 1];
                    if (null == includedDays || 0 <= includedDays.indexOf(matchDayName)) {
                        break;
                    }
                }
                while (true);

                break;

            case "Week(s)":
                cld.add(Calendar.WEEK_OF_YEAR, repeatCount);
                break;

            case "Month(s)":
                // Calendar.add clamps the day, so Jan 31 plus 1 month lands on the last day of
                // February.
                cld.add(Calendar.MONTH, repeatCount);
                break;

            // Avoids clamping: the day is set to 1 first, then months are added in steps of
            // repeatCount until the month is long enough. Example: Jan 31 with count 1 skips
            // February and gives Mar 31. The do/while(false) only scopes origDom.
            case "Month(s) (Date sensitive)":
                do {
                    int origDom = cld.get(Calendar.DAY_OF_MONTH);
                    cld.set(Calendar.DAY_OF_MONTH, 1);

                    do {
                        cld.add(Calendar.MONTH, repeatCount);
                    } while (origDom > cld.getActualMaximum(Calendar.DAY_OF_MONTH));

                    cld.set(Calendar.DAY_OF_MONTH, origDom);
                } while (false);

                break;

            case "Year(s)":
                cld.add(Calendar.YEAR, repeatCount);
                break;

            // Same approach by years. Feb 29 2024 with count 1 skips 2025 to 2027, whose
            // Februaries have 28 days, and gives Feb 29 2028.
            case "Year(s) (Date sensitive)":
                do {
                    int origDom = cld.get(Calendar.DAY_OF_MONTH);
                    cld.set(Calendar.DAY_OF_MONTH, 1);

                    do {
                        cld.add(Calendar.YEAR, repeatCount);
                    } while (origDom > cld.getActualMaximum(Calendar.DAY_OF_MONTH));

                    cld.set(Calendar.DAY_OF_MONTH, origDom);
                } while (false);

                break;

            default:
                alarmTimeMillis = null;
                return result;
        }

        if (!result.getBoolean("error")) {
            alarmTimeMillis = cld.getTimeInMillis();
        }

        return result;
    }



    public static final Creator<Alarm> CREATOR =
        new Creator<Alarm>() {
            @Override
            public Alarm createFromParcel(Parcel in) {
                Alarm alarm = new Alarm();
                alarm.repeatType = 0;

                // A presence byte of 0 means the writer had null; anything else means an int
                // follows.
                if (in.readByte() == 0) {
                    alarm.requestCode = null;
                } else {
                    alarm.requestCode = in.readInt();
                }

                alarm.label = in.readString();

                if (in.readByte() == 0) {
                    alarm.alarmTimeMillis = null;
                } else {
                    alarm.alarmTimeMillis = in.readLong();
                }

                if (in.readByte() == 0) {
                    alarm.repeatIntervalMillis = null;
                } else {
                    alarm.repeatIntervalMillis = in.readLong();
                }

                // repeating is stored in three states: 0 means null, 1 means true and 2 means false.
                byte _repeating = in.readByte();
                alarm.repeating = (
                    _repeating == 0
                        ? null
                        : _repeating == 1
                    );


                if (in.readByte() == 0) {
                    alarm.repeatCount = null;
                } else {
                    alarm.repeatCount = in.readInt();
                }

                alarm.repeatUnit = in.readString();
                alarm.daysIncluded = in.readString();

                if (in.readByte() == 0) {
                    alarm.repeatType = null;
                } else {
                    alarm.repeatType = in.readInt();
                }

                return alarm;
            }

            @Override
            public Alarm[] newArray(int size) {
                return new Alarm[size];
            }
        };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (null == this.requestCode) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.requestCode);
        }

        dest.writeString(this.label);

        if (null == this.alarmTimeMillis) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.alarmTimeMillis);
        }

        if (null == this.repeatIntervalMillis) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.repeatIntervalMillis);
        }

        // Three states in one byte: 0 for null, 1 for true and 2 for false, matching the decoding
        // in createFromParcel.
        dest.writeByte(
            null == this.repeating ? (byte) 0
                : this.repeating ? (byte) 1
                    : (byte) 2
        );

        if (null == this.repeatCount) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.repeatCount);
        }

        dest.writeString(this.repeatUnit);
        dest.writeString(this.daysIncluded);

        if (null == this.repeatType) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.repeatType);
        }
    }

    /**
     * Order follows Calendar's DAY_OF_WEEK numbering, starting with Sunday.
     */
    public static final String DAY_NAMES[] = new String[] {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
}
