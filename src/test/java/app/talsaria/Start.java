/*
 * Launches the converter activity under Robolectric and prints every text its content view shows
 * to standard output, then the titles of its toolbar menu. bindBillingStandIn is public and static
 * so that DonationTest can reuse it, and both callers run it before the activity is set up.
 */
package app.talsaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.talsaria.activities.ConversionActivity;

import com.android.vending.billing.StandInBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app in Robolectric, its host here, and prints what the converter shows. */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    /** Binds the billing stand-in for the Play Store's intent, as the phone's Play Store would. */
    public static void bindBillingStandIn()
    {
        final Application application = RuntimeEnvironment.getApplication();
        final Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        // Registers the component and the StandInBillingService binder that the shadow application
        // hands back when the app binds with an intent matching this action and package.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", StandInBillingService.class.getName()),
                new StandInBillingService(application));
    }

    private static void print(final View view)
    {
        // The walk is depth-first. EditText extends TextView, so input fields print their current
        // text and end the descent there. The toolbar's subtree is skipped because its menu titles
        // are printed separately, from the menu itself.
        if (view instanceof TextView)
        {
            System.out.println(((TextView) view).getText());
        }
        else if (view instanceof ViewGroup && !(view instanceof Toolbar))
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start()
    {
        bindBillingStandIn();
        final ConversionActivity activity = Robolectric.setupActivity(ConversionActivity.class);
        // android.R.id.content holds the activity's inflated layout, so the walk covers the whole
        // screen.
        print(activity.findViewById(android.R.id.content));
        final Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        System.out.println("Menu:");
        for (int i = 0; i < menu.size(); i++)
        {
            System.out.println("  " + menu.getItem(i).getTitle());
        }
    }
}
