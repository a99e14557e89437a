/*
 * Checks that Robolectric creates OnlineApplication as the application declared in the manifest.
 * It also checks that the application's onCreate logs exactly one message at ERROR level under the
 * tag "OnlineApplication".
 */
package org.dravirel.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OnlineApplicationTest {

    @Test
    public void hostStartsOnlineApplicationFromManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof OnlineApplication);
        // ShadowLog keeps every log call made while the application was being set up, so exactly
        // one entry shows onCreate ran once.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OnlineApplication");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("OnlineApplication onCreate", logs.get(0).msg);
    }
}
