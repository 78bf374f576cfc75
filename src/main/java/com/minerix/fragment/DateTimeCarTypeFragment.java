/*
 * Lets the user pick a transmission type, a booking date and a booking time, writing each choice
 * into the shared Constants fields cartype, date and time as soon as it is made. onCreateView
 * restores these from the fragment arguments "cartype", "date" and "time". When the date or time
 * is empty it defaults to tomorrow and the current time. It builds a date picker bounded to
 * roughly a week from today. Picking a new date clears the time, so the time must be chosen after
 * the date. When the chosen date is today, the time picker rejects times less than an hour ahead.
 * The sel_* fields carry the current picks between listeners and seed each dialog.
 */
package com.minerix.fragment;

import minerix.callsikandar.R;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import com.minerix.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeCarTypeFragment extends Fragment  {
    RadioButton rbAutomatic, rbManual;
    RadioGroup radioGroup;
    EditText etDate,etTime;
    /**
     * cal holds the moment the view was created; cal2 is refreshed on every time pick.
     */
    Calendar cal,cal2;
    /**
     * sel_month is zero-based like Calendar.MONTH, while the displayed text uses 1 to 12; the *2
     * fields describe today at the time of a time pick.
     */
    int year, month, day,year2, month2, day2,sel_day,sel_month,sel_year,sel_hour,sel_min;
    DatePickerDialog datePickerDialog;
    SimpleDateFormat dateFormatter;
    /**
     * selected_hour and selected_minute hold two-digit strings; sel_date is the chosen date as
     * dd/MM/yyyy text.
     */
    String sel_date,saved_date,saved_time,selected_minute,selected_hour;
    TimePickerDialog timePickerDialog;
    int option;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_date_time_cartype, null);
        initView(v);
        // The listener is registered before the saved type is restored below, so checking a button
        // there also writes Constants.cartype: 1 for automatic, 2 for manual.
        radioGroup.setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (RadioGroup group, int checkedId) {
                // find which radio button is selected
                switch (checkedId) {
                    case R.id.radioButtonautomatic:
                        Constants.cartype = 1;
                        break;
                    case R.id.radioButtonmanual:
                        Constants.cartype = 2;
                        break;
                    default:
                        break;
                }
            }
        });
        // 0 unchecks both buttons, 1 or 2 checks the matching one, and any other value leaves the
        // buttons as inflated.
        option = getArguments().getInt("cartype");
        switch (option) {
            case 0:
                rbAutomatic.setChecked(false);
                rbManual.setChecked(false);
                break;
            case 1:
                rbAutomatic.setChecked(true);
                break;
            case 2:
                rbManual.setChecked(true);
                break;
            default:
                break;
        }

        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);
        sel_day = day;
        sel_month = month;
        sel_year = year;
        // Locale.US keeps the digits ASCII, so the dd/MM/yyyy text can later be split and parsed
        // back into numbers.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        saved_date = getArguments().getString("date");
        saved_time = getArguments().getString("time");
        // A missing "date" argument makes equals throw; an empty string means no saved date.
        if(saved_date.equals("")){
            // no saved date: default to tomorrow
            Calendar newDate3 = Calendar.getInstance();
            // Calendar.set is lenient, so day+1 past the end of a month rolls over: the 31st of a
            // 31-day month becomes the 1st of the next.
            newDate3.set(year, month, day+1);
            sel_day = day+1;
            sel_month = month;
            sel_year = year;
            etDate.setText(dateFormatter.format(newDate3.getTime()));
            Constants.date = dateFormatter.format(newDate3.getTime());
        }else {
            String[] datearray;
            // Each part is parsed separately, so a bad piece keeps today's value for that part
            // only; a day of 05 and a month of 03 give sel_day 5 and sel_month 2.
            datearray = saved_date.split("/");
            try {
                sel_day = Integer.parseInt(datearray[0]);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                sel_month = Integer.parseInt(datearray[1])-1;
            }
            catch (Exception e){
                e.printStackTrace();
            }
            try {
                sel_year = Integer.parseInt(datearray[2]);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Only this branch sets sel_date, and unlike the default branch it does not write
            // Constants.date.
            sel_date = saved_date;
            etDate.setText(saved_date);
        }

        if(saved_time.equals("")){
            // no saved time: default to the current time
            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            sel_hour = hour;
            sel_min = minute;
            // hour / 10 is 0 only for single digits, so 7 becomes "07" while 14 stays "14".
            if ((hour / 10) == 0) {
                selected_hour = "0" + hour;
            } else
                selected_hour = "" + hour;

            if ((minute / 10) == 0) {
                selected_minute = "0" + minute;
            } else
                selected_minute = "" + minute;
            etTime.setText(selected_hour + ":" + selected_minute);
            Constants.time = selected_hour + ":" + selected_minute;
        }else{
            String[] timearray;
            // "09:30" gives sel_hour 9 and sel_min 30; if parsing fails, the fields keep whatever
            // they already held, which is 0 for a fresh fragment.
            timearray = saved_time.split(":");
            try {
                sel_hour = Integer.parseInt(timearray[0]);
                sel_min = Integer.parseInt(timearray[1]);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Constants.time is not written on this path, only the field text.
            etTime.setText(saved_time);
        }

        // One Calendar is shared by the date listener and reused for every pick.
        final Calendar newDate3 = Calendar.getInstance();
        // The picker opens on the restored sel_* date.
        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                sel_day = dayOfMonth;
                sel_month = monthOfYear;
                sel_year = year;
                newDate3.set(year, monthOfYear, dayOfMonth);
                etDate.setText(dateFormatter.format(newDate3.getTime())); //set date here
                Constants.date = dateFormatter.format(newDate3.getTime());
                // The time is cleared because the one-hour check depends on whether the chosen
                // date is today.
                etTime.setText("");
                Constants.time = "";
            }
        },sel_year, sel_month, sel_day);
        Date d = null;
        Date d2 = null;
        // Formatting and then parsing through dd/MM/yyyy drops the time of day, so d is midnight
        // today and d2 is midnight seven days ahead.
        SimpleDateFormat sdf =   new SimpleDateFormat("dd/MM/yyyy");
        Calendar newDate;
        try {
            newDate = Calendar.getInstance();
            newDate.set(year, month, day);
            Calendar newDate2 = Calendar.getInstance();
            // Lenient set also rolls day+7 into the next month or year when needed.
            newDate2.set(year, month, day+7);
            d = sdf.parse(dateFormatter.format(newDate.getTime()));
            d2 = sdf.parse(dateFormatter.format(newDate2.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        datePickerDialog.getDatePicker().setMinDate(d.getTime());

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The upper bound is pulled earlier by 360000 ms for each hour elapsed today; at hour 10
        // that is 3,600,000 ms before midnight seven days ahead.
        long currenttimeinmilllis = 360000 * hour;
        datePickerDialog.getDatePicker().setMaxDate(d2.getTime()-currenttimeinmilllis);

        // Each tap captures the current hour and minute for the one-hour check, then opens a
        // 12-hour picker starting at sel_hour and sel_min.
        etTime.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                final int minute = mcurrentTime.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Same zero padding as above, so "HH:mm" text is always two digits per
                        // part.
                        if ((selectedHour / 10) == 0) {
                            selected_hour = "0" + selectedHour;
                        } else
                            selected_hour = "" + selectedHour;

                        if ((selectedMinute / 10) == 0) {
                            selected_minute = "0" + selectedMinute;
                        } else
                            selected_minute = "" + selectedMinute;

                        // Builds today's date as padded dd/MM/yyyy text so it can be compared as a
                        // string with the chosen date in the same form.
                        cal2 = Calendar.getInstance();
                        day2 = cal2.get(Calendar.DAY_OF_MONTH);
                        month2 = cal2.get(Calendar.MONTH) + 1;
                        year2 = cal2.get(Calendar.YEAR);
                        sel_hour = selectedHour;
                        sel_min = selectedMinute;

                        String daytemp,monthtemp,sel_daytemp,sel_monthtemp;
                        if ((day2 / 10) == 0) {
                            daytemp = "0" + day2;
                        } else
                            daytemp = "" + day2;

                        if ((month2 / 10) == 0) {
                            monthtemp = "0" + month2;
                        } else
                            monthtemp = "" + month2;
                        if ((sel_day / 10) == 0) {
                            sel_daytemp = "0" + sel_day ;
                        } else
                            sel_daytemp = "" + sel_day ;

                        // Adding one converts the zero-based sel_month back to 1 to 12 before
                        // padding.
                        if (((sel_month+1) / 10) == 0) {
                            sel_monthtemp = "0" + (sel_month+1) ;
                        } else
                            sel_monthtemp = "" + (sel_month+1) ;
                        String temp_date = daytemp + "/" + monthtemp + "/" + year2;
                        sel_date = sel_daytemp+"/"+sel_monthtemp+"/"+sel_year;
                        // for today, the time must be at least one hour after now
                        if (temp_date.equalsIgnoreCase(sel_date)) {
                            // With now at 14:20, picking 16:00 passes this first test; 15:25
                            // passes the equal-hour branch because 25 is above 19; 15:10 fails
                            // because 10 is below 20; 14:50 falls to the final rejection.
                            if (!(Integer.parseInt(selected_hour) <= (hour + 1))) {
                                etTime.setText(selected_hour + ":" + selected_minute);
                                Constants.time = selected_hour + ":" + selected_minute;
                            } else {
                                if (((Integer.parseInt(selected_hour) == (hour + 1)) && (Integer.parseInt(selected_minute) < (minute)))) {
                                    Toast.makeText(getActivity(), "Please select atleast 1 hour after the current time ", Toast.LENGTH_SHORT).show();
                                    etTime.setText("");
                                    Constants.time = "";
                                } else if (((Integer.parseInt(selected_hour) == (hour + 1)) && (Integer.parseInt(selected_minute) > (minute - 1)))) {
                                    etTime.setText(selected_hour + ":" + selected_minute);
                                    Constants.time = selected_hour + ":" + selected_minute;

                                } else {
                                    Toast.makeText(getActivity(), "Please select atleast 1 hours after the current time ", Toast.LENGTH_SHORT).show();
                                    etTime.setText("");
                                    Constants.time = "";
                                }
                            }
                        } else {
                            etTime.setText(selected_hour + ":" + selected_minute);
                            Constants.time = selected_hour + ":" + selected_minute;
                        }
                        // Keeps the dialog's own display in step with the picked time.
                        timePickerDialog.updateTime(selectedHour, selectedMinute);
                    }
                }, sel_hour, sel_min, false);
                timePickerDialog.show();
            }
        });

        etDate.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                datePickerDialog.show();
            }
        });

        return v;
    }

    /**
     * Binds the views the listeners use, so it must run before any listener is attached in
     * onCreateView.
     */
    private void initView(View v) {
        rbAutomatic = (RadioButton)v.findViewById(R.id.radioButtonautomatic);
        rbManual = (RadioButton)v.findViewById(R.id.radioButtonmanual);
        radioGroup = (RadioGroup) v.findViewById(R.id.radiogroup8);
        etDate = (EditText)v.findViewById(R.id.editTextbookingdate);
        etTime = (EditText)v.findViewById(R.id.editTextbookingtime);

    }
}
