/*
 * Maps three notification action strings to play, pause and stop on the ConnectionService given at
 * construction. Any other action is ignored, including a null one, which String.valueOf turns into
 * "null".
 */
package tv.nortavik.cbtv.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the cast notification's buttons to the ConnectionService that registered it.
 */
public class NotificationBrodcaster extends BroadcastReceiver {
    private final ConnectionService service;

    /**
     * Only the service is kept, not the context.
     */
    public NotificationBrodcaster(Context context, ConnectionService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        switch (action) {
            case "com.example.me.castnewproject1.play":
                service.onPlayClick();
                break;
            case "com.example.me.castnewproject1.pause":
                service.onPauseClick();
                break;
            case "com.example.me.castnewproject1.delete":
                service.onStopClick();
                break;
            default:
                break;
        }
    }
}
