/*
 * Checks the media and device DAOs of AppDatabase by inserting rows, reading them back, updating
 * and deleting them. Each instance of the class opens the database from the Robolectric
 * application when it is constructed. tearDown closes it and calls destroyInstance. Every test
 * body runs on a worker thread through offMain.
 */
package tv.nortavik.cbtv.database

import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.nortavik.cbtv.model.DeviceDetailModel
import tv.nortavik.cbtv.model.MediaModelDB

@RunWith(RobolectricTestRunner::class)
class DaosTest {
    /**
     * JUnit builds a new instance for each test method, so this runs once per test and pairs with
     * the close in tearDown.
     */
    private val db = AppDatabase.with(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() {
        db.close()
        AppDatabase.destroyInstance()
    }

    /** Room refuses the main thread, which is the test's own. */
    private fun offMain(work: () -> Unit) {
        val executor = Executors.newSingleThreadExecutor()
        try {
            // get() blocks the test thread until the work ends and rethrows any failure wrapped in
            // an ExecutionException, so a failed assertion on the worker still fails the test.
            executor.submit(work).get()
        } finally {
            executor.shutdown()
        }
    }

    @Test
    fun mediaRowsAreInsertedReadUpdatedAndDeleted() = offMain {
        val dao = db.mediaModelDao()
        // The rows go in as b then a, and the next assertion wants a before b, so the list is
        // expected in name order, not insertion order.
        for (name in listOf("b.mp4", "a.mp4")) {
            dao.insertMediaModels(MediaModelDB().apply { this.name = name; filePath = "/m/$name" })
        }
        assertEquals(listOf("a.mp4", "b.mp4"), dao.docMediaList.map { it.name })

        // The row is picked by file path, and its position becomes 4200; the lookup by name and
        // path then reads that value back.
        dao.updateMediaModels("/m/a.mp4", 4200)
        assertEquals(4200, dao.getDocMediaByNameAndPath("a.mp4", "/m/a.mp4").position)

        dao.removeRecentItem("/m/a.mp4")
        assertNull(dao.getDocMediaByNameAndPath("a.mp4", "/m/a.mp4"))
        assertEquals(listOf("b.mp4"), dao.docMediaList.map { it.name })
    }

    @Test
    fun deviceRowsAreInsertedReadUpdatedAndDeleted() = offMain {
        val dao = db.deviceDetailDao()
        dao.insertDeviceModels(DeviceDetailModel().apply {
            friendlyName = "Living room"; ip_address = "10.0.0.5"; connectedDevice = "yes"
        })
        assertEquals("10.0.0.5", dao.getConnectedDeviceModel("yes").ip_address)

        // Both updates pick the device by friendly name, so the order matters: the address must
        // change while the name is still Living room, because after updateDeviceName that name no
        // longer exists.
        dao.updateDeviceModel("Living room", "10.0.0.6")
        dao.updateDeviceName("Living room", "Den")
        val device = dao.getDeviceModel("Den")
        assertEquals("10.0.0.6", device.ip_address)

        dao.deleteDeviceModel("Den")
        // The list is expected to be empty, since this was the only device inserted in this test.
        assertEquals(0, dao.deviceModelList.size)
    }
}
