/*
 * Keeps a cast session to a TV running as an Android service. A client binds, hands over the
 * device, the cast library's MediaPlayer and a reply Messenger through setConnectableDevice, and
 * then drives playback, either by calling the public methods or by sending numbered Messages to
 * the handler behind getMessenger. Message 7 plays a URL: its redirects are resolved on a worker
 * thread, and the launch stores the LaunchSession and MediaControl that every later play, pause,
 * seek and poll call needs. A play-state subscription then keeps isPlaying, the preference flag,
 * the foreground notification and a one-second position/duration Timer in step. Results go back as
 * numbered Messages, and a stop closes the session and stops the service; a stop can come from a
 * request, from the Finished state or from a connectivity broadcast.
 */
package tv.nortavik.cbtv.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.castsdk.core.MediaInfo;
import com.castsdk.device.ConnectableDevice;
import com.castsdk.service.capability.MediaControl;
import com.castsdk.service.capability.MediaPlayer;
import com.castsdk.service.capability.listeners.ResponseListener;
import com.castsdk.service.command.ServiceCommandError;
import com.castsdk.service.sessions.LaunchSession;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import tv.nortavik.cbtv.R;
import tv.nortavik.cbtv.activities.MainActivity;
import tv.nortavik.cbtv.app.MyApplication;
import tv.nortavik.cbtv.network.NetUtils;
import tv.nortavik.cbtv.utils.UtilMethods;

public class ConnectionService extends Service {
    private final String TAG = ConnectionService.class.getSimpleName();

