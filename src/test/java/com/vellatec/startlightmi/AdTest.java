/*
 * Robolectric tests of the ad hooks that MainActivity sets up through SbbMan. They check when the
 * ad screen is launched, that the service starts once per process and stays sticky, how the ad
 * screen handles back and taps, and the exit dialog and status-bar option. start() clears the
 * SbbMan singleton and records the clock before creating the activity, so every test gets a fresh
 * manager and idleUntil() can count time from that creation. adScreen() turns the last started
 * intent into a running SbbActivity.
 */
package com.vellatec.startlightmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import mei.fagong.sbb.SbbActivity;
import mei.fagong.sbb.SbbMan;
import mei.fagong.sbb.SbbService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private MainActivity activity;
    /**
     * Uptime in ms taken just before MainActivity is built; every idleUntil target is an offset
     * from it.
     */
    private long created;

    @Before
    public void start() throws Exception {
        // SbbMan keeps one instance for the process; each test starts the app anew.
        Field instance = SbbMan.class.getDeclaredField("instance");
        // The field is static, so access is opened and null is passed as the receiver when
        // clearing it.
        instance.setAccessible(true);
        instance.set(null, null);
        // Taken before setup() so that any delay the activity schedules while being created counts
        // from this point.
        created = SystemClock.uptimeMillis();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Turns the status-bar option off, which the exit-dialog test switches on, so ad screens
        // in the other tests open without FLAG_FULLSCREEN.
        activity.sm.setSpotStatusBarHide(false);
    }

    @Test
    public void adShowsAfter27SecondsAndAgainAt27Minutes() {
        // At 26999 ms after creation no activity has started; at 27000 ms the first ad screen has.
        idleUntil(26999);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idleUntil(27000);
        assertEquals(SbbActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Both times count from creation, so the second ad (1620000 ms is 27 minutes) comes
        // 1593000 ms after the first. getNextStartedActivity removes each intent it returns, so a
        // null here means nothing else started in between.
        idleUntil(1619999);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idleUntil(1620000);
        assertEquals(SbbActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setUpStartsTheServiceOncePerProcess() {
        // This service intent comes from the first activity's setup in start().
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(SbbService.class.getName(), service.getComponent().getClassName());
        // SbbMan.instance is not cleared before this second activity, so it gets the same manager,
        // and the null below shows it started no second service.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity.sm, second.sm);
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void adScreenKeepsBackAndClosesOnTap() {
        idleUntil(27000);
        SbbActivity screen = adScreen();
        // start() turned the status-bar option off, so the ad window must not be full screen.
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The placeholder is the first child of the content frame.
        View placeholder = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) placeholder).getText().toString().contains("广告"));
        // true means the key-down was consumed; after the matching key-up the screen is still not
        // finishing, so back does not close it.
        assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        // Only a tap on the placeholder closes the screen.
        placeholder.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void serviceIsStickyAlsoOnRestart() {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        SbbService service = Robolectric.buildService(SbbService.class, intent).create().get();
        // The second call passes a null intent, as the system does when it restarts a sticky
        // service, and must still return START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 1));
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
        // Ends the service created above.
        service.onDestroy();
    }

    @Test
    public void exitDialogAndStatusBarHide() {
        // A one-element array lets the lambda set the flag, since captured locals must be
        // effectively final.
        final boolean[] clicked = {false};
        activity.sm.showExitDialog(activity, v -> clicked[0] = true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog posts its button click to the main looper, so the listener has not run until
        // the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked[0]);

        activity.sm.showExitDialog(activity, v -> { });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Closing through the manager must dismiss the dialog it showed.
        activity.sm.colseExitDialog();
        assertFalse(dialog.isShowing());

        activity.sm.setSpotStatusBarHide(true);
        // With the option on, show() starts an ad screen whose window gets FLAG_FULLSCREEN.
        activity.sm.show(activity);
        assertTrue((adScreen().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Turned off again so the option does not stay set for later tests.
        activity.sm.setSpotStatusBarHide(false);
    }

    /**
     * Builds and runs SbbActivity from the next started intent; that intent leaves the queue, so
     * each call needs a new start.
     */
    private SbbActivity adScreen() {
        return Robolectric.buildActivity(SbbActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper until the given time after MainActivity was created. */
    private void idleUntil(long millis) {
        // Idles only for the gap between the target and the current clock, which earlier idles
        // have already moved. For example, after idleUntil(26999), idleUntil(27000) idles 1 ms, so
        // targets must come in rising order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + millis - SystemClock.uptimeMillis()));
    }
}
