/*
 * Checks MainActivity under Robolectric: every button queues a GroupListActivity intent carrying
 * its list type, and at creation only the network permissions not yet held are requested.
 * Permissions granted on the application persist across the activities built within one test.
 */
package ixvetor.statussaverwhatscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsList() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int[] buttons = {R.id.btnrecent, R.id.btnsaved, R.id.btngroups};
        String[] listTypes = {"recent", "saved", "group"};
        for (int i = 0; i < buttons.length; i++) {
            // Each click queues one intent and getNextStartedActivity removes it, so every pass
            // sees only its own.
            activity.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(GroupListActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(listTypes[i], started.getStringExtra("vt"));
        }
    }

    @Test
    public void requestsOnlyTheNetworkPermissionsNotGranted() {
        ShadowActivity.PermissionsRequest request =
                shadowOf(Robolectric.setupActivity(MainActivity.class)).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_NETWORK_STATE, request.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // Once network state is granted, only the internet request remains, and it uses request
        // code 11.
        request = shadowOf(Robolectric.setupActivity(MainActivity.class)).getLastRequestedPermission();
        assertEquals(Manifest.permission.INTERNET, request.requestedPermissions[0]);
        assertEquals(11, request.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // With both granted nothing is requested, so there is no last request at all.
        assertNull(shadowOf(Robolectric.setupActivity(MainActivity.class)).getLastRequestedPermission());
    }
}
