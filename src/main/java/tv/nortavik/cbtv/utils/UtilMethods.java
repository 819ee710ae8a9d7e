/*
 * Static helpers for debug logging, snackbars, the repeating connectivity job and a foreground
 * check. LogMethod writes at error level only while islogshown is true. That flag starts as
 * BuildConfig.DEBUG, and because it is public and mutable it can be changed at runtime.
 */
package tv.nortavik.cbtv.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.example.videoplayerdemo.BuildConfig;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import tv.nortavik.cbtv.service.NetJobService;

public class UtilMethods {
    public static boolean islogshown = BuildConfig.DEBUG;
    /**
     * JobScheduler replaces a pending job that has the same id, so repeated calls leave one job
     * rather than stacking them.
     */
    private static final int NET_JOB_ID = 1;
    private static final long NET_JOB_DELAY_MS = 1000;
    private static final long NET_JOB_DEADLINE_MS = 3000;

    public static void LogMethod(String tag, String msg) {
        if (islogshown) {
            Log.e(tag, msg);
        }
    }

    /**
     * Schedules NetJobService once; each run schedules the next one.
     */
    public static void scheduleJob(Context context) {
        JobInfo.Builder builder = new JobInfo.Builder(NET_JOB_ID, new ComponentName(context, NetJobService.class));
        // With a 1000 ms latency and a 3000 ms deadline, the job runs between 1 and 3 seconds
        // after it is scheduled.
        builder.setMinimumLatency(NET_JOB_DELAY_MS);
        builder.setOverrideDeadline(NET_JOB_DEADLINE_MS);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

    public static void showSnackBar(Activity activity, String msg) {
        // Attaches to the content view, so the activity must already have its layout set.
        Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * True unless one of the app's processes runs in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null list falls through to return true, so the app counts as being in the background.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // A process counts only at IMPORTANCE_FOREGROUND and only if its package list
                // names this app.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
