// Stand-in for HorizontalCalendar's view (not served by any registry): a scrolling row of day cells; tapping one selects it and tells the calendar's listener.
package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HorizontalCalendarView extends HorizontalScrollView {
    private final LinearLayout row;
    private HorizontalCalendar calendar;
    private int selected = -1;
    private boolean centerPending;

    public HorizontalCalendarView(Context context) {
        this(context, null);
    }

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    void show(HorizontalCalendar calendar) {
        this.calendar = calendar;
        row.removeAllViews();
        Calendar today = Calendar.getInstance();
        selected = -1;
        for (int i = 0; i < calendar.dates.size(); i++) {
            Calendar date = calendar.dates.get(i);
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            if (calendar.showTopText) cell.addView(label(date, calendar.topFormat, 12));
            cell.addView(label(date, calendar.middleFormat, 14));
            cell.addView(label(date, calendar.bottomFormat, 18));
            final int position = i;
            // Only a tap selects a day and calls onDateSelected here, whereas in
            // HorizontalCalendar a scroll that settles also selects the day snapped to the middle
            // and reports it.
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (calendar.getCalendarListener() != null)
                        calendar.getCalendarListener().onDateSelected((Calendar) calendar.dates.get(position).clone(), position);
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
            if (selected < 0 && date.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) selected = i;
        }
        select(Math.max(selected, 0));
    }

    private TextView label(Calendar date, String format, int sp) {
        TextView text = new TextView(getContext());
        text.setText(new SimpleDateFormat(format, Locale.getDefault()).format(date.getTime()));
        text.setTextSize(sp);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine();
        return text;
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < row.getChildCount(); i++) {
            LinearLayout cell = (LinearLayout) row.getChildAt(i);
            cell.setBackgroundColor(i == position ? 0x22000000 : Color.TRANSPARENT);
            for (int j = 0; j < cell.getChildCount(); j++) {
                TextView text = (TextView) cell.getChildAt(j);
                text.setTextColor(i == position ? Color.BLACK : Color.GRAY);
                text.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
        centerPending = true;
        requestLayout();
    }

    private int cellWidth(int width) {
        return width / Math.max(calendar == null ? 1 : calendar.datesNumberOnScreen, 1);
    }

    // Each cell is a fixed share of the view's width.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int cell = cellWidth(MeasureSpec.getSize(widthMeasureSpec));
        for (int i = 0; i < row.getChildCount(); i++) row.getChildAt(i).getLayoutParams().width = cell;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // The selected cell is scrolled to the middle once the cells are laid out.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!centerPending || getWidth() == 0) return;
        centerPending = false;
        int cell = cellWidth(getWidth());
        scrollTo(Math.max(0, selected * cell - (getWidth() - cell) / 2), 0);
    }
}
