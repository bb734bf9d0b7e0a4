/*
 * Turns timestamps and reminder settings into display text. formatRelativeDate labels a time as
 * yesterday, today or tomorrow, or else as a weekday within the current week, or else as a full
 * date. Each label carries a time in the 12- or 24-hour pattern. formatReminder puts that label
 * before an optional repeat description.
 */
package com.talretia.todolist.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TodoUtils {
    
    public static String formatRelativeDate(final Long dateMillis, final boolean twentyFourHourTimeFormat) {
        
        // A null time yields an empty string, which formatReminder then leaves out.
        if (dateMillis == null) {
            return "";
        }
        
        final Calendar currentDateCal = Calendar.getInstance();
        // currentDateCal holds the given time. The other calendars hold now, shifted by whole
        // days.
        currentDateCal.setTimeInMillis(dateMillis.longValue());
        
        final Calendar previousDateCal = Calendar.getInstance();
        // Subtracting one day from now and comparing date, month and year means any time on the
        // previous calendar day matches, whatever its hour.
        previousDateCal.add(Calendar.DAY_OF_YEAR, -1);
        
        if ((currentDateCal.get(Calendar.DATE) == previousDateCal.get(Calendar.DATE))
            && (currentDateCal.get(Calendar.MONTH) == previousDateCal.get(Calendar.MONTH))
            && (currentDateCal.get(Calendar.YEAR) == previousDateCal.get(Calendar.YEAR))) {
            
            return "Yesterday, ".concat(formatTime(dateMillis, twentyFourHourTimeFormat));
        }
        
        final Calendar todayDateCal = Calendar.getInstance();
        
        if ((currentDateCal.get(Calendar.DATE) == todayDateCal.get(Calendar.DATE))
            && (currentDateCal.get(Calendar.MONTH) == todayDateCal.get(Calendar.MONTH))
            && (currentDateCal.get(Calendar.YEAR) == todayDateCal.get(Calendar.YEAR))) {
            
            return "Today, ".concat(formatTime(dateMillis, twentyFourHourTimeFormat));
        }
        
        final Calendar nextDateCal = Calendar.getInstance();
        nextDateCal.add(Calendar.DAY_OF_YEAR, 1);
        
        if ((currentDateCal.get(Calendar.DATE) == nextDateCal.get(Calendar.DATE))
            && (currentDateCal.get(Calendar.MONTH) == nextDateCal.get(Calendar.MONTH))
            && (currentDateCal.get(Calendar.YEAR) == nextDateCal.get(Calendar.YEAR))) {
            
            return "Tomorrow, ".concat(formatTime(dateMillis, twentyFourHourTimeFormat));
        }
        
        // Checked after yesterday, today and tomorrow so those labels win. Any other time in the
        // same week, month and year shows its weekday, e.g. "Friday, 14:05" with 24-hour time or
        // "Friday, 02:05 PM" in an English locale.
        final Calendar currentWeekCal = Calendar.getInstance();
        
        // Because the month must also match, a day in the current week but in another month falls
        // through to the full date.
        if ((currentDateCal.get(Calendar.WEEK_OF_YEAR) == currentWeekCal.get(Calendar.WEEK_OF_YEAR))
            && (currentDateCal.get(Calendar.MONTH) == currentWeekCal.get(Calendar.MONTH))
            && (currentDateCal.get(Calendar.YEAR) == currentWeekCal.get(Calendar.YEAR))) {
            
            final SimpleDateFormat formatter =
                new SimpleDateFormat(twentyFourHourTimeFormat ? "EEEE, HH:mm" : "EEEE, hh:mm a");
            
            return formatter.format(new Date(dateMillis.longValue()));
        }
        
        // Anything else shows the abbreviated weekday, two-digit day, abbreviated month,
        // four-digit year and the time.
        final SimpleDateFormat formatter = new SimpleDateFormat(twentyFourHourTimeFormat ?
            "EEE, dd MMM yyyy, HH:mm" : "EEE, dd MMM yyyy, hh:mm a");
        
        return formatter.format(new Date(dateMillis.longValue()));
    }
    
    public static String formatReminder(final Long reminderDate, final boolean repeat, final Integer repeatInterval,
        final String repeatUnit, final String repeatDays, final boolean twentyFourHourTimeFormat) {
        
        final StringBuilder builder = new StringBuilder();
        final String status = formatRelativeDate(reminderDate, twentyFourHourTimeFormat);
        
        // An empty status, from a null reminder date, is skipped, so the text then starts with the
        // repeat part.
        if (!status.isEmpty()) {
            builder.append(status);
        }
        
        // Example: interval 2, unit "Day(s)" and days "Mon,Wed" append ", Repeat after 2 Day(s),
        // Mon, Wed". Other units never list days.
        if (repeat) {
            
            builder.append(", Repeat after ");
            builder.append(repeatInterval);
            builder.append(" ");
            builder.append(repeatUnit);
            
            if ("Day(s)".equals(repeatUnit) && (repeatDays != null) && !repeatDays.isEmpty()) {
                
                builder.append(", ");
                builder.append(repeatDays.replace(",", ", "));
            }
        }
        
        return builder.toString();
    }
    
    public static String formatTime(final Long dateMillis, final boolean twentyFourHourTimeFormat) {
        
        if (dateMillis == null) {
            return "";
        }
        
        // "HH:mm" gives 14:05, while "hh:mm a" gives 02:05 PM in an English locale.
        final SimpleDateFormat formatter =
            new SimpleDateFormat(twentyFourHourTimeFormat ? "HH:mm" : "hh:mm a");
        
        return formatter.format(new Date(dateMillis.longValue()));
    }
}
