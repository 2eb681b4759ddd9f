/*
 * Net wage model that fills a gross model by reversing the employee deduction for each of the four
 * periods, ignoring any target that is not a GrossSalary.
 */
package app.talsaria.salary;

/**
 * NetSalary converts net wages to gross ones.
 * 
 */
public class NetSalary extends SalaryModel
  {
    
    public NetSalary(SalarySettings settings)
      {
        super(settings);
      }
    
    public void copyGrossTo(final SalaryModel target)
      {
        if (target instanceof GrossSalary)
          {
            target.setAnnual(grossUpEmployee(annualWage));
            target.setMonthly(grossUpEmployee(monthlyWage));
            target.setDaily(grossUpEmployee(dailyWage));
            target.setHourly(grossUpEmployee(hourlyWage));
          }
      }
    
  }
