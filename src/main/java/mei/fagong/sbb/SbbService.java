/*
 * An unbound service (onBind returns null) that passes its create, start and destroy callbacks to
 * a.a with 2 and a step number from 1 to 3, ignoring any exception.
 */
package mei.fagong.sbb;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class SbbService extends Service {
    private Context context = null;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        try {
            a.a(context,2,1,context);
        } catch (Exception ex) {

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            a.a(context,2,2,intent,flags,startId);
        }catch (Exception ex)
        {

        }
        // START_STICKY asks the system to recreate the service after it is killed; a restart may
        // then deliver a null intent to the call above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            a.a(context,2,3,context);
        } catch (Exception ex) {

        }
    }
}
