/*
 * Checks that LoadFromNet's GET delivers its parameters intact and fails on a non-200 answer.
 */
package com.jalvador.library.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoadFromNetTest extends PushTestBase {

    @Test
    public void getSendsEncodedParamsAndReadsTheAnswer() {
        LoadFromNet load = new LoadFromNet("https://push.example/notifications/Android.aspx");
        load.AddParam("APP", 1);
        // Space, & and = must arrive percent-encoded, or PushServer's split on & and = would cut
        // the value.
        load.AddParam("TOKEN", "a b&c=d");
        load.AddParam("STATUS", 1);

        assertTrue(load.loadData());
        // PushServer's body is "OK\n", so the newline is expected to be dropped.
        assertEquals("OK", load.getProcessedData());
        assertEquals("a b&c=d", push.requests.poll().get("TOKEN"));
    }

    @Test
    public void answerOtherThan200IsFailure() {
        // PushServer answers 404 for every path but /notifications/Android.aspx.
        LoadFromNet load = new LoadFromNet("https://push.example/missing");

        assertFalse(load.loadData());
    }
}
