/*
 * Runs a flashlight with two modes: torch mode toggles the camera flash in torch mode from a
 * switch button, and screen mode cycles a full-screen view through a colour list at full
 * brightness. A Timer thread asks myHandler every 1.5 s to show the next colour, so the view is
 * only changed on the main thread. isFlash picks the visible panel and isOpen tracks the torch. At
 * creation, delayed messages are queued to ADHandler, and each one shows an ad through SbbMan.
 */
package com.vellatec.startlightmi;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import mei.fagong.sbb.SbbMan;

public class MainActivity extends Activity {

	private Activity mActivity;
	private Button main_ui_tool_screen_bg = null;
	private Button main_ui_tool_screen_color = null;
	private Button main_ui_tool_flash = null;
	private Button main_ui_tool_screen = null;
	/**
	 * Colour strings from R.array.seven_color, parsed by Color.parseColor; Color_Index is the
	 * entry shown on the next tick and wraps to 0.
	 */
	private String[] seven_color = null;
	private int Color_Index = 0;
	/**
	 * Non-null only while the torch is on; CloseLightOff releases and clears it, so the next press
	 * opens the camera again.
	 */
	private Camera m_Camera;
	private Timer timer = null;
	private boolean isOpen = false;
	/**
	 * Starts true, so the activity opens in torch mode.
	 */
	private boolean isFlash = true;
	protected SbbMan sm;
	protected ADHandler handler = new ADHandler();
	
	private final String appKey = "YOUR_APP_KEY";
	private final String appChannel = "milightbaidu5";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_main);
		
		main_ui_tool_screen_bg = findViewById(R.id.main_ui_tool_screen_bg);
		main_ui_tool_screen_color = findViewById(R.id.main_ui_tool_screen_color);
		main_ui_tool_flash = findViewById(R.id.main_ui_tool_flash);
		main_ui_tool_screen = findViewById(R.id.main_ui_tool_screen);
		
		// main_ui_tool_screen_color gets no listener; it only displays the current colour.
		main_ui_tool_flash.setOnClickListener(new FragmentOnClick());
		main_ui_tool_screen.setOnClickListener(new FragmentOnClick());
		main_ui_tool_screen_bg.setOnClickListener(new FragmentOnClick());
		
		// Must run after the four lookups, because it uses all four buttons.
		switchMode();
		
		// Read by myHandler only after switchScreenLight starts the timer, so loading it here is
		// early enough.
		seven_color = getResources().getStringArray(R.array.seven_color);
		
		alertMessage("点击屏幕打开手电筒,点击七彩灯打开七彩屏幕灯!");
		
		initADConfig();
	}
	
	private void initADConfig()
	{
		sm = SbbMan.getInstance(mActivity, appKey, appChannel, 1);
		// show the ad after 27 seconds and again after 27 minutes
		handler.sendEmptyMessageDelayed(0, 27000);
		handler.sendEmptyMessageDelayed(0, 1620000);
	}
	
	/**
	 * Swaps the selected and unselected drawables and text colours of the two tabs and shows one
	 * panel; it neither stops the colour timer nor turns off the torch.
	 */
	public void switchMode(){
		if(isFlash){
			main_ui_tool_flash.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_left_selected_corner_bg));
			main_ui_tool_screen.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_right_unselected_corner_bg));
			main_ui_tool_flash.setTextColor(Color.parseColor("#FFFFFF"));
			main_ui_tool_screen.setTextColor(Color.parseColor("#777777"));
			
			main_ui_tool_screen_bg.setVisibility(View.VISIBLE);
			main_ui_tool_screen_color.setVisibility(View.GONE);
		}else{
			main_ui_tool_flash.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_left_unselected_corner_bg));
			main_ui_tool_screen.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_right_selected_corner_bg));
			main_ui_tool_screen.setTextColor(Color.parseColor("#FFFFFF"));
			main_ui_tool_flash.setTextColor(Color.parseColor("#777777"));
			
			main_ui_tool_screen_bg.setVisibility(View.GONE);
			main_ui_tool_screen_color.setVisibility(View.VISIBLE);
		}
		
	}

	class FragmentOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_ui_tool_screen_bg:
				openLight();
				break;
			case R.id.main_ui_tool_flash:
				isFlash = true;
				switchMode();
				break;
			// Each press of the screen tab restarts the colour cycle.
			case R.id.main_ui_tool_screen:
				isFlash = false;
				switchMode();
				switchScreenLight();
				break;
			}
		}
	}

	/**
	 * isOpen becomes true only after OpenLightOn returns, so a failure to open the camera is
	 * logged and the switch stays off; on the off path the flag is cleared first.
	 */
	public void openLight() {
		try {
			if (isOpen == false) {
				OpenLightOn();
				isOpen = true;
				main_ui_tool_screen_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_on));
			} else {
				isOpen = false;
				CloseLightOff();
				main_ui_tool_screen_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_off));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	

	/**
	 * Built as a field on the main thread, so handleMessage runs where views may be touched,
	 * unlike the Timer thread.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			main_ui_tool_screen_color.setBackgroundColor(Color.parseColor(seven_color[Color_Index]));
			// With seven entries the index runs 0 to 6; after entry 6 is shown it goes back to 0.
			if(Color_Index < seven_color.length -1)
			{
				Color_Index = Color_Index +1;
			}
			else
			{
				Color_Index = 0;
			}
		};
	};

	public void switchScreenLight() {
		// 255 / 255.0 gives 1.0, the window's full brightness.
		setScreenBrightness(this, 255);
		// Cancelling the old timer keeps repeated taps from stacking tasks that would change
		// colour faster.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The first tick comes after 500 ms, then one every 1500 ms.
		timer.scheduleAtFixedRate(new SevenColorTask(), 500, 1500);
	}

	class SevenColorTask extends TimerTask {

		@Override
		public void run() {
			myHandler.sendEmptyMessage(0);
		}

	}

	/**
	 * Maps 0..255 to 0.0..1.0 and overrides brightness for this window only.
	 */
	public static void setScreenBrightness(Activity activity, int brightness) {
		Window mWindow = activity.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.screenBrightness = brightness / 255.0F;
		mWindow.setAttributes(lp);
	}

	public void alertMessage(String message)
	{
		// Concatenating with "" turns a null message into the text "null".
		Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing the camera frees it for other apps. Cancelling the timer ends its thread.
		// Removing the queued ad messages keeps them from showing an ad for a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		// The torch may still be on when the activity ends.
		if (m_Camera != null) {
			m_Camera.release();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	private void OpenLightOn() {
		if (m_Camera == null) {
			m_Camera = Camera.open();
		}
		Camera.Parameters parameters = m_Camera.getParameters();
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		m_Camera.setParameters(parameters);
		m_Camera.autoFocus(new Camera.AutoFocusCallback() {

			@Override
			public void onAutoFocus(boolean success, Camera camera) {

			}
		});
		m_Camera.startPreview();
	}

	private void CloseLightOff() {
		if (m_Camera != null) {
			// Preview is stopped before release, and the field is cleared so a later press opens a
			// fresh camera.
			m_Camera.stopPreview();
			m_Camera.release();
			m_Camera = null;
		}
	}
	
	/**
	 * Every message, whatever its what value, shows an ad; sm must already be set, which
	 * initADConfig does before queueing.
	 */
	class ADHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			sm.show(mActivity);
		}
	}
}
