/*
 * Reads and writes the app's stored salary parameters and counters in a private preferences file
 * named after the package, with a default for each missing key. Every getter reads the preferences
 * anew, so values written through the setters show up on the next call. The Decimal variants wrap
 * the same values as BigDecimal for the salary models.
 */
package app.talsaria.salary;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigDecimal;

/**
 * SalarySettings wraps a {@link SharedPreferences} instance with type-safe accessors.
 * 
 */
public class SalarySettings
  {
  
    private final Context context;
    private final SharedPreferences prefs;
    
    public SalarySettings(final Context context)
      {
        this.context = context;
        this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
      }
    
    public float getEmployeeContributions()
      {
        // Defaults to 22.5 when nothing is stored.
        return prefs.getFloat("app.talsaria.PERCENTAGE_EMPLOYEE_CONTRIBUTIONS", 22.5F);
      }

    public BigDecimal getEmployeeContributionsDecimal()
      {
        // The float widens to double before conversion, so a value that is exact in binary, such
        // as 22.5, stays exact, while a value like 22.3 carries the float's rounding error into
        // the decimal.
        return BigDecimal.valueOf(getEmployeeContributions());
      }

    public float getEmployerContributions()
      {
        // Defaults to 42; GrossSalary.getEmployerCost uses it.
        return prefs.getFloat("app.talsaria.PERCENTAGE_EMPLOYER_CONTRIBUTIONS", 42.0F);
      }

    public BigDecimal getEmployerContributionsDecimal()
      {
        return BigDecimal.valueOf(getEmployerContributions());
      }

    public float getHoursPerWeek()
      {
        // Defaults to 35 hours.
        return prefs.getFloat("app.talsaria.NB_HOURS_WORKED_PER_WEEK", 35.0F);
      }

    public BigDecimal getHoursPerWeekDecimal()
      {
        return BigDecimal.valueOf(getHoursPerWeek());
      }

    public float getMonthsPaid()
      {
        // Stored as an int (default 12) and returned as a float; the matching setter writes an
        // int, so reading it with getInt matches.
        return prefs.getInt("app.talsaria.NB_OF_MONTHS_PAID", 12);
      }

    public BigDecimal getMonthsPaidDecimal()
      {
        return BigDecimal.valueOf(getMonthsPaid());
      }

    public int getRuns()
      {
        // Defaults to 0 before the first increment.
        return prefs.getInt("app.talsaria.NB_RUNS", 0);
      }

    public void incrementRuns()
      {
        // apply() updates the in-memory value at once and writes it to disk in the background, so
        // the next getRuns already sees the new count.
        final int nbRuns = getRuns();
        prefs.edit().putInt("app.talsaria.NB_RUNS", nbRuns + 1).apply();
      }
    
    public boolean isDonationSuggestionDone()
      {
        return prefs.getBoolean("app.talsaria.DONATION_SUGGESTION_DONE", false);
      }
    
    public void setDonationSuggestionDone()
      {
        // There is no method here that sets it back to false.
        prefs.edit().putBoolean("app.talsaria.DONATION_SUGGESTION_DONE", true).apply();
      }

    public void setEmployeeContributions(final float value)
      {
        prefs.edit().putFloat("app.talsaria.PERCENTAGE_EMPLOYEE_CONTRIBUTIONS", value).apply();
      }

    public void setEmployerContributions(final float value)
      {
        prefs.edit().putFloat("app.talsaria.PERCENTAGE_EMPLOYER_CONTRIBUTIONS", value).apply();
      }

    public void setHoursPerWeek(final float value)
      {
        prefs.edit().putFloat("app.talsaria.NB_HOURS_WORKED_PER_WEEK", value).apply();
      }

    public void setMonthsPaid(final int value)
      {
        prefs.edit().putInt("app.talsaria.NB_OF_MONTHS_PAID", value).apply();
      }
    
  }
