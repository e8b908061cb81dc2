/*
 * Robolectric tests of MainActivity's two modes: a flash mode whose switch drives the camera
 * torch, and a colour mode that fills a panel with seven colours in turn. start() builds the
 * activity and looks up the switch, the colour panel and both tabs once per test.
 * assertFlashMode() checks the flash-mode state of all four, resId() tells which drawable a
 * background came from, and field() reads private MainActivity fields by reflection. The kept
 * controller lets the last test drive the activity through pause, stop and destroy.
 */
package com.vellatec.startlightmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Text colour of the tab that is not selected; the selected tab's text is white.
     */
    private static final int GREY = Color.parseColor("#777777");
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Button torch;
    private Button panel;
    private Button flashTab;
    private Button colourTab;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // torch is the on/off switch and panel the colour area; the tests expect only one of them
        // to be visible at a time.
        torch = activity.findViewById(R.id.main_ui_tool_screen_bg);
        panel = activity.findViewById(R.id.main_ui_tool_screen_color);
        flashTab = activity.findViewById(R.id.main_ui_tool_flash);
        colourTab = activity.findViewById(R.id.main_ui_tool_screen);
    }

    @Test
    public void startsFullScreenInFlashModeWithHint() {
        // Both FLAG_FULLSCREEN and FEATURE_NO_TITLE must be set on the window from the start.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertFlashMode();
        // The hint must match exactly and be shown as a long toast.
        assertEquals("点击屏幕打开手电筒,点击七彩灯打开七彩屏幕灯!", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertNotNull(activity.sm);
    }

    @Test
    public void torchSwitchOpensClosesAndReopensTheCamera() throws Exception {
        torch.performClick();
        // m_Camera is read after the first click, once the camera has been opened.
        Camera camera = (Camera) field("m_Camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(R.drawable.switch_on, resId(torch));

        // The second click must both stop the preview and release the camera.
        torch.performClick();
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(R.drawable.switch_off, resId(torch));

        // A third click must open a new Camera rather than reuse the released one, which
        // assertNotSame checks.
        torch.performClick();
        Camera again = (Camera) field("m_Camera");
        assertNotSame(camera, again);
        assertTrue(shadowOf(again).isPreviewing());
        assertEquals(R.drawable.switch_on, resId(torch));
    }

    @Test
    public void colourTabCyclesTheSevenColoursAtFullBrightness() {
        colourTab.performClick();
        // Selecting the colour tab swaps the tab backgrounds and text colours, hides the switch
        // and shows the panel.
        assertEquals(R.drawable.orange_left_unselected_corner_bg, resId(flashTab));
        assertEquals(R.drawable.orange_right_selected_corner_bg, resId(colourTab));
        assertEquals(GREY, flashTab.getCurrentTextColor());
        assertEquals(Color.WHITE, colourTab.getCurrentTextColor());
        assertEquals(View.GONE, torch.getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Window brightness must be exactly 1, the maximum, while the panel shows colours.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);

        String[] colours = activity.getResources().getStringArray(R.array.seven_color);
        assertEquals(7, colours.length);
        // The loop runs eight times for seven colours: i=7 gives 7 % 7 = 0, so the eighth message
        // must bring back the first colour.
        for (int i = 0; i <= colours.length; i++) {
            // The handler is called directly instead of waiting for the timer. Each call must step
            // the panel to the next colour, and the first call must give the first colour.
            activity.myHandler.handleMessage(new Message());
            assertEquals(Color.parseColor(colours[i % colours.length]), ((ColorDrawable) panel.getBackground()).getColor());
        }
    }

    @Test
    public void flashTabBringsTheSwitchBack() {
        colourTab.performClick();
        // Going back to the flash tab must restore every check in assertFlashMode().
        flashTab.performClick();
        assertFlashMode();
    }

    @Test
    public void destroyReleasesTheCameraAndCancelsTheTimer() throws Exception {
        // After the torch and colour-tab clicks, both m_Camera and timer are read, so destroy is
        // tested with a lit torch and the colour cycle running.
        torch.performClick();
        colourTab.performClick();
        Camera camera = (Camera) field("m_Camera");
        final Timer timer = (Timer) field("timer");
        // Runs the remaining lifecycle steps up to onDestroy.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
        // Timer has no query for being cancelled, but schedule() throws IllegalStateException once
        // it is, so this shows destroy cancelled it.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    private void assertFlashMode() {
        // Flash tab selected with white text, colour tab unselected with GREY text, switch shown
        // and panel hidden.
        assertEquals(R.drawable.orange_left_selected_corner_bg, resId(flashTab));
        assertEquals(R.drawable.orange_right_unselected_corner_bg, resId(colourTab));
        assertEquals(Color.WHITE, flashTab.getCurrentTextColor());
        assertEquals(GREY, colourTab.getCurrentTextColor());
        assertEquals(View.VISIBLE, torch.getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
    }

    private static int resId(View view) {
        // The drawable's shadow records the resource id it was created from, which tells which
        // background is set.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private Object field(String name) throws Exception {
        // getDeclaredField finds only fields declared in MainActivity itself, private ones
        // included, and throws NoSuchFieldException if the name no longer exists.
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }
}
