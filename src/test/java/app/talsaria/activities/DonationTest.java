/*
 * Exercises the donation menu items and the launch-count prompt against StandInBillingService.
 * purchase() completes the round trip: it takes the activity's pending startActivityForResult,
 * runs PurchaseScreen with that intent, and feeds PurchaseScreen's result back into the activity.
 * Each test then checks the resulting toast. PurchaseScreen.paid is static, so it is cleared after
 * every test. ShadowDialog is reset before every launch so the latest dialog belongs to that
 * launch alone. Launch counts carry over between launches within one test, and the prompt tests
 * rely on that.
 */
package app.talsaria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.talsaria.R;
import app.talsaria.Start;
import app.talsaria.salary.SalarySettings;

import com.android.vending.billing.StandInBillingService.PurchaseScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 9: donations through the billing stand-in, and the donation prompt. */
@RunWith(RobolectricTestRunner.class)
public class DonationTest
{
    @After
    public void unpaid()
    {
        // paid is a static field seen by every test in the JVM, so a paid test must not leave it
        // set for later ones.
        PurchaseScreen.paid = false;
    }

    private static ConversionActivity launch()
    {
        // Without this reset, getLatestDialog could return a dialog from an earlier launch, and
        // prompt() would be non-null on a launch that shows none.
        ShadowDialog.reset();
        return Robolectric.setupActivity(ConversionActivity.class);
    }

    /** Hands the purchase that the activity started to the stand-in's screen, and its answer back. */
    private static ShadowActivity.IntentForResult purchase(final ConversionActivity activity)
    {
        final ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        // setup() runs PurchaseScreen.onCreate, which sets its result and finishes at once, so the
        // result code and intent can be read right away.
        final Activity screen = Robolectric.buildActivity(PurchaseScreen.class, started.intent).setup().get();
        // receiveResult delivers that result to the activity as if the started screen had returned
        // it.
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        return started;
    }

    /** The donation prompt if this launch shows one, else null. */
    private static AlertDialog prompt()
    {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(final AlertDialog prompt, final int button)
    {
        prompt.getButton(button).performClick();
        // Idling runs the dismissal and anything the click posted to the main looper before
        // isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void eachDonationIsAnsweredUnpaidAndFails()
    {
        Start.bindBillingStandIn();
        final ConversionActivity activity = launch();
        // Each item's resource entry name, such as donate_1, is expected as the productId that
        // reaches the purchase screen.
        for (final int item : new int[] {R.id.donate_1, R.id.donate_5, R.id.donate_10, R.id.donate_20})
        {
            assertTrue(shadowOf(activity).clickMenuItem(item));
            assertEquals(activity.getResources().getResourceEntryName(item),
                    purchase(activity).intent.getStringExtra("productId"));
            // Unpaid, PurchaseScreen answers RESULT_CANCELED with RESPONSE_CODE 1, and each of the
            // four items is expected to end in the failure toast.
            assertEquals("Le don a échoué", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withoutBillingServicePlayServicesAreRequired()
    {
        // No binding is registered in this test, so the donation click finds no billing service
        // and shows the services-required toast instead.
        assertTrue(shadowOf(launch()).clickMenuItem(R.id.donate_5));
        assertEquals("Google play services required", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidDonationThanksOnlyWithTheAppsPayload()
    {
        Start.bindBillingStandIn();
        PurchaseScreen.paid = true;
        final ConversionActivity activity = launch();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.donate_10));
        final Intent request = purchase(activity).intent;
        // With paid set, PurchaseScreen returns RESULT_OK and echoes the request's
        // developerPayload, which the activity is expected to accept.
        assertEquals(activity.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());

        // The same request is answered again, this time with a payload other than the one the app
        // sent, and that answer must be rejected as fraudulent.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"developerPayload\":\"other\"}"));
        assertEquals("Don frauduleux détecté", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promptFromTheSeventhLaunchStartsADonationWhenAnsweredYes()
    {
        Start.bindBillingStandIn();
        // Launches one to six show no prompt; the seventh launch in the same test is the first to
        // show it.
        for (int run = 1; run < 7; run++)
        {
            launch();
            assertNull(prompt());
        }
        final ConversionActivity activity = launch();
        final AlertDialog prompt = prompt();
        assertEquals(activity.getString(R.string.support_dialog_title),
                prompt.<TextView>findViewById(androidx.appcompat.R.id.alertTitle).getText().toString());
        assertEquals(activity.getString(R.string.support_dialog_content),
                prompt.<TextView>findViewById(android.R.id.message).getText().toString());
        // Answering yes is expected to start a donate_5 purchase, after which the next launch
        // shows no prompt.
        answer(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals("donate_5", purchase(activity).intent.getStringExtra("productId"));
        launch();
        assertNull(prompt());
    }

    @Test
    public void promptAnsweredLaterComesBackAndAnsweredNoStops()
    {
        final SalarySettings settings = new SalarySettings(RuntimeEnvironment.getApplication());
        // Recording six runs directly through SalarySettings makes the next launch the seventh,
        // without six activity setups.
        for (int run = 1; run < 7; run++)
        {
            settings.incrementRuns();
        }
        final ConversionActivity activity = launch();
        // The neutral answer starts no purchase, and the prompt returns on the next launch. The
        // negative answer there stops it from showing on the launch after.
        answer(prompt(), DialogInterface.BUTTON_NEUTRAL);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        launch();
        answer(prompt(), DialogInterface.BUTTON_NEGATIVE);
        launch();
        assertNull(prompt());
    }
}
