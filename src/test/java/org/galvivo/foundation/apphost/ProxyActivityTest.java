/*
 * Tests ProxyActivity's static helpers. The caller starts a ProxyActivity, which starts the target
 * or requests permissions and forwards the answer to a listener. Each test takes the intent the
 * caller started from Robolectric's queue and builds the proxy from it, so the proxy's behaviour
 * is driven by that intent's extras, including OPERATION_CODE_KEY. got records the listener's
 * arguments in call order.
 */
package org.galvivo.foundation.apphost;

import static org.galvivo.foundation.apphost.ProxyActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class ProxyActivityTest {
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> got = new ArrayList<>();

    private ProxyActivity proxy(Intent i) {
        // Only create() runs, so the proxy gets onCreate without being started or resumed.
        return Robolectric.buildActivity(ProxyActivity.class, i).create().get();
    }

    private ProxyActivity startForResult(Intent target, int code) {
        // The listener appends request code, result code and data in that order.
        ProxyActivity.startActivityForResult(caller, target, code, null, (rc, res, data) -> {
            got.add(rc); got.add(res); got.add(data);
        });
        // The caller starts the proxy for a result, so its intent is taken from that queue.
        return proxy(shadowOf(caller).getNextStartedActivityForResult().intent);
    }

    @Test // target is started for result and its result reaches the listener, then the proxy finishes
    public void startForResultForwardsResult() {
        Intent target = new Intent("x.TARGET"), data = new Intent("x.DATA");
        ProxyActivity p = startForResult(target, 7);
        IntentForResult started = shadowOf(p).getNextStartedActivityForResult();
        assertEquals("x.TARGET", started.intent.getAction());
        assertEquals(7, started.requestCode);
        // The proxy stays open while the target is running.
        assertFalse(p.isFinishing());
        // receiveResult delivers the result to the proxy under the started intent's request code.
        shadowOf(p).receiveResult(started.intent, Activity.RESULT_OK, data);
        assertEquals(List.of(7, Activity.RESULT_OK, data), got);
        assertTrue(p.isFinishing());
    }

    @Test // empty request answers at once; otherwise the proxy requests and forwards grants
    public void permissions() {
        // With an empty request, the listener is called before the method returns, with an empty
        // grants array, and no proxy is started.
        ProxyActivity.requestPermissions(caller, 4, new String[0], (rc, perms, grants) -> got.add(grants));
        assertEquals(1, got.size());
        assertEquals(0, ((int[]) got.get(0)).length);
        assertNull(shadowOf(caller).getNextStartedActivity());

        String[] perms = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        ProxyActivity.requestPermissions(caller, 5, perms, (rc, ps, grants) -> { got.add(rc); got.add(grants); });
        // With permissions, the caller starts the proxy with a plain startActivity.
        ProxyActivity p = proxy(shadowOf(caller).getNextStartedActivity());
        PermissionsRequest req = shadowOf(p).getLastRequestedPermission();
        assertEquals(5, req.requestCode);
        assertArrayEquals(perms, req.requestedPermissions);
        int[] grants = {0, -1};
        p.onRequestPermissionsResult(5, perms, grants);
        // got[0] holds the earlier empty array, so this call's code and grants are at indexes 1
        // and 2.
        assertEquals(5, got.get(1));
        assertArrayEquals(grants, (int[]) got.get(2));
        assertTrue(p.isFinishing());
    }

    @Test // a proxy recreated while its target shows starts nothing again and still forwards the result
    public void recreatedProxyKeepsListener() {
        ProxyActivity.startActivityForResult(caller, new Intent("x.TARGET"), 8, null, (rc, res, data) -> got.add(res));
        ActivityController<ProxyActivity> c = Robolectric.buildActivity(ProxyActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup();
        IntentForResult started = shadowOf(c.get()).getNextStartedActivityForResult();
        // recreate() replaces the instance. The new one must not start the target again, yet the
        // result still reaches the same listener.
        ProxyActivity p = c.recreate().get();
        assertNull(shadowOf(p).getNextStartedActivityForResult());
        shadowOf(p).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(List.of(Activity.RESULT_OK), got);
    }

    @Test // wrong listener type and unknown operation code both throw
    public void invalidListenerOrOpCode() {
        ProxyActivity p = startForResult(new Intent("x.TARGET"), 3);
        // The proxy was opened with a result listener, so delivering a permission result to it
        // throws.
        assertThrows(RuntimeException.class,
                () -> p.onRequestPermissionsResult(3, new String[]{"a"}, new int[]{0}));
        // Operation code 99 is unknown, so creating the proxy throws.
        Intent bad = new Intent(caller, ProxyActivity.class).putExtra(OPERATION_CODE_KEY, 99);
        assertThrows(RuntimeException.class, () -> proxy(bad));
    }
}
