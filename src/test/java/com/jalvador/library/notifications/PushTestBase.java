/*
 * Shared JUnit setup: each test gets a fresh PushServer, inline AsyncTasks and reset helper
 * statics, and can reach the preferences file the tests seed and inspect.
 */
package com.jalvador.library.notifications;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import example.push.PushServer;

/** Starts the push stand-in, runs AsyncTasks in place, and clears the helper's static state as a new process would. */
@RunWith(RobolectricTestRunner.class)
public abstract class PushTestBase {

    protected PushServer push;

    @Before
    public void startPush() throws Exception {
        push = new PushServer();
        // Runnable::run runs each AsyncTask on the thread that starts it, so its request is done
        // before that call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every static non-final field goes back to its start value, 0 for int and null otherwise;
        // constants such as PROPERTY_REG_ID are final and kept.
        for (Field field : MKNotificationHelper.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, field.getType() == int.class ? 0 : null);
            }
        }
    }

    @After
    public void stopPush() throws Exception {
        push.stop();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }
}
