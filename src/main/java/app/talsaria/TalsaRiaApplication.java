/*
 * Application subclass whose startup only runs the default platform initialization.
 */
package app.talsaria;

import android.app.Application;

public class TalsaRiaApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
    }
}
