/*
 * Estimates a fare range for a trip between a chosen start time and an end time that falls either
 * later today or tomorrow. onCreate wires every widget. The day spinner sets the static day flag
 * to 1 or 2, and the start and end time pickers store their picks in the sel_* and temp_* fields
 * and show them as padded text. The calculate button reads those fields and day, then works out
 * hour counts, night multipliers and charges from Constants. The expected order is day, start,
 * end, then calculate: choosing a new day or start clears the end text and any shown fare, and
 * calculate refuses to run until both time fields hold text.
 */
package minerix.callsikandar;

import android.app.TimePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.minerix.utils.Constants;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * All working state lives in fields because the anonymous listeners set up in onCreate read and
 * write it between separate user actions.
 */
public class FareCalculatorActivity extends AppCompatActivity {

    TextView calFare, tvEstimateFare;
    EditText etStartTime, etEndTime;
    Spinner spinnerEndDay;
    RelativeLayout rlCalculateFare;
    Calendar cal;
    /**
     * Holds the day of the month after onCreate, then 1 for an end later today or 2 for an end
     * tomorrow once the spinner listener runs. Being static, it is shared by every instance of
     * this activity.
     */
    static int day = 0;
    int month, year;
    /**
     * Hour and minute each picker dialog opens at. They start as the current time and are then
     * replaced by the last pick, whether it was accepted or not.
     */
    int temp_hour_start = 0, temp_min_start = 0, temp_hour_end = 0, temp_min_end = 0;
    TimePickerDialog timePickerDialogStart;
    TimePickerDialog timePickerDialogEnd;
    /**
     * Outputs of the last calculation, overwritten by each branch that uses them. hour_difference
     * counts billable hours beyond the fixed block, and hour_difference2 counts daytime hours on
     * the following day.
     */
    static int fare = 0, fare2 = 0, fare3 = 0, hour_difference = 0, hour_difference2 = 0;
    /**
     * night_factor is reassigned on every calculation. night_factor2 stays 1 and night_factor3
     * stays 1.5, because nothing in this class assigns them again.
     */
    static double night_factor = 1, night_factor2 = 1, night_factor3 = 1.5;
    /**
     * Picked hours run 0 to 23 and minutes 0 to 59. A refused end pick resets sel_hour_end and
     * sel_min_end to 0, and sel_hour_end2, sel_min_end2 and sel_hour_start_2nd_day are derived
     * only during calculation.
     */
    int sel_hour_start = 0, sel_min_start = 0, sel_hour_end = 0, sel_min_end = 0, sel_hour_end2 = 0, sel_min_end2 = 0, sel_hour_start_2nd_day = 0;
    /**
     * Two-digit texts shown in the time fields, built from the same picks as the sel_* ints.
     */
    String selected_hour_end, selected_minute_end, selected_minute_start, selected_hour_start;
    int sel_day, sel_month, sel_year;      // calendar values

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById looks views up in it, and
        // the views must exist before listeners are attached below.
        setContentView(R.layout.activity_fare_calculator);
        initView();
        setUpToolbar();
        cal = Calendar.getInstance();
        // Calendar.DATE gives the day of the month, so day briefly holds a value such as 17 until
        // the spinner listener replaces it.
        day = cal.get(Calendar.DATE);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);
        ArrayList<String> days = new ArrayList<>();
        days.add("Today");
        days.add("Tomorrow");
        // The list holds exactly two labels, so position 0 means today and position 1 means
        // tomorrow.
        ArrayAdapter adapter_days = new ArrayAdapter(FareCalculatorActivity.this, R.layout.spinner_item, days);
        adapter_days.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerEndDay.setAdapter(adapter_days);
        sel_day = day;
        sel_month = month;
        sel_year = year;
        // This listener is the only place where day becomes 1 or 2, and each change also discards
        // the end time and fare.
        spinnerEndDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This local String shadows the static int day, which is why the assignments below
                // qualify the field with the class name.
                String day = parent.getItemAtPosition(position).toString();
                if (day == "Today") {
                    // With today chosen, start and end fall on the same date, so the end picker
                    // below enforces end after start.
                    FareCalculatorActivity.day = 1;
                    // An end time already entered was validated under the other day choice, so it
                    // and the shown fare are cleared and must be entered again.
                    etEndTime.setText("");
                    calFare.setText("");
                    tvEstimateFare.setVisibility(View.GONE);
                } else if (day == "Tomorrow") {
                    FareCalculatorActivity.day = 2;
                    etEndTime.setText("");
                    calFare.setText("");
                    tvEstimateFare.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Both pickers first open at the current time; later they reopen at whatever was last
        // picked.
        final Calendar mcurrentTime = Calendar.getInstance();
        final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        final int minute = mcurrentTime.get(Calendar.MINUTE);
        temp_hour_end = hour;
        temp_min_end = minute;
        temp_hour_start = hour;
        temp_min_start = minute;
        etStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {
                // A fresh dialog is built on every tap, so it opens at the current temp_* values.
                // Passing false shows a 12-hour picker, but the callback still reports hours as 0
                // to 23.
                timePickerDialogStart = new TimePickerDialog(FareCalculatorActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Saved before validation, so even a refused start becomes the dialog's
                        // next opening time.
                        temp_min_start = selectedMinute;
                        temp_hour_start = selectedHour;
                        // Dividing by 10 gives 0 only for hours 0 to 9, which get a leading zero:
                        // 7 becomes "07" while 14 stays "14". The minute test below works the same
                        // way.
                        if (selectedHour / 10 == 0) {
                            sel_hour_start = selectedHour;
                            selected_hour_start = "0" + selectedHour;
                        } else {
                            sel_hour_start = selectedHour;
                            selected_hour_start = "" + selectedHour;
                        }
                        if (selectedMinute / 10 == 0) {
                            selected_minute_start = "0" + selectedMinute;
                            sel_min_start = selectedMinute;
                        } else {
                            selected_minute_start = "" + selectedMinute;
                            sel_min_start = selectedMinute;
                        }
                            // Only the hour decides here, because picker minutes are never
                            // negative. A pick at 4:59 is refused, but the sel_* and temp_* fields
                            // above already hold it, so the start text is cleared and calculate
                            // waits for a new start.
                            if (selectedHour >= 5 && selectedMinute >= 0) {
                            // Any earlier end time was checked against the old start, so both the
                            // end and the fare are cleared.
                            etStartTime.setText(selected_hour_start + ":" + selected_minute_start);
                            etEndTime.setText("");
                            calFare.setText("");
                        } else {
                            etStartTime.setText("");
                            calFare.setText("");
                            Toast.makeText(FareCalculatorActivity.this, "Enter time greater than 5:00", Toast.LENGTH_SHORT).show();
                        }
                        // Keeps the dialog's own picker at the chosen time, matching the temp_*
                        // fields set above.
                        timePickerDialogStart.updateTime(selectedHour, selectedMinute);
                    }
                }, temp_hour_start, temp_min_start, false);
                timePickerDialogStart.show();
            }
        });

        etEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {
                timePickerDialogEnd = new TimePickerDialog(FareCalculatorActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Stored even if the pick is refused below, so the next dialog reopens at
                        // the refused time.
                        temp_hour_end = selectedHour;
                        temp_min_end = selectedMinute;
                        if (selectedHour / 10 == 0) {
                            selected_hour_end = "0" + selectedHour;
                            sel_hour_end = selectedHour;
                        } else {
                            selected_hour_end = "" + selectedHour;
                            sel_hour_end = selectedHour;
                        }
                        if (selectedMinute / 10 == 0) {
                            sel_min_end = selectedMinute;
                            selected_minute_end = "0" + selectedMinute;
                        } else {
                            sel_min_end = selectedMinute;
                            selected_minute_end = "" + selectedMinute;
                        }
                        // Only a same-day trip is checked here. With day 2, any end time is
                        // accepted because it falls on the next date.
                        if (day == 1) {
                            // The end must be strictly later than the start. With a start of
                            // 10:30, an end of 10:15, 10:30 or 9:50 is refused, while 10:45 or
                            // 11:00 is accepted. The test reads sel_hour_start and sel_min_start,
                            // which hold the last start pick even if that pick was refused.
                            if (sel_hour_start >= sel_hour_end) {
                                if (sel_hour_start == sel_hour_end) {
                                    if (sel_min_start >= sel_min_end) {
                                        Toast.makeText(FareCalculatorActivity.this, "End time should be greater than Start time", Toast.LENGTH_SHORT).show();
                                        etEndTime.setText("");
                                        // A refused end zeroes the numeric fields and empties the
                                        // text, so the calculate button's text check blocks any
                                        // use of the refused value.
                                        sel_min_end = 0;
                                        sel_hour_end = 0;
                                        selected_hour_end = "";
                                        selected_minute_end = "";
                                    } else
                                        etEndTime.setText(selected_hour_end + ":" + selected_minute_end);
                                } else {
                                    etEndTime.setText("");
                                    sel_min_end = 0;
                                    sel_hour_end = 0;
                                    selected_hour_end = "";
                                    selected_minute_end = "";
                                    Toast.makeText(FareCalculatorActivity.this, "End time should be greater than Start time", Toast.LENGTH_SHORT).show();
                                }
                            } else
                                etEndTime.setText(selected_hour_end + ":" + selected_minute_end);
                        } else
                            etEndTime.setText(selected_hour_end + ":" + selected_minute_end);
                        // Any end change invalidates a shown fare, on both the accepted and the
                        // refused paths.
                        calFare.setText("");
                        tvEstimateFare.setVisibility(View.GONE);
                        timePickerDialogEnd.updateTime(selectedHour, selectedMinute);
                    }
                }, temp_hour_end, temp_min_end, false);
                timePickerDialogEnd.show();
            }
        });

        rlCalculateFare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field texts are checked, not the sel_* values. A refused start empties
                // the start text, so this guard holds until both fields are set again.
                if (etStartTime.getText().toString().length() != 0 && etEndTime.getText().toString().length() != 0) {
                    // Derived values used by later branches. Example: an end of 14:55 gives
                    // sel_hour_end2 = 15 and sel_min_end2 = (55 + 10) % 60 = 5.
                    sel_hour_end2 = sel_hour_end + 1;
                    sel_min_end2 = (sel_min_end + 10) % 60;
                    // Only day values 1 and 2 are handled. If day holds anything else, such as a
                    // larger day of the month left from onCreate, no branch runs and the fare text
                    // stays as it was.
                    if (day == 1) {
                        // The night rate applies when the end is 22:41 or later. The first test
                        // covers 22:41 to 22:59 and 23:41 to 23:59, and the second covers every
                        // time from 23:00 on; an end of 22:30 keeps a factor of 1.
                        if (sel_hour_end >= 22 && sel_min_end >= 41) {
                            night_factor = 1.5;
                        } else if (sel_hour_end >= 23) {
                            night_factor = 1.5;
                        } else {
                            night_factor = 1;
                        }
                        // Only whole hours are compared here, so a start of 10:50 and an end of
                        // 11:05 count as a 1-hour gap. Any gap below fixed_hours is charged just
                        // the fixed charge, scaled by the night factor.
                        if (sel_hour_end - sel_hour_start < Constants.fixed_hours) {
                            fare = (int) (Constants.fixed_charges * night_factor);
                            // The lower figure is fare and the upper one is 1.2 times fare, cut to
                            // an int: a fare of 255 shows 255 to 306. The backtick is drawn with
                            // the font set in initView.
                            calFare.setText("Total Fare : ` " + fare + " - ` " + (int) (1.2 * fare) + "/-");
                        } else if (sel_hour_end - sel_hour_start == Constants.fixed_hours) {
                            // This branch is taken for start minutes 51 to 59. Then sel_min_start
                            // + 10 is 61 to 69, above any end minute, so the first inner branch,
                            // the fixed charge alone, is the one reached.
                            if (sel_min_start + 10 > 60) {
                                sel_min_end2 = (sel_min_end + 10) % 60;
                                if (sel_min_end <= sel_min_start + 10) {
                                    fare = (int) (Constants.fixed_charges * night_factor);
                                    calFare.setText("Total Fare : ` " + fare + " - ` " + (int) (1.2 * fare) + "/-");
                                } else {
                                    fare = (int) ((Constants.fixed_charges + Constants.fixed_hour_charges) * night_factor);
                                    calFare.setText("Total Fare : ` " + fare + " - ` " + (int) (1.2 * fare) + "/-");
                                }
                            } else if (sel_min_end <= sel_min_start + 10) {
                                // Example of the grace rule: a start of 9:20 makes the limit 30.
                                // An end minute of 30 is billed only the fixed charge, while 31
                                // adds one fixed_hour_charges.
                                fare = (int) (Constants.fixed_charges * night_factor);
                                calFare.setText("Total Fare : ` " + fare + " - ` " + (int) (1.2 * fare) + "/-");
                            } else {
                                fare = (int) ((Constants.fixed_charges + Constants.fixed_hour_charges) * night_factor);
                                calFare.setText("Total Fare : ` " + fare + " - ` " + (int) (1.2 * fare) + "/-");
                            }

                        } else if ((sel_hour_end2 - sel_hour_start == Constants.fixed_hours + 1)) {
                            if (sel_min_end2 <= sel_min_start + 10) {
                                fare = (int) (Constants.fixed_charges * night_factor);
                                calFare.setText("Total Fare : ` " + fare + " - ` " + (int) (1.2 * fare) + "/-");
                            } else {
                                fare = (int) ((Constants.fixed_charges + Constants.fixed_hour_charges) * night_factor);
                                calFare.setText("Total Fare : ` " + fare + " - ` " + (int) (1.2 * fare) + "/-");
                            }

                        } else if (sel_hour_end - sel_hour_start > Constants.fixed_hours) {
                            // For a gap above fixed_hours, each hour beyond the block is billed,
                            // plus one more when the end minute passes the 10-minute grace. For
                            // start minutes 51 to 59 the limit is 61 to 69, while sel_min_end2 is
                            // always 0 to 59, so the first inner branch is taken.
                            if (sel_min_start + 10 > 60) {
                                if (sel_min_end2 <= sel_min_start + 10) {
                                    hour_difference = sel_hour_end - sel_hour_start - Constants.fixed_hours;
                                    fare = (int) ((Constants.fixed_charges + hour_difference * Constants.fixed_hour_charges) * night_factor);
                                    calFare.setText("Total Fare : ` " + fare + " - ` " + (int) (1.2 * fare) + "/-");
                                } else {
                                    hour_difference = sel_hour_end - sel_hour_start - (Constants.fixed_hours - 1);
                                    fare = (int) ((Constants.fixed_charges + hour_difference * Constants.fixed_hour_charges) * night_factor);
                                    calFare.setText("Total Fare : ` " + fare + " - ` " + (int) (1.2 * fare) + "/-");
                                }
                            } else if (sel_min_end <= sel_min_start + 10) {
                                // Example: a start of 10:20 and an end fixed_hours + 2 hours later
                                // at :25 gives hour_difference = 2, since 25 is within the limit
                                // of 30. Ending at :40 instead subtracts fixed_hours - 1 below,
                                // giving 3.
                                hour_difference = sel_hour_end - sel_hour_start - (Constants.fixed_hours);
                                fare = (int) ((Constants.fixed_charges + hour_difference * Constants.fixed_hour_charges) * night_factor);
                                calFare.setText("Total Fare : ` " + fare + " - ` " + (int) (1.2 * fare) + "/-");
                            } else {
                                hour_difference = sel_hour_end - sel_hour_start - (Constants.fixed_hours - 1);
                                fare = (int) ((Constants.fixed_charges + hour_difference * Constants.fixed_hour_charges) * night_factor);
                                calFare.setText("Total Fare : ` " + fare + " - ` " + (int) (1.2 * fare) + "/-");
                            }
                        }
                    } else if (day == 2) {
                        // Hours from the start hour up to midnight: a start at 20:xx gives 4.
                        // Adding the end hour gives the whole-hour span across midnight.
                        sel_hour_start_2nd_day = 24 - sel_hour_start;
                        // Ends from 00:00 through 05:59 carry the 1.5 night factor. Later ends
                        // reset it to 1, but the branches for ends after 5 use night_factor3 and
                        // night_factor2 instead.
                        if (sel_hour_end <= 5) {
                            night_factor = 1.5;
                        } else {
                            night_factor = 1;
                        }
                        // The two tests below are separate ifs, so both can run, and the second
                        // then overwrites the text. With a start of 20:30, an end of 5:05 runs
                        // only the first, 5:35 runs both and shows the second, and 5:45 runs only
                        // the second. One of them always runs, because an end minute above
                        // sel_min_start + 10 is always above 10.
                        if (sel_hour_end == 5) {
                            if (sel_min_end <= sel_min_start + 10) {
                                hour_difference = sel_hour_start_2nd_day + sel_hour_end - Constants.fixed_hours;
                                fare = (int) ((Constants.fixed_charges + hour_difference * Constants.fixed_hour_charges) * night_factor);
                                calFare.setText("Total Fare : ` " + fare + " - ` " + (int) (1.2 * fare) + "/-");
                            }
                            // For ends past 5:10, fare2 (the fixed charge times night_factor2,
                            // which is 1) is added on top of the night fare.
                            if (sel_min_end > 10) {
                                hour_difference = sel_hour_start_2nd_day + sel_hour_end - Constants.fixed_hours;
                                fare = (int) ((Constants.fixed_charges + hour_difference * Constants.fixed_hour_charges) * night_factor);
                                fare2 = (int) (Constants.fixed_charges * night_factor2);
                                calFare.setText("Total Fare : ` " + (fare + fare2) + " - `" + (int) ((fare + fare2) * 1.2) + "/-");
                            }
                        } else if (sel_hour_end < 5) {
                            // Same grace rule as the same-day case. Example: a start of 21:15 and
                            // an end of 2:30 give a span of 3 + 2 = 5 hours; 30 is past the limit
                            // of 25, so fixed_hours - 1 is subtracted and one more hour is billed.
                            if (sel_min_end <= sel_min_start + 10) {
                                hour_difference = sel_hour_start_2nd_day + sel_hour_end - Constants.fixed_hours;
                                fare = (int) ((Constants.fixed_charges + hour_difference * Constants.fixed_hour_charges) * night_factor);
                                calFare.setText("Total Fare : ` " + fare + " - ` " + (int) (1.2 * fare) + "/-");
                            } else {
                                hour_difference = sel_hour_start_2nd_day + sel_hour_end - (Constants.fixed_hours - 1);
                                fare = (int) ((Constants.fixed_charges + hour_difference * Constants.fixed_hour_charges) * night_factor);
                                calFare.setText("Total Fare : ` " + fare + " - ` " + (int) (1.2 * fare) + "/-");
                            }
                        } else if (sel_hour_end > 5 && (sel_min_end >= 0) && sel_hour_end <= 9)                    //6,7,8,9
                        {
                            // Covers ends at 6 to 9 o'clock. Each case subtracts one less than the
                            // end hour, so hour_difference always comes to sel_hour_start_2nd_day
                            // + 1; a start at 22:xx gives 3. That night part is scaled by
                            // night_factor3, and fare2 adds a fixed charge at factor 1.
                            switch (sel_hour_end) {
                                case 6:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 5;
                                    break;
                                case 7:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 6;
                                    break;
                                case 8:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 7;
                                    break;
                                case 9:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 8;
                                    break;
                            }
                            // Exactly one of these three branches applies: ends before 9:00 and
                            // from 9:00 to 9:10 show fare + fare2, while ends from 9:11 to 9:59
                            // also add fare3.
                            if (sel_hour_end == 9 && sel_min_end <= 10) {
                                fare = (int) ((Constants.fixed_charges + hour_difference * Constants.fixed_hour_charges) * night_factor3);
                                fare2 = (int) (Constants.fixed_charges * night_factor2);
                                calFare.setText("Total Fare : ` " + (fare + fare2) + " - `" + (int) ((fare + fare2) * 1.2) + "/-");
                            } else if (sel_hour_end < 9) {
                                fare = (int) ((Constants.fixed_charges + hour_difference * Constants.fixed_hour_charges) * night_factor3);
                                fare2 = (int) (Constants.fixed_charges * night_factor2);
                                calFare.setText("Total Fare : ` " + (fare + fare2) + " - `" + (int) ((fare + fare2) * 1.2) + "/-");
                            } else if (sel_hour_end == 9 && sel_min_end > 10) {
                                fare = (int) ((Constants.fixed_charges + hour_difference * Constants.fixed_hour_charges) * night_factor3);
                                fare2 = (int) (Constants.fixed_charges * night_factor2);
                                // One extra hourly charge at factor 1 for ends past 9:10.
                                fare3 = (int) (Constants.fixed_hour_charges * night_factor2);
                                calFare.setText("Total Fare : ` " + (fare + fare2 + fare3) + " - `" + (int) ((fare + fare2 + fare3) * 1.2) + "/-");
                            }
                        } else if (sel_hour_end > 9) {
                            // Covers ends from 10 to 23 o'clock. Each of those cases gives
                            // hour_difference = sel_hour_start_2nd_day + 1 and hour_difference2 =
                            // end hour - 8, so an end at 13 gives 5.
                            switch (sel_hour_end) {
                                case 6:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 5;
                                    hour_difference2 = sel_hour_end - 8;
                                    break;
                                case 7:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 6;
                                    hour_difference2 = sel_hour_end - 8;
                                    break;
                                case 8:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 7;
                                    hour_difference2 = sel_hour_end - 8;
                                    break;
                                case 9:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 8;
                                    hour_difference2 = sel_hour_end - 8;
                                    break;
                                case 10:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 9;
                                    hour_difference2 = sel_hour_end - 8;
                                    break;
                                case 11:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 10;
                                    hour_difference2 = sel_hour_end - 8;
                                    break;
                                case 12:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 11;
                                    hour_difference2 = sel_hour_end - 8;
                                    break;
                                case 13:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 12;
                                    hour_difference2 = sel_hour_end - 8;
                                    break;
                                case 14:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 13;
                                    hour_difference2 = sel_hour_end - 8;
                                    break;
                                case 15:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 14;
                                    hour_difference2 = sel_hour_end - 8;
                                    break;
                                case 16:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 15;
                                    hour_difference2 = sel_hour_end - 8;
                                    break;
                                case 17:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 16;
                                    hour_difference2 = sel_hour_end - 8;
                                    break;
                                case 18:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 17;
                                    hour_difference2 = sel_hour_end - 8;
                                    break;
                                case 19:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 18;
                                    hour_difference2 = sel_hour_end - 8;
                                    break;
                                case 20:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 19;
                                    hour_difference2 = sel_hour_end - 8;
                                    break;
                                case 21:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 20;
                                    hour_difference2 = sel_hour_end - 8;
                                    break;
                                case 22:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 21;
                                    hour_difference2 = sel_hour_end - 8;
                                    break;
                                case 23:
                                    hour_difference = sel_hour_start_2nd_day + sel_hour_end - 22;
                                    hour_difference2 = sel_hour_end - 8;
                                    break;
                            }
                            // When the end is within 10 minutes past the hour, one fewer daytime
                            // hour is billed. Example: a start of 22:00 and an end of 13:05 bill
                            // fare3 as fixed_hour_charges times 4; an end of 13:20 bills it times
                            // 5 in the else branch.
                            if (sel_min_end <= 10) {
                                fare = (int) ((Constants.fixed_charges + hour_difference * Constants.fixed_hour_charges) * night_factor3);
                                fare2 = (int) (Constants.fixed_charges * night_factor2);
                                fare3 = (int) (Constants.fixed_hour_charges * (hour_difference2 - 1) * night_factor2);
                                calFare.setText("Total Fare : ` " + (fare + fare2 + fare3) + " - `" + (int) ((fare + fare2 + fare3) * 1.2) + "/-");
                            } else {
                                fare = (int) ((Constants.fixed_charges + hour_difference * Constants.fixed_hour_charges) * night_factor3);
                                fare2 = (int) (Constants.fixed_charges * night_factor2);
                                fare3 = (int) ((Constants.fixed_hour_charges * hour_difference2) * night_factor2);
                                calFare.setText("Total Fare : ` " + (fare + fare2 + fare3) + " - `" + (int) ((fare + fare2 + fare3) * 1.2) + "/-");
                            }
                        }
                    }
                } else {
                    // Reached when either field is empty, including after a refused start or end
                    // pick cleared its text.
                    Toast.makeText(FareCalculatorActivity.this, "Please enter time first", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_rest into the toolbar menu and lets the superclass decide the return
        // value.
        getMenuInflater().inflate(R.menu.menu_rest, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in setUpToolbar closes the screen with the same slide animation
            // that onBackPressed uses.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_nothing, R.anim.slide_exit);
                break;

            default:
                break;
        }

        // The home case still reaches this superclass call after finishing.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so these animations replace the default transition for this finish.
        overridePendingTransition(R.anim.slide_nothing, R.anim.slide_exit);
    }

    /**
     * Must run after setContentView and before onCreate attaches the listeners that use these
     * fields.
     */
    private void initView() {
        calFare = (TextView) findViewById(R.id.textViewcalculatedfare);
        tvEstimateFare = (TextView) findViewById(R.id.textViewestimatefare);
        etStartTime = (EditText) findViewById(R.id.editTextstarttime);
        etEndTime = (EditText) findViewById(R.id.editTextendtime);
        spinnerEndDay = (Spinner) findViewById(R.id.spinnerendday);
        rlCalculateFare = (RelativeLayout) findViewById(R.id.relativelayoutsavenewaddress);
        // Loaded from the app assets and applied only to the fare text, so the backtick in the
        // fare string is drawn in this font.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/rupee.ttf");

        calFare.setTypeface(font);
    }

    private void setUpToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        // Must run before getSupportActionBar, which returns the bar set here.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // If actionBar is null, the calls below throw NullPointerException, which the catch
        // swallows, leaving the toolbar without an up arrow or title rather than ending the
        // activity.
        try {
            assert actionBar != null;
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(getString(R.string.fare_calculator));
            actionBar.setDisplayShowTitleEnabled(true);
        } catch (Exception ignore) {

        }
    }
}
