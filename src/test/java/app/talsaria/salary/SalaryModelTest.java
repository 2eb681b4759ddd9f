/*
 * Sets a wage on GrossSalary or NetSalary through one period and reads back all four periods,
 * rounded to cents. Both models share one SalarySettings. The expected figures follow monthly =
 * hourly × hours × 52 / 12, annual = monthly × months paid, daily = hourly × hours / 5, and net =
 * gross × (1 − employee contributions).
 */
package app.talsaria.salary;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SalaryModelTest
{
    private SalarySettings settings;
    private GrossSalary gross;
    private NetSalary net;

    @Before
    public void setUp()
    {
        settings = new SalarySettings(RuntimeEnvironment.getApplication());
        gross = new GrossSalary(settings);
        net = new NetSalary(settings);
    }

    private static void assertAmount(final String expected, final BigDecimal actual)
    {
        // Rounds half up to two decimals, then strips trailing zeros, so 1690.00 compares as
        // "1690" and 6.593 as "6.59".
        assertEquals(expected, actual.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
    }

    /** Annual follows months paid and hours a week; monthly and daily, hours a week alone. */
    private void assertPeriods(final SalaryModel model, final String annual, final String monthly,
            final String daily, final String hourly)
    {
        assertAmount(annual, model.annualWage);
        assertAmount(monthly, model.monthlyWage);
        assertAmount(daily, model.dailyWage);
        assertAmount(hourly, model.hourlyWage);
    }

    @Test
    public void periodsFollowMonthsPaidAndHoursPerWeek()
    {
        settings.setMonthsPaid(13);
        settings.setHoursPerWeek(39);
        // With 39 hours and 13 months: 10 × 39 × 52 / 12 = 1690 a month, × 13 = 21970 a year, and
        // 10 × 39 / 5 = 78 a day.
        gross.updateFromHourly(BigDecimal.TEN);
        assertPeriods(gross, "21970", "1690", "78", "10");
        gross.updateFromAnnual(BigDecimal.valueOf(43940));
        assertPeriods(gross, "43940", "3380", "156", "20");
        // Coming back from a month: 845 × 12 / (39 × 52) = 5 an hour.
        gross.updateFromMonthly(BigDecimal.valueOf(845));
        assertPeriods(gross, "10985", "845", "39", "5");
        gross.updateFromDaily(BigDecimal.valueOf(117));
        assertPeriods(gross, "32955", "2535", "117", "15");
    }

    @Test
    public void employerCostAddsItsContributionsToAnnualGross()
    {
        gross.updateFromAnnual(BigDecimal.valueOf(30000));
        // At the default 42 %, 30000 × 1.42 = 42600. At 45.5 % it becomes 43650, and the change
        // shows without a new update call.
        assertAmount("42600", gross.getEmployerCost());
        settings.setEmployerContributions(45.5F);
        assertAmount("43650", gross.getEmployerCost());
    }

    @Test
    public void netAndGrossCopyEachOtherOnly()
    {
        settings.setEmployeeContributions(20);
        // At 20 %, net 800 a month grosses up to 800 / 0.8 = 1000. With 35 hours, 1000 × 12 / 1820
        // gives 6.59 an hour.
        net.updateFromMonthly(BigDecimal.valueOf(800));
        net.copyGrossTo(gross);
        assertPeriods(gross, "12000", "1000", "46.15", "6.59");
        gross.updateFromMonthly(BigDecimal.valueOf(2000));
        gross.copyNetTo(net);
        assertPeriods(net, "19200", "1600", "73.85", "10.55");

        final NetSalary otherNet = new NetSalary(settings);
        final GrossSalary otherGross = new GrossSalary(settings);
        // Copying from net into another net model, or from gross into another gross model, is
        // expected to leave the target at zero.
        net.copyGrossTo(otherNet);
        gross.copyNetTo(otherGross);
        assertPeriods(otherNet, "0", "0", "0", "0");
        assertPeriods(otherGross, "0", "0", "0", "0");
    }
}
