/*
 * Checks the converter's eight wage fields and its employer-cost and ratio lines in a fresh
 * ConversionActivity for each test. The expected figures match 35 hours a week, 12 months, 22.5 %
 * employee and 42 % employer contributions. Typing into one field is expected to rewrite the other
 * seven fields and both lines, while the typed field keeps its text as entered. screen() joins
 * every shown text with " | ", so a single string comparison covers the whole screen.
 */
package app.talsaria.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.talsaria.R;
import app.talsaria.activities.ConversionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1 to 4: the converter as ConversionActivity's layout holds it. */
@RunWith(RobolectricTestRunner.class)
public class ConversionFragmentTest
{
    /**
     * The order matters: gross annual, monthly, daily and hourly, then the same four for net.
     * assertEachGivesTheSameSalary indexes these by position.
     */
    private static final int[] FIELDS = {R.id.edit_wage_gross_annual, R.id.edit_wage_gross_monthly,
            R.id.edit_wage_gross_daily, R.id.edit_wage_gross_hourly, R.id.edit_wage_net_annual,
            R.id.edit_wage_net_monthly, R.id.edit_wage_net_daily, R.id.edit_wage_net_hourly,
            R.id.employer_cost, R.id.minimum_wage_ratio};

    private ActivityController<ConversionActivity> controller;

    @Before
    public void launch()
    {
        controller = Robolectric.buildActivity(ConversionActivity.class).setup();
    }

    private TextView view(final int id)
    {
        return controller.get().findViewById(id);
    }

    private void type(final int id, final String text)
    {
        view(id).setText(text);
    }

    /** The eight fields, then the employer cost and ratio lines. */
    private String screen()
    {
        final StringBuilder shown = new StringBuilder();
        for (final int id : FIELDS)
        {
            shown.append(view(id).getText()).append(" | ");
        }
        return shown.toString();
    }

    @Test
    public void startShowsMinimumWageAndItsFigures()
    {
        // Worked figures: 10.15 × 35 × 52 = 18473 a year, or 1539.42 a month. Net is 77.5 % of
        // gross, so 14316.58 is shown as 14317. The employer cost, 18473 × 1.42 = 26231.66, is
        // shown as 26231.
        assertEquals("18473 | 1539 | 71,05 | 10,15 | 14317 | 1193 | 55,06 | 7,87 | "
                + "Coût annuel employeur : 26231 € | Rapport au SMIC : 1 | ", screen());
    }

    /** Types each value in its field, and checks that the rest show 20,4 gross an hour. */
    private void assertEachGivesTheSameSalary(final int firstField, final String... values)
    {
        for (int i = 0; i < values.length; i++)
        {
            // The array is rebuilt on each pass because only the field just typed keeps its raw
            // text, such as 142.8 with a period, while the rest are formatted with a comma.
            final String[] shown = {"37128", "3094", "142,8", "20,4", "28774", "2398", "110,67", "15,81"};
            shown[firstField + i] = values[i];
            type(FIELDS[firstField + i], values[i]);
            // 20.4 × 35 × 52 = 37128 a year. Then 37128 × 1.42 = 52721.76, shown as 52721, and
            // 20.4 / 10.15 ≈ 2.0099, shown as 2,01.
            assertEquals(String.join(" | ", shown) + " | Coût annuel employeur : 52721 € | "
                    + "Rapport au SMIC : 2,01 | ", screen());
        }
    }

    @Test
    public void grossFieldsRewriteTheOthers()
    {
        assertEachGivesTheSameSalary(0, "37128", "3094", "142.8", "20,4");
    }

    @Test
    public void netFieldsRewriteTheGrossOnesByGrossingUp()
    {
        assertEachGivesTheSameSalary(4, "28774.2", "2397.85", "110,67", "15.81");
        // Grossing up divides by 1 − 0.225, so 775 / 0.775 = 1000 a month.
        type(R.id.edit_wage_net_monthly, "775");
        assertEquals("1000", view(R.id.edit_wage_gross_monthly).getText().toString());
    }

    @Test
    public void emptyOrUnparsableTextChangesNothing()
    {
        final String start = screen();
        type(R.id.edit_wage_gross_annual, "");
        // Empty or unparsable text changes only the typed field's own text; every other field
        // keeps its starting figure.
        assertEquals(start.replaceFirst("18473", ""), screen());
        type(R.id.edit_wage_gross_annual, "abc");
        assertEquals(start.replaceFirst("18473", "abc"), screen());
        // The converter still answers afterwards: 20 × 35 × 52 = 36400.
        type(R.id.edit_wage_gross_hourly, "20");
        assertEquals("36400", view(R.id.edit_wage_gross_annual).getText().toString());
    }

    @Test
    public void recreationRestoresFiguresFromSavedHourlyGross()
    {
        // 13.185 an hour, shown rounded as 13,19: figures rebuilt from what the fields show differ.
        type(R.id.edit_wage_gross_daily, "92.295");
        final String before = screen();
        controller.recreate();
        // The edited field is formatted anew, and the hourly one shows the saved value.
        assertEquals(before.replace("92.295 | 13,19", "92,3 | 13.185"), screen());
    }
}
