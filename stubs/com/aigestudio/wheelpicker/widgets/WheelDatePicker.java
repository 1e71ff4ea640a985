// Stand-in for WheelPicker's WheelDatePicker (com.aigestudio.wheelpicker.widgets): year, month and day wheels;
// the listener hears the date after each turn.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WheelDatePicker extends LinearLayout implements WheelPicker.OnItemSelectedListener {
    /**
     * Years here span only 1900 to the current year, unlike the library's date picker, whose year
     * wheel defaults to 1000 to 3000.
     */
    private static final int MIN_YEAR = 1900;

    public interface OnDateSelectedListener {
        void onDateSelected(WheelDatePicker picker, Date date);
    }

    private final WheelPicker yearPicker, monthPicker, dayPicker;
    private final int maxYear = Calendar.getInstance().get(Calendar.YEAR);
    private int year = maxYear, month = 1, day = 1;
    private OnDateSelectedListener listener;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = addWheel(numbers(MIN_YEAR, maxYear));
        monthPicker = addWheel(numbers(1, 12));
        dayPicker = addWheel(numbers(1, 31));
        refresh();
    }

    private WheelPicker addWheel(List<String> items) {
        WheelPicker wheel = new WheelPicker(getContext());
        wheel.setData(items);
        wheel.setOnItemSelectedListener(this);
        addView(wheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return wheel;
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    public void setYear(int year) {
        this.year = Math.max(MIN_YEAR, Math.min(year, maxYear));
        refresh();
    }

    /** 1 to 12 */
    public void setMonth(int month) {
        this.month = Math.max(1, Math.min(month, 12));
        refresh();
    }

    public void setSelectedDay(int day) {
        this.day = Math.max(1, day);
        refresh();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = Math.min(day, days);
        if (dayPicker.getData().size() != days) {
            dayPicker.setData(numbers(1, days));
        }
        yearPicker.setSelectedItemPosition(year - MIN_YEAR);
        monthPicker.setSelectedItemPosition(month - 1);
        dayPicker.setSelectedItemPosition(day - 1);
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker == yearPicker) {
            year = MIN_YEAR + position;
        } else if (picker == monthPicker) {
            month = position + 1;
        } else {
            day = position + 1;
        }
        refresh();
        if (listener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month - 1, day);
            listener.onDateSelected(this, calendar.getTime());
        }
    }
}
