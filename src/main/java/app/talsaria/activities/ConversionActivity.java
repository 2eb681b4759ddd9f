/*
 * Main screen of the app. On creation it binds to the in-app billing service and counts a run to
 * decide whether to offer a donation. Its options menu leads to settings, the about dialog, a
 * feedback email chooser and donation purchases. Purchases go through startPurchase, which
 * launches the buy flow with request code 1001. The outcome comes back to onActivityResult, which
 * checks the purchase's developer payload before thanking the user. The billing binder is shared
 * state: the connection callbacks set and clear it, and startPurchase and onDestroy read it.
 */
package app.talsaria.activities;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.talsaria.R;
import app.talsaria.about.AboutDialog;
import app.talsaria.salary.SalarySettings;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversionActivity extends AppCompatActivity
{
    /**
     * Set only by the connection callbacks below; it stays null until the bind completes and again
     * after a disconnect, which startPurchase and onDestroy both check.
     */
    private IInAppBillingService billingService;
    private final ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service)
        {
            // Converts the raw binder into a callable billing interface; purchases become possible
            // only after this runs.
            billingService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(final ComponentName name)
        {
            billingService = null;
        }
    };

    /**
     * Capitalizes the first letter of a {@link String}.
     *
     * @param string The input string.
     * @return The string with its first letter capitalized.
     */
    private String capitalize(final String string)
    {
        // Null and empty input both yield an empty string, so callers never get null back.
        if (string == null || string.length() == 0)
        {
            return "";
        }
        final char first = string.charAt(0);
        // A string whose first character is already upper case is returned unchanged, without
        // building a new string.
        if (Character.isUpperCase(first))
        {
            return string;
        }
        else
        {
            // Only the first character changes and the rest keeps its case, e.g. "example phone"
            // becomes "Example phone".
            return Character.toUpperCase(first) + string.substring(1);
        }
    }

    /** If the donation prompt should be showed, then show it to the user. */
    private void showDonationPrompt()
    {
        final SalarySettings settings = new SalarySettings(getApplicationContext());
        // The count is incremented before the check, so if the stored count starts at zero, the
        // seventh call is the first to reach 7.
        settings.incrementRuns();

        // Once the yes or no button marks the suggestion done, the prompt never shows again. The
        // later button leaves the flag unset, and since the run count only grows, the prompt
        // reappears on every following run.
        if (!settings.isDonationSuggestionDone() && settings.getRuns() >= 7)
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.support_dialog_title);
            builder.setMessage(R.string.support_dialog_content);
            builder.setPositiveButton(R.string.support_dialog_yes_action, (dialog, which) ->
            {
                // The suggestion is marked done right after the purchase starts, whatever the
                // purchase outcome turns out to be.
                startPurchase("donate_5");
                settings.setDonationSuggestionDone();
            });
            builder.setNegativeButton(R.string.support_dialog_no_action, (dialog, which) ->
                    settings.setDonationSuggestionDone());
            builder.setNeutralButton(R.string.support_dialog_later_action, (dialog, which) -> dialog.dismiss());
            builder.create().show();
        }
    }

    /**
     * Returns an {@link Intent} that enables the user to send a feedback.
     *
     * @param context The current context.
     */
    private Intent createFeedbackIntent(final Context context)
    {
        String version;
        try
        {
            PackageInfo pInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = "v" + pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            // A failed lookup leaves the version blank, so the subject becomes "Feedback", the app
            // name and a trailing space.
            version = "";
        }

        // Two leading newlines leave room for the user's message above a line holding the device
        // name and the Android release in parentheses.
        final String body = "\n\n" + getDeviceName() + " (Android " + Build.VERSION.RELEASE + ")";
        final Intent mailIntent = new Intent(Intent.ACTION_SEND);
        mailIntent.setType("text/email");
        mailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[] {context.getString(R.string.preference_contact_email)});
        mailIntent
                .putExtra(Intent.EXTRA_SUBJECT, "Feedback " + getString(R.string.app_name) + " " +
                        version);
        mailIntent.putExtra(Intent.EXTRA_TEXT, body);
        mailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // Wrapping the send intent in a chooser lets the user pick a mail app under the given
        // title.
        return Intent.createChooser(mailIntent, context.getString(R.string.feedback_send_with));
    }

    /**
     * Starts the purchase of a product.
     *
     * @param productId The ID of the product.
     */
    private void startPurchase(final String productId)
    {
        try
        {
            // With no bound billing service there is no buy flow, so the user gets a toast
            // instead.
            if (billingService != null)
            {
                // Requests a buy intent for the in-app product at billing API version 3. The last
                // argument is the developer payload that onActivityResult later compares against.
                final Bundle buyIntentBundle =
                        billingService.getBuyIntent(3, getPackageName(), productId, "inapp",
                                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1JGDSA9qRIlrBTJsb8gG0DIKY+qnGkW9Or0JM6myLzmmF+wJx8EYTIhnElh6vRUkRlg3FxQOz0frFF2WmDOv2CVxO39dmAmZ2FXDxR97O8m131Mye+U+ADLC559TvFnu6TbVrE0KUeB0YvSXhEWBbaGIti/cfbrRmHZ6mhZ7gvP7aFXVw4I+iTYAx5lDBms5Zv74VKd5W9TXxe8GhW2SiX+SjlHodcwAAqq61f/io0WQpDRP0po4jpLcNSYNNS5jhGcweKliEA1yCH2ey6wyS4q5PCLTVmNUiH3aouuCZ8nQFJu/FtBbZ1VE46C1JerOHgM5bGz5F/1FXwQtoyi/hQIDAQAB");
                final PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Request code 1001 is what onActivityResult matches to recognise this result; the
                // empty Intent and the zero flags add nothing to the launch.
                startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0,
                        0);
            }
            else
            {
                showToast("Google play services required");
            }
        }
        catch (Exception e)
        {
            // Any failure here, such as a remote error or a bundle without a buy intent, is only
            // logged, so the user sees no message.
            e.printStackTrace();
        }
    }

    /** @return A string representing the device name */
    private String getDeviceName()
    {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        // The prefix check is case-sensitive and avoids repeating the maker. A model that already
        // starts with the manufacturer is used alone; otherwise both are joined, e.g. manufacturer
        // "example" and model "X1" give "Example X1".
        if (model.startsWith(manufacturer))
        {
            return capitalize(model);
        }
        else
        {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private void showToast(final String text)
    {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001)
        {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            if (resultCode == RESULT_OK)
            {
                try
                {
                    JSONObject jo = new JSONObject(purchaseData);
                    String password = jo.getString("developerPayload");
                    // The purchase counts as genuine only when its developerPayload equals the
                    // payload string that startPurchase passed to getBuyIntent; any other payload
                    // gets the fraud toast instead of the thanks.
                    if (password.equals(
                            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1JGDSA9qRIlrBTJsb8gG0DIKY"
                                    +
                                    "+qnGkW9Or0JM6myLzmmF+wJx8EYTIhnElh6vRUkRlg3FxQOz0frFF2WmDOv2CVxO39dmAmZ2FXD"
                                    +
                                    "xR97O8m131Mye+U+ADLC559TvFnu6TbVrE0KUeB0YvSXhEWBbaGIti/cfbrRmHZ6mhZ7gvP7aFX"
                                    +
                                    "Vw4I+iTYAx5lDBms5Zv74VKd5W9TXxe8GhW2SiX+SjlHodcwAAqq61f/io0WQpDRP0po4jpLcNS"
                                    +
                                    "YNNS5jhGcweKliEA1yCH2ey6wyS4q5PCLTVmNUiH3aouuCZ8nQFJu/FtBbZ1VE46C1JerOHgM5b"
                                    +
                                    "Gz5F/1FXwQtoyi/hQIDAQAB"))
                    {
                        showToast(getString(R.string.thank_you));
                    }
                    else
                    {
                        showToast("Don frauduleux détecté");
                    }
                    // Returning here keeps a parsed purchase, genuine or not, from also showing
                    // the failure toast below.
                    return;
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            // Reached when the result is not OK, such as a cancelled purchase, and also when the
            // purchase JSON cannot be parsed or lacks developerPayload.
            showToast("Le don a échoué");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversion);

        // Setting the package makes this an explicit bind to the store app. The connection fills
        // billingService asynchronously, so a purchase started right after launch can still find
        // it null and show the toast.
        final Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // An empty title keeps the toolbar from showing the default activity label.
        getSupportActionBar().setTitle("");

        // Runs on every creation, including recreation after a configuration change, so each of
        // these counts as a run.
        showDonationPrompt();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_conversion, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unbinding is skipped whenever billingService is null, which covers a service that never
        // connected or has disconnected.
        if (billingService != null)
        {
            unbindService(serviceConnection);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                // Slides settings in from one side; SettingsActivity plays the mirrored right-hand
                // pair when leaving.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                return true;
            case R.id.action_about:
                // Uses the platform fragment manager because AboutDialog extends the platform
                // DialogFragment, not the AndroidX one.
                AboutDialog.show(getApplicationContext(), getFragmentManager());
                return true;
            case R.id.action_send_feedback:
                startActivity(createFeedbackIntent(getApplicationContext()));
                return true;
            // Each donation menu entry starts the product whose ID matches its name, all through
            // startPurchase.
            case R.id.donate_1:
                startPurchase("donate_1");
                return true;
            case R.id.donate_5:
                startPurchase("donate_5");
                return true;
            case R.id.donate_10:
                startPurchase("donate_10");
                return true;
            case R.id.donate_20:
                startPurchase("donate_20");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
