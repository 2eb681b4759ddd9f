/*
 * Shows eight linked salary fields (gross and net, at annual, monthly, daily and hourly rates) and
 * keeps them consistent as the user types in any one of them. Each field has a watcher that parses
 * the typed text and stores it in the gross or net model. The watcher then derives the other model
 * and rewrites every other field, plus the employer cost and minimum wage ratio lines. All
 * watchers share one list of field/watcher pairs and one UpdateLock, which keeps these rewrites
 * from re-entering the watchers. The models are built in onCreate, the fields are wired in
 * onCreateView, and onViewCreated seeds the hourly field, which fires the first full update.
 */
package app.talsaria.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import app.talsaria.R;
import app.talsaria.salary.GrossSalary;
import app.talsaria.salary.NetSalary;
import app.talsaria.salary.SalarySettings;
import app.talsaria.text.NumberFormatter;
import app.talsaria.text.UpdateLock;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * ConversionFragment displays and manages UI for gross-net conversion.
 * 
 */
public class ConversionFragment extends Fragment
  {
    
    /**
     * SalaryWatcher is a TextWatcher that handles the update logic of a provided EditText.
     * 
     */
    private abstract class SalaryWatcher implements TextWatcher
      {
        
        /**
         * Both models are shared by every watcher: a gross watcher writes grossSalary and derives
         * netSalary from it, and a net watcher does the reverse.
         */
        final GrossSalary grossSalary;
        final NetSalary netSalary;
        
        final TextView employerCostView;
        final TextView minimumWageView;
        
        /**
         * Shared with every other watcher; while it is locked, text set by code on other fields is
         * ignored by their watchers.
         */
        final UpdateLock guard;
        
        /**
         * The same list object is given to all watchers and filled only after every watcher
         * exists, so by the time any text change runs the update, iterating it sees all eight
         * pairs.
         */
        final List<Pair<EditText, ? extends SalaryWatcher>> watchers;
        
        SalaryWatcher(final GrossSalary grossSalary, final NetSalary netSalary, final List<Pair<EditText, ? extends SalaryWatcher>> watchers,
            final TextView employerCostView, final TextView minimumWageView, final UpdateLock guard)
          {
            this.grossSalary = grossSalary;
            this.netSalary = netSalary;
            this.watchers = watchers;
            this.employerCostView = employerCostView;
            this.minimumWageView = minimumWageView;
            this.guard = guard;
          }
        
        /**
         * Derives the opposite model (net from gross, or gross from net) after setValue has
         * updated this watcher's own model.
         */
        protected abstract void applyChange();
        
        @Override
        public void afterTextChanged(final Editable s)
          {
          } // noop
        
        /**
         * Returns the model value this watcher's field shows; other watchers call it to refresh
         * this field.
         */
        protected abstract BigDecimal getValue();
        
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
          {
          } // noop
        
        /**
         * Stores the parsed value in this watcher's model, which recomputes that model's other
         * three periods.
         */
        protected abstract void setValue(BigDecimal value);
        
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
          {
            // Locked means this change comes from another watcher's rewrite, so it is skipped
            // rather than recursing through all eight fields.
            if (!guard.locked)
              {
                // do not process empty strings
                if (s.length() == 0)
                  return;
                // The French-locale parser treats only ',' as the decimal separator and stops at a
                // '.', so "12.5" would parse as 12. After the swap it reads "12,5" and gives 12.5,
                // which also lets dot-formatted saved state text parse.
                final String normalized = s.toString().replaceAll(Pattern.quote("."), ",");
                try
                  {
                    setValue(BigDecimal.valueOf(NumberFormatter.parseDouble(normalized)));
                    applyChange();
                    // Locked before any setText, so the watchers of the rewritten fields return at
                    // once.
                    guard.locked = true;
                    double value;
                    // update UI values
                    for (final Pair<EditText, ? extends SalaryWatcher> pair : watchers)
                      {
                        // The field being edited is skipped, so its text and cursor are not
                        // replaced while the user types.
                        if (pair.second != this)
                          {
                            value = pair.second.getValue().doubleValue();
                            // Values of 1000 or more show as whole numbers, smaller ones with up
                            // to two decimals and a comma: 1523.46 shows as "1523" and 11.5 as
                            // "11,5".
                            pair.first.setText((value >= 1000 ? integerFormat : decimalFormat).format(value));
                          }
                      }
                    // employer cost
                    employerCostView.setText(getString(R.string.annual_employer_cost, grossSalary.getEmployerCost().intValue()));
                    // minimum wage ratio
                    value = grossSalary.hourlyWage.divide(minimumWage, MathContext.DECIMAL128).doubleValue();
                    // The ratio is the gross hourly wage divided by minimumWage, shown with up to
                    // two decimals: 15.225 / 10.15 gives "1,5". The employer cost set above is cut
                    // to whole units by intValue.
                    minimumWageView.setText(getString(R.string.minimum_wage_ratio, decimalFormat.format(value)));
                    // Unlocking only after all rewrites lets the next user edit be processed
                    // normally.
                    guard.locked = false;
                  }
                catch (final ParseException e)
                  {
                    // Unparseable input is only logged, and both models and all fields keep their
                    // previous values.
                    e.printStackTrace();
                  }
              }
          }
        
      }
    
    /**
     * Base for the watchers of the four gross fields, whose edits drive the net model.
     */
    private abstract class GrossWatcher extends SalaryWatcher
      {
        
        GrossWatcher(final GrossSalary grossSalary, final NetSalary netSalary, final List<Pair<EditText, ? extends SalaryWatcher>> watchers,
            final TextView employerCostView, final TextView minimumWageView, final UpdateLock guard)
          {
            super(grossSalary, netSalary, watchers, employerCostView, minimumWageView, guard);
          }
        
        @Override
        protected void applyChange()
          {
            // Overwrites all four net values with the gross ones minus employee contributions.
            grossSalary.copyNetTo(netSalary);
          }
        
      }
    
    /**
     * Base for the watchers of the four net fields, whose edits drive the gross model.
     */
    private abstract class NetWatcher extends SalaryWatcher
      {
        
        NetWatcher(final GrossSalary grossSalary, final NetSalary netSalary, final List<Pair<EditText, ? extends SalaryWatcher>> watchers,
            final TextView employerCostView, final TextView minimumWageView, final UpdateLock guard)
          {
            super(grossSalary, netSalary, watchers, employerCostView, minimumWageView, guard);
          }
        
        @Override
        protected void applyChange()
          {
            // Overwrites all four gross values by grossing up each net value.
            netSalary.copyGrossTo(grossSalary);
          }
        
      }
    
    // french locale decimal format
    private static final DecimalFormat decimalFormat = new DecimalFormat("#####.##", DecimalFormatSymbols.getInstance(Locale.FRANCE));
    /**
     * No symbols are given, so this uses the device's default locale; the pattern has no fraction
     * or grouping, so 1523.46 formats as "1523".
     */
    private static final DecimalFormat integerFormat = new DecimalFormat("#####");
    
    static
      {
        integerFormat.setParseBigDecimal(true);
      }

    private NetSalary netSalary;
    private GrossSalary grossSalary;
    private SalarySettings settings;
    private List<Pair<EditText, ? extends SalaryWatcher>> watchers;
    private final UpdateLock guard = new UpdateLock(false); // guards against recursive update calls
    private EditText monthlyEdit;
    private EditText hourlyEdit;
    /**
     * Used as the hourly gross value shown when there is no saved state, and as the divisor of the
     * ratio line.
     */
    private final BigDecimal minimumWage = BigDecimal.valueOf(10.15);

    private EditText findEditText(final View view, final int editId)
      {
        return view.findViewById(editId);
      }
    
    @Override
    public void onCreate(final Bundle savedInstanceState)
      {
        super.onCreate(savedInstanceState);
        // The settings read preferences on each access, so stored changes take effect at the next
        // recalculation.
        settings = new SalarySettings(getActivity().getApplicationContext());
        grossSalary = new GrossSalary(settings);
        netSalary = new NetSalary(settings);
      }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
      {
        final View view = inflater.inflate(R.layout.fragment_conversion, container, false);

        // Created empty and handed to each watcher as it is built; it is filled at the end of this
        // method.
        watchers = new ArrayList<>();

        final TextView employerCostView = view.findViewById(R.id.employer_cost);
        final TextView minimumWageRatioView = view.findViewById(R.id.minimum_wage_ratio);

        final EditText grossAnnualEdit = findEditText(view, R.id.edit_wage_gross_annual);
        // Each anonymous watcher only picks which model field it reads and which update method it
        // calls; parsing and refreshing are shared in SalaryWatcher.
        final GrossWatcher grossAnnualWatcher = new GrossWatcher(grossSalary, netSalary, watchers, employerCostView, minimumWageRatioView, guard)
          {
            @Override
            protected BigDecimal getValue()
              {
                return grossSalary.annualWage;
              }
            
            @Override
            protected void setValue(final BigDecimal value)
              {
                grossSalary.updateFromAnnual(value);
              }
          };
        grossAnnualEdit.addTextChangedListener(grossAnnualWatcher);

        monthlyEdit = findEditText(view, R.id.edit_wage_gross_monthly);
        final GrossWatcher grossMonthlyWatcher = new GrossWatcher(grossSalary, netSalary, watchers, employerCostView, minimumWageRatioView, guard)
          {
            @Override
            protected BigDecimal getValue()
              {
                return grossSalary.monthlyWage;
              }
            
            @Override
            protected void setValue(final BigDecimal value)
              {
                grossSalary.updateFromMonthly(value);
              }
          };
        monthlyEdit.addTextChangedListener(grossMonthlyWatcher);

        final EditText grossDailyEdit = findEditText(view, R.id.edit_wage_gross_daily);
        final GrossWatcher grossDailyWatcher = new GrossWatcher(grossSalary, netSalary, watchers, employerCostView, minimumWageRatioView, guard)
          {
            @Override
            protected BigDecimal getValue()
              {
                return grossSalary.dailyWage;
              }
            
            @Override
            protected void setValue(final BigDecimal value)
              {
                grossSalary.updateFromDaily(value);
              }
          };
        grossDailyEdit.addTextChangedListener(grossDailyWatcher);

        hourlyEdit = findEditText(view, R.id.edit_wage_gross_hourly);
        final GrossWatcher grossHourlyWatcher = new GrossWatcher(grossSalary, netSalary, watchers, employerCostView, minimumWageRatioView, guard)
          {
            @Override
            protected BigDecimal getValue()
              {
                return grossSalary.hourlyWage;
              }
            
            @Override
            protected void setValue(final BigDecimal value)
              {
                grossSalary.updateFromHourly(value);
              }
          };
        hourlyEdit.addTextChangedListener(grossHourlyWatcher);

        final EditText netAnnualEdit = findEditText(view, R.id.edit_wage_net_annual);
        final NetWatcher netAnnualWatcher = new NetWatcher(grossSalary, netSalary, watchers, employerCostView, minimumWageRatioView, guard)
          {
            @Override
            protected BigDecimal getValue()
              {
                return netSalary.annualWage;
              }
            
            @Override
            protected void setValue(final BigDecimal value)
              {
                netSalary.updateFromAnnual(value);
              }
          };
        netAnnualEdit.addTextChangedListener(netAnnualWatcher);

        final EditText netMonthlyEdit = findEditText(view, R.id.edit_wage_net_monthly);
        final NetWatcher netMonthlyWatcher = new NetWatcher(grossSalary, netSalary, watchers, employerCostView, minimumWageRatioView, guard)
          {
            @Override
            protected BigDecimal getValue()
              {
                return netSalary.monthlyWage;
              }
            
            @Override
            protected void setValue(final BigDecimal value)
              {
                netSalary.updateFromMonthly(value);
              }
          };
        netMonthlyEdit.addTextChangedListener(netMonthlyWatcher);

        final EditText netDailyEdit = findEditText(view, R.id.edit_wage_net_daily);
        final NetWatcher netDailyWatcher = new NetWatcher(grossSalary, netSalary, watchers, employerCostView, minimumWageRatioView, guard)
          {
            @Override
            protected BigDecimal getValue()
              {
                return netSalary.dailyWage;
              }
            
            @Override
            protected void setValue(final BigDecimal value)
              {
                netSalary.updateFromDaily(value);
              }
          };
        netDailyEdit.addTextChangedListener(netDailyWatcher);

        final EditText netHourlyEdit = findEditText(view, R.id.edit_wage_net_hourly);
        final NetWatcher netHourlyWatcher = new NetWatcher(grossSalary, netSalary, watchers, employerCostView, minimumWageRatioView, guard)
          {
            @Override
            protected BigDecimal getValue()
              {
                return netSalary.hourlyWage;
              }
            
            @Override
            protected void setValue(final BigDecimal value)
              {
                netSalary.updateFromHourly(value);
              }
          };
        netHourlyEdit.addTextChangedListener(netHourlyWatcher);

        // No text is set in this method, so no watcher runs while the list is still empty. The
        // order of the pairs here is the order in which the fields are rewritten.
        watchers.addAll(Arrays.asList( //
            new Pair<>(grossAnnualEdit, grossAnnualWatcher), //
            new Pair<>(monthlyEdit, grossMonthlyWatcher), //
            new Pair<>(grossDailyEdit, grossDailyWatcher), //
            new Pair<>(hourlyEdit, grossHourlyWatcher), //
            new Pair<>(netAnnualEdit, netAnnualWatcher), //
            new Pair<>(netMonthlyEdit, netMonthlyWatcher), //
            new Pair<>(netDailyEdit, netDailyWatcher), //
            new Pair<>(netHourlyEdit, netHourlyWatcher) //
            ));
        return view;
      }
    
    @Override
    public void onResume()
      {
        // The hourly re-set below recomputes every field with the preference values as they are
        // now, for example if the stored hours per week changed.
        super.onResume();
        // re-set the text to trigger a watcher update
        hourlyEdit.setText(hourlyEdit.getText());
        // Focuses the gross monthly field after that refresh.
        monthlyEdit.requestFocus(View.FOCUS_RIGHT);
      }
    
    @Override
    public void onSaveInstanceState(final Bundle outState)
      {
        // Only the gross hourly value is saved, and every other field is derived from it on
        // restore. BigDecimal.toString writes a dot, which the watcher turns into a comma before
        // parsing.
        outState.putString("STATE_HOURLY_GROSS_WAGE", grossSalary.hourlyWage.toString());
        super.onSaveInstanceState(outState);
      }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
      {
        super.onViewCreated(view, savedInstanceState);
        // Without saved state the field starts at minimumWage in French format, "10,15". In either
        // case setting the text fires the hourly watcher, which fills every other field;
        // hourlyEdit was already assigned in onCreateView.
        final String hourlyGrossWage = savedInstanceState != null ? savedInstanceState.getString("STATE_HOURLY_GROSS_WAGE") : NumberFormatter
            .formatDecimal(minimumWage);
        hourlyEdit.setText(hourlyGrossWage);
      }

  }
