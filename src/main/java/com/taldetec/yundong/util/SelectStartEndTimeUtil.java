/*
 * Fills a begin/end pair of date fields with a default range ending today, and opens a date picker
 * that writes a chosen day back into one of the fields. The picker rejects a start after the end
 * or an end before the start. Both methods use the same yyyy/MM/dd text, so the fields must hold
 * that format for selectDate to parse and compare them.
 */
package com.taldetec.yundong.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SelectStartEndTimeUtil {

	public static final String TAG = SelectStartEndTimeUtil.class.getSimpleName();
	
	public static void initShowDate(EditText et_date_begin, EditText et_date_end) {
		// 得到当前的日期，包括年，月和日
		final Calendar c = Calendar.getInstance();
		int eyear = c.get(Calendar.YEAR);
		int emonth = c.get(Calendar.MONTH);
		int eday = c.get(Calendar.DAY_OF_MONTH);

		int byear = eyear;
		int bmonth = emonth;
		// For days 2 to 7 this is zero or negative, and the lenient GregorianCalendar rolls it
		// back into the previous month: day 3 gives -4, which resolves to the 24th of a 28-day
		// previous month, seven days earlier.
		int bday = eday - 7;
		// On the first of a month the begin date is instead the last day of the previous month;
		// month -1 in January normalizes to December of the prior year.
		if (eday == 1) {
			Calendar lastMonth = new GregorianCalendar(c.get(Calendar.YEAR),
					c.get(Calendar.MONTH) - 1, 1);
			byear = lastMonth.get(Calendar.YEAR);
			bmonth = lastMonth.get(Calendar.MONTH);
			bday = lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH);

		}

		Calendar bca = new GregorianCalendar(byear, bmonth, bday);
		Calendar eca = new GregorianCalendar(eyear, emonth, eday);

		Date bdate = bca.getTime();
		Date edate = eca.getTime();

		// 将日期格式化，得到一个字符串
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

		String strDateBegin = dateFormat.format(bdate);
		String strDateEnd = dateFormat.format(edate);

		// 一览_从
		et_date_begin.setText(strDateBegin);
		// 一览_至
		et_date_end.setText(strDateEnd);

	}

	public static void selectDate(final Activity aty,
			final EditText et_date_begin, final EditText et_date_end,
			String timeDateStr, final boolean isStartTime) {
		// 日期格式器
		final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");

		Date date;
		try {
			date = mSimpleDateFormat.parse(timeDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			// Text that cannot be parsed ends the call without showing any dialog.
			return;
		}

		final Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		// 创建日期选择对话框，初始显示已选的日期
		DatePickerDialog mDatePickerDialog = new DatePickerDialog(aty,
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// 设置ca的内容为拾取到的日期
						Calendar ca = new GregorianCalendar(year, monthOfYear,
								dayOfMonth);

						Date date = ca.getTime();
						String strDate = mSimpleDateFormat.format(date);
						if (isStartTime) {
							String strE = et_date_end.getText().toString();
							// Plain string comparison orders the days correctly because every
							// yyyy/MM/dd field is fixed width and zero padded, so month 09 sorts
							// before month 10.
							int result = strDate.compareTo(strE);
							LogUtil.d(TAG, "\ue78a result:" + result);
							if (result > 0) {
								Toast.makeText(aty, "开始时间不能大于结束时间",
										Toast.LENGTH_SHORT).show();
							} else {
								// 一览_从
								et_date_begin.setText(strDate);
							}
						} else {
							String strB = et_date_begin.getText().toString();
							int result = strDate.compareTo(strB);
							if (result < 0) {
								Toast.makeText(aty, "结束时间不能小于开始时间",
										Toast.LENGTH_SHORT).show();
							} else {
								// 一览_至
								et_date_end.setText(strDate);
							}
						}
					}
				},
				ca.get(Calendar.YEAR), ca.get(Calendar.MONTH),
				ca.get(Calendar.DAY_OF_MONTH));
		mDatePickerDialog.show();
	}
}
