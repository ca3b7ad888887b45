/*
 * Robolectric checks of what starting MainActivity sends: with a registration id already saved,
 * one request with APP 1, that token, STATUS 1 and phoneToken set; with none, no request and
 * phoneToken null.
 */
package com.jalvador.activeweb.athenee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvador.library.notifications.MKNotificationHelper;
import com.jalvador.library.notifications.PushTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class MainActivityTest extends PushTestBase {

    @Test
    public void startRegistersTheStoredToken() {
        prefs().edit().putString(MKNotificationHelper.PROPERTY_REG_ID, "token-1").commit();
        Robolectric.setupActivity(MainActivity.class);

        // poll() does not wait, so the request must be queued by the time setupActivity returns;
        // on an empty queue it gives null and the next line throws.
        Map<String, String> sent = push.requests.poll();
        assertEquals("1", sent.get("APP"));
        assertEquals("token-1", sent.get("TOKEN"));
        assertEquals("1", sent.get("STATUS"));
        assertNull(sent.get("UPDATE"));
        assertEquals("token-1", MainActivity.phoneToken);
    }

    @Test
    public void startWithNoTokenSendsNothing() {
        Robolectric.setupActivity(MainActivity.class);

        assertNull(MainActivity.phoneToken);
        assertTrue(push.requests.isEmpty());
    }
}
