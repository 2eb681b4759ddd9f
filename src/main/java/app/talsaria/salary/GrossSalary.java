/*
 * Gross wage model that adds employer cost on top of the annual wage. It can also fill a net model
 * by deducting employee contributions from each of its four periods.
 */
package app.talsaria.salary;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * GrossSalary converts gross wages to net ones.
 * 
 */
public class GrossSalary extends SalaryModel
  {
    
    public GrossSalary(SalarySettings settings)
      {
        super(settings);
      }
    
    public BigDecimal getEmployerCost()
      {
        // Employer contributions are a percentage of the annual gross: 30000 at 42 gives 30000 ×
        // 42 / 100 = 12600, so the cost is 42600.
        final BigDecimal employerContributions = annualWage.multiply(settings.getEmployerContributionsDecimal())
            .divide(HUNDRED, MathContext.DECIMAL128);
        return annualWage.add(employerContributions);
      }
    
    public void copyNetTo(final SalaryModel target)
      {
        // A target of any other type is left untouched.
        if (target instanceof NetSalary)
          {
            target.setAnnual(deductEmployee(annualWage));
            target.setMonthly(deductEmployee(monthlyWage));
            target.setDaily(deductEmployee(dailyWage));
            target.setHourly(deductEmployee(hourlyWage));
          }
      }
    
  }
