/*
 * Holds one set of wages at hourly, daily, monthly and annual periods and keeps them consistent.
 * Each updateFrom method stores the given period, derives the hourly wage from it, then computes
 * the rest from that hourly wage. Hours come from the settings (hours per week, months paid) plus
 * fixed values of 5 days per week and 52 weeks per year. Subclasses use the protected deduct and
 * gross-up helpers to move values between gross and net.
 */
package app.talsaria.salary;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * SalaryModel acts as a superclass to {@link GrossSalary} and {@link NetSalary}. It offers base functionality to convert between the different salary forms.
 * 
 */
public abstract class SalaryModel
  {
    
    private static final BigDecimal daysPerWeek = BigDecimal.valueOf(5L);
    private static final BigDecimal weeksPerYear = BigDecimal.valueOf(52L);
    /**
     * 52 / 12 = 4.333..., kept to 34 digits by DECIMAL128.
     */
    private static final BigDecimal weeksPerMonth = weeksPerYear.divide(BigDecimal.valueOf(12L), MathContext.DECIMAL128);
    protected static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
    
    protected final SalarySettings settings;
    
    /**
     * These are public and mutable, and the fragment reads them directly; all four stay zero until
     * an update method runs.
     */
    public BigDecimal hourlyWage = BigDecimal.ZERO;
    public BigDecimal dailyWage = BigDecimal.ZERO;
    public BigDecimal monthlyWage = BigDecimal.ZERO;
    public BigDecimal annualWage = BigDecimal.ZERO;
    
    protected SalaryModel(final SalarySettings settings)
      {
        this.settings = settings;
      }
    
    /**
     * With 12 months paid and 35 hours: 4.333... × 12 ≈ 52 weeks × 35 = 1820 hours, slightly under
     * because the weeks per month are rounded.
     */
    private BigDecimal getAnnualHours()
      {
        return getPaidWeeks().multiply(settings.getHoursPerWeekDecimal());
      }
    
    private BigDecimal getWeeksPerMonth()
      {
        return weeksPerMonth;
      }
    
    /**
     * Months paid scale the weeks: 13 months gives about 56.33 paid weeks, so the same annual wage
     * yields a lower hourly wage.
     */
    private BigDecimal getPaidWeeks()
      {
        return weeksPerMonth.multiply(settings.getMonthsPaidDecimal());
      }

    protected final BigDecimal deductEmployee(final BigDecimal employeeGross)
      {
        // Dividing by 100 always terminates, so no MathContext is needed: 2000 at 22.5 gives 450
        // and a net of 1550.
        final BigDecimal employeeContributions = employeeGross.multiply(settings.getEmployeeContributionsDecimal()).divide(HUNDRED);
        return employeeGross.subtract(employeeContributions);
      }
    
    protected final BigDecimal grossUpEmployee(final BigDecimal employeeNet)
      {
        // -(net × 100) / (pct − 100) equals net × 100 / (100 − pct), so 1550 × 100 / 77.5 = 2000,
        // undoing deductEmployee. A percentage of exactly 100 makes the divisor zero, and the
        // division throws ArithmeticException.
        final BigDecimal numerator = employeeNet.multiply(HUNDRED).negate();
        final BigDecimal denominator = settings.getEmployeeContributionsDecimal().subtract(HUNDRED);
        return numerator.divide(denominator, MathContext.DECIMAL128);
      }
    
    public BigDecimal getDailyHours()
      {
        // Dividing a decimal by 5 always terminates, so this is exact: 35 hours gives 7.
        return settings.getHoursPerWeekDecimal().divide(daysPerWeek);
      }
    
    public BigDecimal getMonthlyHours()
      {
        // Monthly hours use the fixed 52/12 weeks and ignore months paid: 35 hours gives about
        // 151.67.
        return getWeeksPerMonth().multiply(settings.getHoursPerWeekDecimal());
      }

    protected void setAnnual(final BigDecimal annualWage)
      {
        this.annualWage = annualWage;
      }
    
    protected void setDaily(final BigDecimal dailyWage)
      {
        this.dailyWage = dailyWage;
      }

    protected void setHourly(final BigDecimal hourlyWage)
      {
        this.hourlyWage = hourlyWage;
      }

    protected void setMonthly(final BigDecimal monthlyWage)
      {
        this.monthlyWage = monthlyWage;
      }

    public void updateFromAnnual(final BigDecimal newWage)
      {
        // update annual
        setAnnual(newWage);
        // calculate hourly wage
        setHourly(newWage.divide(getAnnualHours(), MathContext.DECIMAL128));
        // calculate monthly and daily wage
        setMonthly(hourlyWage.multiply(getMonthlyHours()));
        // Monthly and daily read the hourlyWage field, so hourly must be set first. For example,
        // 18200 annual over 1820 hours gives 10 per hour, 70 per day and about 1516.67 per month.
        setDaily(hourlyWage.multiply(getDailyHours()));
      }
    
    public void updateFromDaily(final BigDecimal newWage)
      {
        // update daily
        setDaily(newWage);
        // calculate hourly, annual and monthly wage
        setHourly(newWage.divide(getDailyHours(), MathContext.DECIMAL128));
        // Hourly comes from the daily hours: 70 / 7 = 10, then 10 × 1820 = 18200 annual.
        setAnnual(hourlyWage.multiply(getAnnualHours()));
        setMonthly(hourlyWage.multiply(getMonthlyHours()));
      }

    public void updateFromHourly(final BigDecimal newWage)
      {
        // update hourly
        setHourly(newWage);
        // calculate annual, monthly and daily wage
        setAnnual(newWage.multiply(getAnnualHours()));
        // These three use newWage directly, so their order does not matter here.
        setMonthly(newWage.multiply(getMonthlyHours()));
        setDaily(newWage.multiply(getDailyHours()));
      }

    public void updateFromMonthly(final BigDecimal newWage)
      {
        // update monthly
        setMonthly(newWage);
        // calculate hourly, annual and daily wage
        setHourly(newWage.divide(getMonthlyHours(), MathContext.DECIMAL128));
        // For example, about 1516.67 monthly / 151.67 hours gives about 10 per hour, then 18200
        // annual and 70 daily.
        setAnnual(hourlyWage.multiply(getAnnualHours()));
        setDaily(hourlyWage.multiply(getDailyHours()));
      }

  }
