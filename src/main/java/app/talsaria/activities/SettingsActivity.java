/*
 * Hosts the editable salary settings screen. The activity sets up a toolbar with an up button and
 * adds a SettingsFragment on first creation. Back and up navigation both play the rightward slide
 * animations. The fragment loads four stored values into text fields through NumberFormatter and
 * attaches a ParsingWatcher to each field. Each watcher's parseValue override writes the parsed
 * value back to SalarySettings.
 */
package app.talsaria.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;

import app.talsaria.R;
import app.talsaria.salary.SalarySettings;
import app.talsaria.text.NumberFormatter;
import app.talsaria.text.ParsingWatcher;

import java.text.ParseException;

public class SettingsActivity extends AppCompatActivity
{
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Played after the back navigation so the screen leaves with the mirror of the left slide
        // that ConversionActivity uses to open it.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeActionContentDescription(R.string.action_back);

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would put a second copy in the container.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    new SettingsFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // Navigates to the parent activity declared for this one within the current task
            // instead of only finishing, then applies the same slide as back.
            NavUtils.navigateUpFromSameTask(this);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fragment holding the editable salary settings.
     */
    public static class SettingsFragment extends Fragment
    {
        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            final View rootView =
                    inflater.inflate(R.layout.fragment_settings, container, false);

            // The four watchers below all capture this single SalarySettings instance, so every
            // edit goes through the same object.
            final SalarySettings settings =
                    new SalarySettings(getActivity().getApplicationContext());

            final EditText percentageEmployeeContributions =
                    rootView.findViewById(R.id.percentage_employee_contributions);
            final EditText percentageEmployerContributions =
                    rootView.findViewById(R.id.percentage_employer_contributions);
            final EditText nbHoursWorkedPerWeek =
                rootView.findViewById(R.id.nb_hours_worked_per_week);
            final EditText nbMonthsPaid =
                    rootView.findViewById(R.id.nb_months_paid);

            // Fields are filled before the watchers are attached, so setting the initial text does
            // not write the same values straight back.
            percentageEmployeeContributions.setText(
                    NumberFormatter.format(settings.getEmployeeContributions()));
            percentageEmployerContributions.setText(
                    NumberFormatter.format(settings.getEmployerContributions()));
            nbHoursWorkedPerWeek.setText(
                    NumberFormatter.format(settings.getHoursPerWeek()));
            nbMonthsPaid.setText(NumberFormatter.format(settings.getMonthsPaid()));

            percentageEmployeeContributions
                    .addTextChangedListener(new ParsingWatcher()
                    {
                        @Override
                        public void parseValue(final String value) throws ParseException
                        {
                            // Percentages and hours are parsed as floats through NumberFormatter,
                            // whose ParseException is the checked exception parseValue declares.
                            settings
                                    .setEmployeeContributions(NumberFormatter.parseFloat(value));
                        }
                    });
            percentageEmployerContributions.addTextChangedListener(new ParsingWatcher()
            {
                @Override
                public void parseValue(final String value) throws ParseException
                {
                    settings.setEmployerContributions(NumberFormatter.parseFloat(value));
                }
            });
            nbHoursWorkedPerWeek.addTextChangedListener(new ParsingWatcher()
            {
                @Override
                public void parseValue(final String value) throws ParseException
                {
                    settings.setHoursPerWeek(NumberFormatter.parseFloat(value));
                }
            });
            nbMonthsPaid.addTextChangedListener(new ParsingWatcher()
            {
                @Override
                public void parseValue(final String value)
                {
                    // Integer.parseInt accepts only whole numbers such as "12". Text like "12.5"
                    // or an empty field makes it throw NumberFormatException, which is unchecked,
                    // so this override declares no exception.
                    settings.setMonthsPaid(Integer.parseInt(value));
                }
            });

            return rootView;
        }
    }
}
