// Stand-in for HorizontalCalendar's listener (not served by any registry): told when a day cell is tapped.
package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

public abstract class HorizontalCalendarListener {
    public abstract void onDateSelected(Calendar date, int position);
}
