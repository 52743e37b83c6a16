// Stand-in for HorizontalCalendar 1.3 (not served by any registry): fills a HorizontalCalendarView with one cell per day of a range.
package devs.mulham.horizontalcalendar;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

/**
 * Unlike the library's HorizontalCalendar, this stub has no selectDate or goToday, so the app
 * cannot move the selection itself. It only turns the range into one entry per day, end day
 * included, and shows them at once in the view.
 */
public class HorizontalCalendar {
    final List<Calendar> dates = new ArrayList<>();
    final int datesNumberOnScreen;
    final boolean showTopText;
    final String topFormat, middleFormat, bottomFormat;
    private HorizontalCalendarListener calendarListener;

    private HorizontalCalendar(Builder b) {
        datesNumberOnScreen = b.datesNumberOnScreen;
        showTopText = b.config.showTopText;
        topFormat = b.config.topFormat;
        middleFormat = b.config.middleFormat;
        bottomFormat = b.config.bottomFormat;
        Calendar day = (Calendar) b.start.clone();
        while (!day.after(b.end)) {
            dates.add((Calendar) day.clone());
            day.add(Calendar.DATE, 1);
        }
        ((HorizontalCalendarView) b.activity.findViewById(b.rootViewId)).show(this);
    }

    public HorizontalCalendarListener getCalendarListener() {
        return calendarListener;
    }

    public void setCalendarListener(HorizontalCalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public static class Builder {
        final Activity activity;
        final int rootViewId;
        Calendar start, end;
        int datesNumberOnScreen = 5;
        final ConfigBuilder config = new ConfigBuilder(this);

        public Builder(Activity activity, int rootViewId) {
            this.activity = activity;
            this.rootViewId = rootViewId;
        }

        public Builder range(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder datesNumberOnScreen(int count) {
            datesNumberOnScreen = count;
            return this;
        }

        public ConfigBuilder configure() {
            return config;
        }

        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }
    }

    public static class ConfigBuilder {
        private final Builder builder;
        boolean showTopText = true;
        String topFormat = "MMM", middleFormat = "dd", bottomFormat = "EEE";

        ConfigBuilder(Builder builder) {
            this.builder = builder;
        }

        public ConfigBuilder showTopText(boolean show) {
            showTopText = show;
            return this;
        }

        public ConfigBuilder formatMiddleText(String format) {
            middleFormat = format;
            return this;
        }

        public ConfigBuilder formatBottomText(String format) {
            bottomFormat = format;
            return this;
        }

        public Builder end() {
            return builder;
        }
    }
}
