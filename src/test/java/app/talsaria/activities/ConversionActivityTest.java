/*
 * Drives the converter's menu under Robolectric. One path opens the about dialog fragment and
 * closes it with its positive button. The other inspects the chooser intent that the feedback item
 * starts. Each test gets a freshly set-up activity, so its fragments and started intents cannot
 * reach the next test.
 */
package app.talsaria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import app.talsaria.R;
import app.talsaria.about.AboutDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 6 and 7: the about dialog and the feedback e-mail, from the converter's menu. */
@RunWith(RobolectricTestRunner.class)
public class ConversionActivityTest
{
    private ConversionActivity activity;

    @Before
    public void launch()
    {
        activity = Robolectric.setupActivity(ConversionActivity.class);
    }

    /** Opens the about dialog from the menu and returns it. */
    private AlertDialog openAbout()
    {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_about));
        // Fragment transactions from the menu click run later on the main looper, so idling it
        // lets the fragment manager hold the dialog before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        final FragmentManager fm = activity.getFragmentManager();
        // Exactly one AboutDialog must exist. This also checks that reopening after a close does
        // not stack a second one.
        assertEquals(1, fm.getFragments().stream().filter(fragment -> fragment instanceof AboutDialog).count());
        // The fragment is found by the tag "dialog_about". Its dialog is cast to the framework
        // AlertDialog, matching the android.app fragment classes used here.
        return (AlertDialog) ((DialogFragment) fm.findFragmentByTag("dialog_about")).getDialog();
    }

    @Test
    public void aboutShowsNameVersionAndTermsLinkAndCloses()
    {
        final AlertDialog dialog = openAbout();
        assertEquals("Talsaria v1.0", dialog.<TextView>findViewById(R.id.app_name_and_version).getText().toString());
        final TextView body = dialog.findViewById(R.id.about_body);
        // The terms link is read from the first URLSpan in the body's styled text.
        // LinkMovementMethod is what makes such spans respond to taps.
        final URLSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class);
        assertEquals(activity.getString(R.string.url_terms_of_use), links[0].getURL());
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissal also runs through the looper. Afterwards the tagged fragment must be gone, or
        // the final reopening would count two AboutDialogs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(activity.getFragmentManager().findFragmentByTag("dialog_about"));
        assertTrue(openAbout().isShowing());
    }

    @Test
    public void feedbackOpensChooserForMailToContact()
    {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_send_feedback));
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.feedback_send_with), chooser.getStringExtra(Intent.EXTRA_TITLE));

        // The chooser carries the actual send intent in EXTRA_INTENT, and its title in
        // EXTRA_TITLE.
        final Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(activity.getString(R.string.preference_contact_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback Talsaria v1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is two blank lines left for the user's text, followed by the device line as
        // Robolectric reports it.
        assertEquals("\n\nRobolectric (Android 15)", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
