package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play's billing service, which is not rebuilt here. The host binds it for
 * the intent com.android.vending.billing.InAppBillingService.BIND, as the Play Store would. Its
 * purchase screen answers unpaid; only a test may set {@link PurchaseScreen#paid}.
 */
public class StandInBillingService extends IInAppBillingService.Stub
{
    private final Context context;

    public StandInBillingService(final Context context)
    {
        this.context = context;
    }

    @Override
    public Bundle getBuyIntent(final int apiVersion, final String packageName, final String sku,
            final String type, final String developerPayload)
    {
        final Intent intent = new Intent(context, PurchaseScreen.class)
                .putExtra("productId", sku)
                .putExtra("developerPayload", developerPayload);
        final Bundle bundle = new Bundle();
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /** The purchase screen: takes no payment, so it answers unpaid unless a test set it paid. */
    public static class PurchaseScreen extends Activity
    {
        public static boolean paid;

        @Override
        protected void onCreate(final Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            final Intent result = new Intent();
            if (paid)
            {
                try
                {
                    result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", new JSONObject()
                            .put("productId", getIntent().getStringExtra("productId"))
                            .put("developerPayload", getIntent().getStringExtra("developerPayload"))
                            .toString());
                }
                catch (JSONException e)
                {
                    throw new IllegalStateException(e);
                }
                setResult(RESULT_OK, result);
            }
            else
            {
                setResult(RESULT_CANCELED, result.putExtra("RESPONSE_CODE", 1));
            }
            finish();
        }
    }
}
