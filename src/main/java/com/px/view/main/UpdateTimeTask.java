/*
 * Computes the current date, time and weekday in the GMT+8 zone in updateInfo, then run writes
 * them to whichever of the three text views are non-null. ended is false after updateInfo and true
 * again once run has applied the texts, so isEnded tells whether the latest computed values have
 * been shown. If run happens before any updateInfo, the texts are null and week is 0.
 */
package com.px.view.main;

import com.chen.iui.ITextView;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class UpdateTimeTask implements Runnable {
    private static final String TAG = "UpdateTimeTask";
    private final TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
    private final ITextView dateView, timeView, weekView;
    private boolean ended = true;
    private String dateText, timeText;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and Saturday (7) to
     * index 6.
     */
    private final String[] weekDays = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    private int week;

    public UpdateTimeTask(ITextView dateView, ITextView timeView, ITextView weekView) {
        this.dateView = dateView;
        this.timeView = timeView;
        this.weekView = weekView;
    }

    @Override
    public void run() {
        if (timeView != null)
            timeView.setText(timeText);
        if (dateView != null)
            dateView.setText(dateText);
        if (weekView != null)
            weekView.setText("星期" + weekDays[week]);
        ended = true;
    }

    public void updateInfo() {
        GregorianCalendar c = new GregorianCalendar(timeZone);
        c.setTimeInMillis(TimeTool.currentTimeMillis());
        // Calendar.MONTH counts from zero, so one is added; the day, hour, minute and second are
        // each passed to NumTool.getID with width 2.
        dateText = (c.get(Calendar.MONTH) + 1) + "月" + NumTool.getID(c.get(Calendar.DATE), 2) + "日";
        timeText = NumTool.getID(c.get(Calendar.HOUR_OF_DAY), 2) + ":"
                + NumTool.getID(c.get(Calendar.MINUTE), 2) + ":"
                + NumTool.getID(c.get(Calendar.SECOND), 2);
        week = c.get(Calendar.DAY_OF_WEEK) - 1;
        ended = false;
    }

    public boolean isEnded() {
        return ended;
    }

    @Override
    public String toString() {
        return "更新时间@" + hashCode();
    }
}