    /**
     * Holds the service itself, set in onCreate; it is the Context used for resources, pending
     * intents and the background check.
     */
    private Context mContext;
    private final IBinder binder = new LocalBinder();
    /**
     * Built when the service object is constructed, so IncomingHandler runs on that thread's
     * looper; clients post numbered commands to it after fetching it through getMessenger.
     */
    private final Messenger mIncomingMessenger = new Messenger(new IncomingHandler());
    /**
     * Reply channel set by setConnectableDevice; while it is null, sendMsgToActivity drops every
     * message.
     */
    Messenger activityMessenger;
    /**
     * Target device; null until setConnectableDevice, and onStopClick and playCast do nothing
     * while it is null.
     */
    public ConnectableDevice mTv;
    private final int NOTIFICATION_ID = 35343;
    /**
     * Copied into the preference flag at each change and read by newNotification to choose whether
     * the play or the pause button is shown.
     */
    private boolean isPlaying = false;
    public NotificationManager mNotificationManager;
    /**
     * Set only by a successful launch in playVideo; every playback control method returns without
     * effect while it is null.
     */
    public MediaControl mMediaControl = null;
    public MediaPlayer mediaPlayer;
    public LaunchSession launchSession;
    /**
     * Last requested stream URL; it is sent back with play-state messages and passed to
     * newNotification, where only its being non-null matters.
     */
    String model;
    NotificationBrodcaster mNotificationBroadCaster;
    private Handler handler_device_connected;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        UtilMethods.LogMethod("device123422_ConnectionService", "onCreate");
        mNotificationBroadCaster = new NotificationBrodcaster(mContext, ConnectionService.this);
        handler_device_connected = new Handler();
        // The first device check runs one second after creation; the runnable reposts itself only
        // while mTv is set.
        handler_device_connected.postDelayed(is_device_connected_runnable, 1000);
    }


    /**
     * Lets a client bound in the same process reach the service object directly, since onBind
     * returns this binder.
     */
    public class LocalBinder extends Binder {
        public ConnectionService getService() {
            return ConnectionService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The connectivity receiver is registered on binding and removed in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net_connectivity_local_check");
        registerReceiver(netWorkReceiver, intentFilter);
        return binder;
    }

    public Messenger getMessenger() {
        return mIncomingMessenger;
    }

    /**
     * Must run before playCast or any control. It supplies the device whose capabilities are
     * checked, the player that launches media and the Messenger that results return through.
     * device must be non-null, because its toString is logged.
     */
    public void setConnectableDevice(ConnectableDevice device, MediaPlayer mediaPlayer, Messenger msgr) {
        mTv = device;
        this.mediaPlayer = mediaPlayer;
        activityMessenger = msgr;
        UtilMethods.LogMethod(TAG, "setConnectableDevice: " + device.toString());
    }

    public String getCurrentUrl() {
        return model;
    }

    /**
     * Stores the URL without playing it; getCurrentUrl returns it.
     */
    public void setMediaData(String links) {
        model = links;
    }

    /**
     * Does nothing without a device. A device lacking video playback gets the client message 8
     * with a text. Otherwise playVideo runs on the caller's thread and opens network connections,
     * so the caller must not be the main thread.
     */
    public void playCast(String url) throws JSONException, UnsupportedEncodingException {
        model = url;
        Log.e(TAG, "playCast: " + model);

        if (mTv != null) {
            if (mTv.hasCapability("MediaPlayer.Play.Video")) {
                playVideo(url);
            } else {
                sendMsgToActivity(8, "Your Device is not compatible with this feature");
            }
        }
    }

    public String getEnCodedUrl(String link) {
        return NetUtils.startServerAndGetUrl(mContext, link);
    }

    public static URL getFinalURL(URL url) {
        try {
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // Automatic redirects are off so that this method sees each Location header itself.
            con.setInstanceFollowRedirects(false);
            con.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/62.0.3202.94 Safari/537.36");
            con.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
            con.connect();
            int resCode = con.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_SEE_OTHER
                    || resCode == HttpURLConnection.HTTP_MOVED_PERM
                    || resCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String Location = con.getHeaderField("Location");
                // A Location starting with "/" is resolved against the current URL, port included.
                // Any other value is used as an absolute URL.
                if (Location.startsWith("/")) {
                    Location = new URL(url, Location).toString();
                }
                // Each connection is released before recursing, so hops do not accumulate open
                // connections.
                con.disconnect();
                return getFinalURL(new URL(Location));
            }
            con.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
        return url;
    }

    private void playVideo(String url) throws JSONException, UnsupportedEncodingException {
        MediaInfo mediaInfo = null;
        try {
            // Resolving first means the TV receives the URL after the last redirect; the media
            // type is always declared as video/mp4 with a fixed title.
            String finalUrl = getFinalURL(new URL(url)).toString();
            mediaInfo = new MediaInfo.Builder(finalUrl, "video/mp4")
                    .setTitle("Live TV")
                    .build();
            Log.e(TAG, "playVideo: " + finalUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            sendMsgToActivity(8, String.valueOf(e));
            return;
        }
        // On failure the session is torn down through onStopClick before the client is told with
        // message 8.
        mediaPlayer.playMedia(mediaInfo, false, new MediaPlayer.LaunchListener() {
            @Override
            public void onError(ServiceCommandError error) {
                UtilMethods.LogMethod("test12341231_error", String.valueOf(error));
                onStopClick();
                sendMsgToActivity(8, String.valueOf(error));
                // mNotificationManager is assigned only in newNotification, so it stays null if no
                // notification was ever built.
                if (mNotificationManager != null) {
                    mNotificationManager.cancelAll();
                }
            }

            @Override
            public void onSuccess(MediaPlayer.MediaLaunchObject object) {
                // Every later control call uses these two fields; each successful launch replaces
                // them.
                launchSession = object.launchSession;
                mMediaControl = object.mediaControl;
                try {
                    // Subscribes once the control is held.
                    OnPlayState();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isPlaying = true;
                // Stored through the app preference manager, as at every change of isPlaying in
                // this class.
                MyApplication.Companion.getInstance().getPreferenceManager().setIsMediaPlaying(isPlaying);
                // Builds the notification and promotes the service to the foreground; the argument
                // only has to be non-null.
                newNotification("Live TV");
            }
        });
    }

    /**
     * Guarded by mMediaControl, so it does nothing before a successful launch. On success the
     * client gets message 1 and the notification is rebuilt with pause shown instead of play; a
     * failure sends message 6 with the error text.
     */
    public void onPlayClick() {
        if (mMediaControl != null) {
            try {
                mMediaControl.play(new ResponseListener<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        isPlaying = true;
                        MyApplication.Companion.getInstance().getPreferenceManager().setIsMediaPlaying(isPlaying);
                        sendMsgToActivity(1, null);
                        newNotification(model);
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                        if (mContext instanceof Activity) {
                            UtilMethods.showSnackBar((Activity) mContext, String.valueOf(error));
                        }
                        sendMsgToActivity(6, String.valueOf(error));
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors onPlayClick: success sends message 2 and rebuilds the notification with the play
     * button visible.
     */
    public void onPauseClick() {
        if (mMediaControl != null) {
            try {
                mMediaControl.pause(new ResponseListener<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        isPlaying = false;
                        MyApplication.Companion.getInstance().getPreferenceManager().setIsMediaPlaying(isPlaying);
                        sendMsgToActivity(2, null);
                        newNotification(model);
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                        if (mContext instanceof Activity) {
                            UtilMethods.showSnackBar((Activity) mContext, String.valueOf(error));
                        }
                        sendMsgToActivity(6, String.valueOf(error));
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Once the device accepts the rewind, playback is resumed at once by chaining onPlayClick,
     * whose own success sets isPlaying back to true; message 5 is then sent.
     */
    public void onRewindClick() {
        if (mMediaControl != null) {
            try {
                mMediaControl.rewind(new ResponseListener<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        isPlaying = false;
                        MyApplication.Companion.getInstance().getPreferenceManager().setIsMediaPlaying(isPlaying);
                        onPlayClick();
                        sendMsgToActivity(5, null);
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                        if (mContext instanceof Activity) {
                            UtilMethods.showSnackBar((Activity) mContext, String.valueOf(error));
                        }
                        sendMsgToActivity(6, String.valueOf(error));
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chains onPlayClick like onRewindClick does, but without clearing isPlaying first; message 4
     * follows the resume request.
     */
    public void onForwardClick() {
        if (mMediaControl != null) {
            try {
                mMediaControl.fastForward(new ResponseListener<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        onPlayClick();
                        sendMsgToActivity(4, null);
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                        if (mContext instanceof Activity) {
                            UtilMethods.showSnackBar((Activity) mContext, String.valueOf(error));
                        }
                        sendMsgToActivity(6, String.valueOf(error));
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only when a device is set. It closes and forgets the launch session, stops polling,
     * sends message 3, clears the playing and auto-play flags, drops the foreground state and asks
     * the service to stop; mMediaControl keeps its value.
     */
    public void onStopClick() {
        if (mTv != null) {
            if (launchSession != null) {
                // A null listener is passed, so the result of closing is not observed.
                launchSession.close(null);
            }
            launchSession = null;

            stopUpdating();
            sendMsgToActivity(3, null);
            isPlaying = false;
            MyApplication.Companion.getInstance().getPreferenceManager().setIsMediaPlaying(isPlaying);
            MyApplication.Companion.getInstance().getPreferenceManager().setIsAutoPlayOn(false);
            // true removes the notification together with the foreground state.
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * Subscribes after each launch and on message 12. Each reported state updates isPlaying and
     * the preference flag. Playing sends 1 and starts the one-second poll, Paused sends 2 and
     * stops the poll, Buffering sends 13, and Finished runs onStopClick; Idle and Unknown only
     * stop the poll. Subscription errors are ignored.
     */
    public void OnPlayState() throws JSONException {
        if (mMediaControl != null) {
            mMediaControl.subscribePlayState(new MediaControl.PlayStateListener() {
                @Override
                public void onError(ServiceCommandError error) {

                }

                @Override
                public void onSuccess(MediaControl.PlayStateStatus object) {
                    switch (object) {
                        case Idle:
                            isPlaying = false;
                            MyApplication.Companion.getInstance().getPreferenceManager().setIsMediaPlaying(isPlaying);
                            stopUpdating();
                            UtilMethods.LogMethod("playstate1234_Idle", "Idle");
                            break;
                        case Playing:
                            isPlaying = true;
                            MyApplication.Companion.getInstance().getPreferenceManager().setIsMediaPlaying(isPlaying);
                            sendMsgToActivity(1, model);
                            newNotification(model);
                            startUpdating();
                            UtilMethods.LogMethod("playstate1234_Playing", "Playing");
                            break;
                        case Paused:
                            isPlaying = false;
                            MyApplication.Companion.getInstance().getPreferenceManager().setIsMediaPlaying(isPlaying);
                            sendMsgToActivity(2, model);
                            newNotification(model);
                            stopUpdating();
                            UtilMethods.LogMethod("playstate1234_Paused", "Paused");
                            break;
                        case Buffering:
                            isPlaying = false;
                            stopUpdating();
                            MyApplication.Companion.getInstance().getPreferenceManager().setIsMediaPlaying(isPlaying);
                            sendMsgToActivity(13, model);
                            UtilMethods.LogMethod("playstate1234_Buffering", "Buffering");
                            break;
                        case Finished:
                            isPlaying = false;
                            MyApplication.Companion.getInstance().getPreferenceManager().setIsMediaPlaying(isPlaying);
                            // onStopClick already cancels the timer, so this call finds it null
                            // and returns.
                            onStopClick();
                            stopUpdating();
                            UtilMethods.LogMethod("playstate1234_Finished", "Finished");
                            break;
                        case Unknown:
                            UtilMethods.LogMethod("playstate1234_Unknown", "Unknown");
                            stopUpdating();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * The argument is passed to seek as the target position. Either outcome restarts the poll so
     * the client sees the new position; success sends 15, failure sends 6 without data.
     */
    public void onSeekBarMoved(long duration) throws JSONException {
        if (mMediaControl != null) {
            mMediaControl.seek(duration, new ResponseListener<Object>() {
                @Override
                public void onSuccess(Object response) {
                    sendMsgToActivity(15, null);
                    startUpdating();
                }

                @Override
                public void onError(ServiceCommandError error) {
                    sendMsgToActivity(6, null);
                    startUpdating();
                }
            });
        }
    }

    /**
     * Runs on the Timer thread. It needs a control, a device and the position capability; the Long
     * result is narrowed with intValue and sent as message 17, and errors are only logged.
     */
    public void getPosition() throws JSONException {
        if (mMediaControl != null) {
            if (mTv != null) {
                if (mTv.hasCapability("MediaControl.Position")) {
                    mMediaControl.getPosition(new MediaControl.PositionListener() {
                        @Override
                        public void onError(ServiceCommandError error) {
                            UtilMethods.LogMethod(TAG, "onError: " + error.getMessage());
                        }

                        @Override
                        public void onSuccess(Long object) {
                            UtilMethods.LogMethod(TAG, "onSuccess getPosition : " + object);
                            sendMsgToActivity(17, object.intValue());
                        }
                    });
                }
            }
        }
    }

    /**
     * Polled after getPosition on each tick; sends message 16 with the duration narrowed to int,
     * and message 6 carrying the error object on failure.
     */
    public void getDuration() throws JSONException {
        if (mMediaControl != null && mTv.hasCapability("MediaControl.Duration")) {
            mMediaControl.getDuration(new MediaControl.DurationListener() {
                @Override
                public void onSuccess(Long duration) {
                    sendMsgToActivity(16, duration.intValue());
                }

                @Override
                public void onError(ServiceCommandError error) {
                    sendMsgToActivity(6, error);
                }
            });
        }
    }

    /**
     * 1000 ms between poll ticks.
     */
    public final int REFRESH_INTERVAL_MS = (int) TimeUnit.SECONDS.toMillis(1);
    /**
     * Non-null only while polling; startUpdating and stopUpdating are its only writers.
     */
    private Timer refreshTimer;

    /**
     * Maps incoming what codes to control methods. The codes match those sendMsgToActivity reports
     * for the same action: 2 pauses here, and 2 is sent back after a pause succeeds; likewise 1,
     * 3, 4, 5 and 15.
     */
    private class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    onStopClick();
                    break;
                case 5:
                    onRewindClick();
                    break;
                case 4:
                    onForwardClick();
                    break;
                case 2:
                    onPauseClick();
                    break;
                case 1:
                    onPlayClick();
                    break;
                case 7:
                    UtilMethods.LogMethod("test12341231_playclicked11", "MSG_ON_MEDIA_BEGIN");
                    Log.e(TAG, " playCast handleMessage: " + model);
                    // The URL comes from the message Bundle under the key model and overwrites the
                    // field before the worker starts.
                    model = msg.getData().getString("model");
                    Log.e(TAG, " playCast handleMessage m3u8 url...: " + model);
                    // playCast resolves redirects over the network, which the main thread may not do.
                    new Thread(() -> {
                        try {
                            playCast(model);
                        } catch (JSONException | UnsupportedEncodingException e) {
                            Log.e(TAG, "handleMessage: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }).start();
                    break;
                case 15:
                    // Bundle.getInt yields 0 when the key is absent; this local shadows the field
                    // model from here to the end of the switch.
                    int model = msg.getData().getInt("model");
                    try {
                        onSeekBarMoved(model);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 12:
                    try {
                        // Resubscribes to play-state changes on request.
                        OnPlayState();
                    } catch (JSONException e) {
                        UtilMethods.LogMethod(TAG, "handleMessage: " + e.getMessage());
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Unknown codes fall through to Handler's default handling.
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Cancels any existing Timer before making a new one, so each call replaces the poll rather
     * than adding one. The task fires immediately and then every REFRESH_INTERVAL_MS on the
     * Timer's own thread, calling getPosition and then getDuration.
     */
    public void startUpdating() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                UtilMethods.LogMethod("LG", "Updating information");

                try {
                    getPosition();
                } catch (JSONException e) {
                    UtilMethods.LogMethod(TAG, "run getPosition: " + e.getMessage());
                    e.printStackTrace();
                }

                try {
                    getDuration();
                } catch (JSONException e) {
                    UtilMethods.LogMethod(TAG, "run getDuration: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, 0, REFRESH_INTERVAL_MS);
    }

    /**
     * Returns at once when no poll is running, so callers may invoke it repeatedly.
     */
    private void stopUpdating() {
        if (refreshTimer == null) {
            return;
        }

        refreshTimer.cancel();
        refreshTimer = null;
    }

    @SuppressLint({"RemoteViewLayout", "WrongConstant"})
    public void newNotification(String title) {
        if (title != null) {
            Notification notification;
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.layout_small_notification);
            UtilMethods.LogMethod("device123422_ConnectionService123", "elseeeee");
            remoteViews.setImageViewBitmap(R.id.notification_image, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon));
            if (mTv != null && mTv.getFriendlyName() != null) {
                remoteViews.setTextViewText(R.id.notification_sub_text, "Casting to " + mTv.getFriendlyName());
            } else {
                remoteViews.setTextViewText(R.id.notification_sub_text, "Casting");
            }
            // Wires the three buttons and registers the receiver for their broadcasts.
            setListeners(remoteViews);
            if (isPlaying) {
                remoteViews.setViewVisibility(R.id.notification_btn_play, View.GONE);
                remoteViews.setViewVisibility(R.id.notification_btn_pause, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.notification_btn_play, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.notification_btn_pause, View.GONE);
            }

            Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);

            final PendingIntent pi;
            // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
            // added there; older versions get no flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                Log.e(TAG, "newNotification if....: ");
                pi = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pi = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(R.drawable.app_icon);
            mBuilder.setAutoCancel(false)
                    .setCustomContentView(remoteViews)
                    .setContentIntent(pi);

            // From Android 8 a notification needs a channel; this low-importance channel is
            // created on every call, and creating one with an existing id does not add a second.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "com.example.me.10001";
                CharSequence name = "Cast Notification";
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableVibration(false);

                mBuilder.setChannelId(CHANNEL_ID);
                mNotificationManager.createNotificationChannel(notificationChannel);

            }
            notification = mBuilder.build();
            // The ongoing flag keeps the user from swiping the notification away.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            // Uses id 1 on every call, so each rebuild replaces the previous notification in
            // place.
            startForeground(1, notification);
        }
    }

    /**
     * Each button fires a broadcast with its own action, and the stop button sends the delete
     * action. The three PendingIntents share request code 0 but stay distinct because their
     * actions differ.
     */
    public void setListeners(RemoteViews view) {

        Intent delete = new Intent("com.example.me.castnewproject1.delete");
        Intent pause = new Intent("com.example.me.castnewproject1.pause");
        Intent play = new Intent("com.example.me.castnewproject1.play");

        PendingIntent pDelete = PendingIntent.getBroadcast(getApplicationContext(), 0, delete, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pPause = PendingIntent.getBroadcast(getApplicationContext(), 0, pause, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pPlay = PendingIntent.getBroadcast(getApplicationContext(), 0, play, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        view.setOnClickPendingIntent(R.id.notification_btn_stop,
                pDelete);
        view.setOnClickPendingIntent(R.id.notification_btn_pause,
                pPause);

        view.setOnClickPendingIntent(R.id.notification_btn_play,
                pPlay);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.me.castnewproject1.delete");
        filter.addAction("com.example.me.castnewproject1.pause");
        filter.addAction("com.example.me.castnewproject1.play");

        // The receiver built in onCreate gets these button taps.
        registerReceiver(mNotificationBroadCaster, filter);
    }

    /**
     * Builds a Message whose what is msgId. Non-null data is stored under the key extra after a
     * cast to Serializable, so callers pass a String, an Integer or another Serializable value.
     * With no Messenger set the message is dropped, and a RemoteException from a dead receiver is
     * only logged.
     */
    public void sendMsgToActivity(int msgId, Object data) {
        Message msg = Message.obtain(null, msgId);
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra", (Serializable) data);
            msg.setData(bundle);
        }

        if (activityMessenger != null) {
            try {
                UtilMethods.LogMethod("test1234123_try", "try");
                activityMessenger.send(msg);
            } catch (RemoteException e) {
                UtilMethods.LogMethod("test1234123_eeeee", String.valueOf(e));
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        UtilMethods.LogMethod("service12345_onServiceDestroy", "onDestroy");
        // Wrapped because unregistering a receiver that was never registered throws, and the
        // broadcaster is registered only once a notification has been built.
        try {
            if (mNotificationBroadCaster != null) {
                unregisterReceiver(mNotificationBroadCaster);
            }
        } catch (Exception e) {

        }
        unregisterReceiver(netWorkReceiver);
        // Removes any notification this service left posted.
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
        // Stops the device-check loop so it cannot run after destruction.
        if (handler_device_connected != null) {
            handler_device_connected.removeCallbacks(is_device_connected_runnable);
        }
    }


    // Logs every second whether the device is still connected
    Runnable is_device_connected_runnable = new Runnable() {
        @Override
        public void run() {
            // When mTv is null the runnable does not repost itself, which ends the loop.
            if (mTv != null) {
                if (mTv.isConnected()) {
                    UtilMethods.LogMethod("device123456123_", "connected");
                } else {
                    UtilMethods.LogMethod("device123456123_", "disconnected");
                }
                handler_device_connected.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Listens for the app's own net_connectivity_local_check broadcast. Any status other than 2
     * stops playback, including a missing extra, which reads as -1. The isWifiDisConnected latch
     * lets this happen only the first time, and message 18 is sent only while the app is not in
     * the background.
     */
    private final BroadcastReceiver netWorkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UtilMethods.LogMethod("castnet12345_service", "onReceive_service");
            if (intent.getAction().equalsIgnoreCase("net_connectivity_local_check")) {
                final int status = intent.getIntExtra("status", -1);
                UtilMethods.LogMethod("castnet12345_service_status", String.valueOf(status));

                if (status != 2) {
                    if (!isWifiDisConnected) {
                        isWifiDisConnected = true;
                        onStopClick();
                        UtilMethods.LogMethod("castnet12345_service_iffff", "iffff");
                        if (!UtilMethods.isAppIsInBackground(mContext)) {
                            sendMsgToActivity(18, null);
                        }
                    }
                }
            }
        }
    };
    /**
     * Set by netWorkReceiver and cleared nowhere in this class.
     */
    boolean isWifiDisConnected = false;
}
