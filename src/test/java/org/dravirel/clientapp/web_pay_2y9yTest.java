/*
 * Tests web_pay_2y9y.pay, which turns a JSON order into a signed payment URL and opens it with an
 * ACTION_VIEW intent on the given activity. Robolectric records started activities, so the tests
 * can read the intent back, or confirm that none was started.
 */
package org.dravirel.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class web_pay_2y9yTest {

    private static JSONObject order() throws JSONException {
        // `money` 1050 shows up as amount=10 in the expected URL, so the fractional part is
        // dropped.
        return new JSONObject().put("user_id", "u1").put("serverName", "s1").put("role_id", "r1")
                .put("role_name", "hero").put("money", 1050).put("order_num", "o1");
    }

    @Test
    public void payOpensSortedSignedUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        web_pay_2y9y.pay(activity, "ch", order(), "g");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Query keys appear in alphabetical order, and `sign` is appended last, outside that
        // order.
        assertEquals("http://h5pay.2y9y.com/payapi/?a=pay&amount=10&channel=ch&game=g&info=o1&roleid=r1"
                + "&rolename=hero&server=s1&username=u1&sign=7a42038115dd654e5445fc8c9eb8967c",
                intent.getDataString());
        // A second read gives null, which proves pay starts exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void orderMissingFieldThrowsAndOpensNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject order = order();
        order.remove("order_num");
        try {
            web_pay_2y9y.pay(activity, "ch", order, "g");
            fail("expected JSONException");
        } catch (JSONException expected) {
        }
        // The missing field throws before any intent is sent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
