/*
 * Runs one NetJobService job by hand and checks three effects: onStartJob returns false, the next
 * service started from the application is NetworkService, and the job scheduler then holds exactly
 * one pending job. JobParameters is built directly with job id 1 and empty values elsewhere.
 */
package tv.nortavik.cbtv.service

import android.app.job.JobParameters
import android.app.job.JobScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.nortavik.cbtv.AppHost

@RunWith(RobolectricTestRunner::class)
class NetJobServiceTest {

    @Test
    fun eachRunStartsTheNetworkCheckSchedulesTheNextAndEnds() {
        val job = Robolectric.buildService(NetJobService::class.java).create().get()
        val params = JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null)
        assertFalse("the run holds no work after it returns", job.onStartJob(params))
        assertEquals(NetworkService::class.java.name, shadowOf(AppHost.app).nextStartedService.component!!.className)
        assertEquals(1, AppHost.app.getSystemService(JobScheduler::class.java).allPendingJobs.size)
    }
}
