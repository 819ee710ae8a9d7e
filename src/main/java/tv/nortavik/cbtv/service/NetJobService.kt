package tv.nortavik.cbtv.service

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent

import tv.nortavik.cbtv.utils.UtilMethods

class NetJobService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        UtilMethods.LogMethod("castnet12345_", "onStartJob")
        val intent = Intent(applicationContext, NetworkService::class.java)
        applicationContext.startService(intent)
        // Scheduling the next job from inside each run keeps NetworkService being restarted.
        UtilMethods.scheduleJob(applicationContext)
        // The run's work is done by now, so the job ends here and releases its wakelock.
        return false
    }

    override fun onStopJob(params: JobParameters): Boolean {

        // Returning true asks JobScheduler to reschedule the job if it is stopped early.
        return true
    }
}
