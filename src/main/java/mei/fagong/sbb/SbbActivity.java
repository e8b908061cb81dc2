/*
 * An activity whose lifecycle callbacks each pass this activity to a.a with 3 and a step number
 * from 1 to 4; onDestroy makes its call before super. The Back key is consumed.
 */
package mei.fagong.sbb;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class SbbActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a.a(this,3,1,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        a.a(this,3,2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        a.a(this,3,3);
    }

    @Override
    protected void onDestroy() {
        a.a(this,3,4);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows Back, so the activity is not finished by it; other keys keep
        // their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
