/*
 * A lazily created singleton that keeps the first caller's application context and forwards each
 * operation to a.a with that context, 1 and an operation number. The constructor also passes
 * SbbService and SbbActivity; only the constructor and the four-argument getInstance catch
 * exceptions from these calls.
 */
package mei.fagong.sbb;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class SbbMan {
    private static Context appContext = null;
    private static SbbMan instance = null;

    /**
     * appContext is static and set only here, so the first caller's application context is used
     * for the life of the process.
     */
    private SbbMan(Context context) {
        appContext = context.getApplicationContext();
        try {
            a.a(appContext,1,1,context,SbbService.class,SbbActivity.class);
        } catch (Exception ex) {

        }
    }

    /**
     * After the first call, the context argument is ignored and the existing instance is returned.
     */
    public static SbbMan getInstance(Context context) {
        if (instance == null) {
            instance = new SbbMan(context);
        }

        return instance;
    }

    /**
     * Unlike the one-argument form, this forwards appid, channel and Mode on every call, even when
     * the instance already exists.
     */
    public static SbbMan getInstance(Context context ,String appid,String channel,int Mode) {
        if (instance == null) {
            instance = new SbbMan(context);
        }
        try {
            a.a(appContext,1,2,context,appid,channel,Mode);
        } catch (Exception ex) {
        }
        return instance;
    }
    public void colseExitDialog() {
        a.a(appContext,1,5);
    }

    public void setSpotStatusBarHide(boolean value)
    {
        a.a(appContext,1,6,value);
    }

    public void show(Context context)
    {
        a.a(appContext,1,3,context);
    }

    public void showExitDialog(Activity context,View.OnClickListener clickListener)
    {
        a.a(appContext,1,4,context,clickListener);
    }
}
