/*
 * A plain stand-in for the ad SDK's core, which the project does not have. It fetches and shows
 * no ads and talks to no server: it starts SbbService, shows SbbActivity as a placeholder ad
 * screen and logs every call that reaches it.
 */
package mei.fagong.sbb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class a {
    private static final String TAG = "SbbStub";
    private static Class<?> activityClass = null;
    private static boolean statusBarHide = false;
    private static AlertDialog exitDialog = null;

    /**
     * group 1 is SbbMan, 2 SbbService and 3 SbbActivity; op is the call within the group.
     */
    public static void a(Context context, int group, int op, Object... args) {
        Log.d(TAG, "group " + group + " op " + op);
        if (group == 1) {
            man(op, args);
        } else if (group == 3 && op == 1) {
            showPlaceholder((Activity) args[0]);
        }
    }

    private static void man(int op, Object[] args) {
        switch (op) {
        case 1:
            activityClass = (Class<?>) args[2];
            Context context = (Context) args[0];
            context.startService(new Intent(context, (Class<?>) args[1]));
            break;
        case 2:
            Log.d(TAG, "appid " + args[1] + " channel " + args[2] + " mode " + args[3]);
            break;
        case 3:
            Context from = (Context) args[0];
            from.startActivity(new Intent(from, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            break;
        case 4:
            final View.OnClickListener clickListener = (View.OnClickListener) args[1];
            exitDialog = new AlertDialog.Builder((Activity) args[0])
                    .setMessage("退出?")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clickListener.onClick(((AlertDialog) dialog).getButton(which));
                        }
                    })
                    .show();
            break;
        case 5:
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            break;
        case 6:
            statusBarHide = (Boolean) args[0];
            break;
        }
    }

    private static void showPlaceholder(final Activity activity) {
        if (statusBarHide) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        TextView view = new TextView(activity);
        view.setText("广告 (点击关闭)");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        activity.setContentView(view);
    }
}
