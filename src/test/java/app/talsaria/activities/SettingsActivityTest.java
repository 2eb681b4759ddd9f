/*
 * Opens the settings screen the way the converter's menu does, then checks its slide animations,
 * its stored values and the way back. Setup captures the intent started by the menu item, then
 * pauses and stops the converter before building SettingsActivity from that intent. The later
 * restart, start and resume therefore follow the lifecycle of a return from settings. Stored
 * values are read back through new SalarySettings instances.
 */
package app.talsaria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import app.talsaria.R;
import app.talsaria.salary.SalarySettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Job 5: the settings screen, opened from the converter's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
    private ActivityController<ConversionActivity> conversion;
    private ActivityController<SettingsActivity> settingsScreen;

    /** Opens the settings from the converter's menu, as the phone would. */
    @Before
    public void openSettingsFromMenu()
    {
        conversion = Robolectric.buildActivity(ConversionActivity.class).setup();
        final ShadowActivity shadow = shadowOf(conversion.get());
        assertTrue(shadow.clickMenuItem(R.id.action_settings));
        // Opening is expected to use the left-hand slide pair; leaving, by Up or back, uses the
        // right-hand pair.
        assertEquals(R.anim.slide_in_left, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_left, shadow.getPendingTransitionExitAnimationResourceId());
        final Intent intent = shadow.getNextStartedActivity();
        conversion.pause().stop();
        settingsScreen = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    private EditText field(final int id)
    {
        return settingsScreen.get().findViewById(id);
    }

    /**
     * The comparison uses a zero delta, which holds because every expected value here, such as
     * 22.5 or 37.5, is exact in binary floating point.
     */
    private static void assertStored(final float employee, final float employer, final float hours,
            final float months, final SalarySettings settings)
    {
        assertEquals(employee, settings.getEmployeeContributions(), 0);
        assertEquals(employer, settings.getEmployerContributions(), 0);
        assertEquals(hours, settings.getHoursPerWeek(), 0);
        assertEquals(months, settings.getMonthsPaid(), 0);
    }

    @Test
    public void editedSettingIsStoredAndConverterRecomputesAfterUp()
    {
        final SettingsActivity activity = settingsScreen.get();
        // The defaults are 22,5 % employee, 42 % employer, 35 hours a week and 12 months, shown
        // with a comma as the decimal separator.
        assertEquals("22,5 42 35 12", field(R.id.percentage_employee_contributions).getText() + " "
                + field(R.id.percentage_employer_contributions).getText() + " "
                + field(R.id.nb_hours_worked_per_week).getText() + " " + field(R.id.nb_months_paid).getText());
        assertEquals(activity.getString(R.string.action_back),
                activity.<Toolbar>findViewById(R.id.toolbar).getNavigationContentDescription());

        // Setting the text alone is expected to store the value, with no save action; the other
        // three settings keep their defaults.
        field(R.id.nb_hours_worked_per_week).setText("39");
        assertStored(22.5F, 42, 39, 12, new SalarySettings(activity));

        // android.R.id.home is the Up button, and the declared parent must be the converter.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(ConversionActivity.class.getName(),
                NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
        assertEquals(R.anim.slide_in_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        // After the restart, the converter is expected to recompute with 39 hours: the default
        // 10.15 an hour × 39 × 52 = 20584.2, shown as 20584.
        conversion.restart().start().resume();
        assertEquals("20584", conversion.get().<EditText>findViewById(R.id.edit_wage_gross_annual).getText().toString());
    }

    @Test
    public void clearedFieldStoresZeroAndUnparsableTextNothing()
    {
        // An empty field stores 0, text with no leading number leaves the old 42, and 37,5 is read
        // as 37.5. The months field is expected to keep 12 for 13,5.
        field(R.id.percentage_employee_contributions).setText("");
        field(R.id.percentage_employer_contributions).setText("abc");
        field(R.id.nb_hours_worked_per_week).setText("37,5");
        field(R.id.nb_months_paid).setText("13,5");
        assertStored(0, 42, 37.5F, 12, new SalarySettings(settingsScreen.get()));
    }

    @Test
    public void backKeyReturnsWithSlideAndRecreationAddsNoSecondFragment()
    {
        // Recreation must not add the settings fragment a second time, so exactly one fragment
        // remains.
        settingsScreen.recreate();
        assertEquals(1, settingsScreen.get().getSupportFragmentManager().getFragments().size());

        // The back key is expected to finish the screen with the same right-hand slide that Up
        // uses.
        settingsScreen.get().onBackPressed();
        assertTrue(settingsScreen.get().isFinishing());
        assertEquals(R.anim.slide_in_right,
                shadowOf(settingsScreen.get()).getPendingTransitionEnterAnimationResourceId());
    }
}
