package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for Google Play's in-app billing service interface, which no registry serves: only the
 * members that the app calls. Its one implementation is {@link StandInBillingService}.
 */
public interface IInAppBillingService extends IInterface
{
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService
    {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        protected Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        /** @return null for a null binder, otherwise the binder's local interface. */
        public static IInAppBillingService asInterface(final IBinder binder)
        {
            return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }
    }
}
