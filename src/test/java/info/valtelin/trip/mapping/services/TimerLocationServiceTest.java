/*
 * Tests TimerLocationService, which TripServiceController starts as a repeating job rather than a
 * continuous listener. With location_service and accuracy both set to "0", a run registers for
 * updates, takes a fix through FusedLocationServiceTest.move and then stops itself. Its
 * LocationHandlerThread ends once the service is destroyed. The test then moves the main looper
 * past 30 s to see the job start again. It stops the controller and checks that the trip id is
 * cleared and that no further run starts.
 */
package info.valtelin.trip.mapping.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.utils.TripLocationTrackerTest;
import info.valtelin.trip.mapping.utils.TripServiceController;

@RunWith(RobolectricTestRunner.class)
public class TimerLocationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() throws Exception {
        // Reuses the singleton resets, permission and GPS setup of FusedLocationServiceTest.
        new FusedLocationServiceTest().device();
    }

    @Test
    public void timerTrackingRunsTheJobEachWindowUntilStopped() {
        // commit writes synchronously, so the controller sees these values when it is started
        // below.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("location_service", "0").putString("accuracy", "0").commit();
        SaveTripBean trip = TripLocationTrackerTest.trip("Nara");
        TripServiceController controller = new TripServiceController(app, trip);
        // Counts LocationHandlerThread threads before the run, so the later check compares against
        // any left over from earlier tests.
        long threads = locationThreads();
        assertTrue(controller.startTimerLocationService());
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(TimerLocationService.class.getName(), job.getComponent().getClassName());

        ServiceController<TimerLocationService> service =
                Robolectric.buildService(TimerLocationService.class, job).create().startCommand(0, 1);
        LocationManager locations = app.getSystemService(LocationManager.class);
        // A fix sent before the job registers its listener would be lost, so this waits up to 100
        // rounds for a listener to appear.
        for (int i = 0; i < 100 && shadowOf(locations).getLocationUpdateListeners().isEmpty(); i++) {
            TestSupport.idle(50);
        }
        FusedLocationServiceTest.move(34.5);
        // the job waits out the 3.3 s that high accuracy allows, then finishes and stops its service
        for (int i = 0; i < 400 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            TestSupport.idle(50);
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // the run's location thread ends with it
        for (int i = 0; i < 20 && locationThreads() > threads; i++) {
            TestSupport.idle(50);
        }
        // The count may match but never exceed the starting count.
        assertTrue(locationThreads() <= threads);

        // the window of high accuracy ends after 30 s: the job runs again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(TimerLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Stopping clears PREF_LOCATION_RUNNING_TRIP_ID and ends the schedule, so a further 31 s
        // starts no service.
        assertTrue(controller.stopTimerLocationService());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("PREF_LOCATION_RUNNING_TRIP_ID", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static long locationThreads() {
        // Threads are matched by exact name, so any thread with that name counts, whatever started
        // it.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("LocationHandlerThread")).count();
    }
}
