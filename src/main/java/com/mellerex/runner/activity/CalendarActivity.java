/*
 * Activity that shows a month calendar with previous and next buttons and turns touched cells into
 * dates. Button clicks move the CalendarView, then updateTitle rewrites the heading and calls
 * onMonthChanged; cell touches are resolved to a year, 1-based month and day and passed to
 * onDateSelected. Both hooks are empty here so subclasses can override them.
 */
package com.mellerex.runner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellerex.runner.R;
import com.mellerex.runner.view.CalendarView;
import com.mellerex.runner.view.DayCell;

public class CalendarActivity extends AbstractBaseActivity implements CalendarView.OnCellTouchListener {
	private Button prevMonthButton;
	private Button nextMonthButton;
	private TextView dateText;
	
	protected CalendarView calendarView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		calendarView = (CalendarView) findViewById(R.id.calendar);
		calendarView.setOnCellTouchListener(this);

		dateText = (TextView) findViewById(R.id.top_date);
		prevMonthButton = (Button) findViewById(R.id.btn_pre_month);
		prevMonthButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarView.prevMonth();
				updateTitle();
			}
		});

		nextMonthButton = (Button) findViewById(R.id.btn_next_month);
		nextMonthButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarView.nextMonth();
				updateTitle();
			}
		});
		updateTitle();
	}
	
	private void updateTitle() {
		// CalendarView months are 0-based, so 1 is added for the heading and for onMonthChanged;
		// month 0 shows as 1月.
		dateText.setText(String.valueOf(calendarView.getYear()) + "年" + (calendarView.getMonth() + 1) + "月");
		onMonthChanged(calendarView.getYear(), calendarView.getMonth() + 1);
	}

	public void onMonthChanged(int year, int month) {
	}

	@Override
	public void onCellTouch(DayCell cell) {
		int year = calendarView.getYear();
		int month = calendarView.getMonth();
		int day = cell.getDay();

		// a cell of the neighbouring month: low days belong to the next month, high days to the previous one
		if ((cell instanceof CalendarView.OtherMonthCell)) {
			// Example: while showing December (month 11), touching day 3 of a neighbouring-month
			// cell yields January of the next year; touching day 30 while showing January yields
			// December of the previous year.
			if (day < 15) {
				if (month == 11) {
					month = 0;
					year++;
				} else {
					month += 1;
				}
			} else if (month == 0) {
				month = 11;
				year--;
			} else {
				month -= 1;
			}
		}

		// Converts to the 1-based month that onDateSelected receives.
		month++;
		onDateSelected(year, month, day);
	}

	public void onDateSelected(int year, int month, int day) {
	}

}
