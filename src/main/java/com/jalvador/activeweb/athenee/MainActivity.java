/*
 * Entry activity that, when created, gives APP_ID to MKNotificationHelper as sender id,
 * initializes the helper with itself and starts its background registration.
 */
package com.jalvador.activeweb.athenee;

import android.app.Activity;
import android.os.Bundle;

import com.jalvador.library.notifications.MKNotificationHelper;

public class MainActivity extends Activity {

    public static final int APP_ID = 1;
    /**
     * Set only through setPhoneToken; MainActivityTest expects the stored token here after start.
     */
    static String phoneToken;

    public static void setPhoneToken(String token) {
        phoneToken = token;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MKNotificationHelper.SetSenderID(APP_ID);
        MKNotificationHelper.Initialize(this);
        MKNotificationHelper.registerBackground();
    }
}
