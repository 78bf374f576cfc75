/*
 * Base for the app's Robolectric tests. Before each test it puts every mutable static field of
 * Constants, LoginActivity and FareCalculatorActivity back to its value at launch, makes async
 * tasks run at once, and starts a BackendStub from stubs/data.json on the port of
 * AppConfigURL.BASE_URL; the stub is stopped after the test. The helpers act on views and then run
 * the main looper with idle(), so any results posted by tasks are delivered before the next
 * assert. Because the package matches the fragments', settleMap can read MapFragment's geocoder
 * field directly.
 */
package com.minerix.fragment;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import minerix.callsikandar.FareCalculatorActivity;
import minerix.callsikandar.LoginActivity;
import minerix.callsikandar.MainActivity;
import minerix.callsikandar.R;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.minerix.utils.AppConfigURL;
import com.minerix.utils.Constants;
import com.minerix.utils.UserDetailsPrefData;

import backend.BackendStub;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Each test starts the backend stand-in afresh from stubs/data.json and the app's static state
 * as it is at launch; async tasks run their calls at once and post their results to the main
 * looper, which idle() runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    /**
     * Holds the first value seen for each static field; it is static, so it lives across tests and
     * later tests restore from it.
     */
    private static final Map<Field, Object> launchState = new HashMap<>();
    protected BackendStub stub;

    /**
     * Must run before any activity is built so the app starts from launch state and the stub is
     * already listening.
     */
    @Before
    public void startBackendAndResetState() throws Exception {
        for (Class<?> holder : new Class<?>[]{Constants.class, LoginActivity.class, FareCalculatorActivity.class}) {
            for (Field field : holder.getDeclaredFields()) {
                // Only static, non-final fields carry state between tests; instance and constant
                // fields are skipped.
                if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
                field.setAccessible(true);
                // The first test records the values; every later test writes them back, so
                // whatever one test leaves in a static cannot leak into the next.
                if (launchState.containsKey(field)) field.set(null, launchState.get(field));
                else launchState.put(field, field.get(null));
            }
        }
        // Tasks now run their background work inline on the calling thread, while the results they
        // post still wait on the main looper until idle() runs it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Listening on the port of BASE_URL sends the app's own requests to the stub without
        // changing any URL.
        stub = new BackendStub(new File("stubs/data.json")).start(URI.create(AppConfigURL.BASE_URL).getPort());
    }

    @After
    public void stopBackend() {
        // Stopping here frees the port for the next test; some tests also stop it early to
        // simulate a server that does not answer.
        stub.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a signed-in user, as SubmitUser does. */
    protected static void signIn(int userId, String name, String mobile) {
        // Writes the same three preferences a real sign-up saves, which MainActivity reads to
        // decide the user is signed in.
        UserDetailsPrefData prefs = UserDetailsPrefData.getInstance();
        prefs.putStringPref(RuntimeEnvironment.getApplication(), UserDetailsPrefData.NAME, name);
        prefs.putStringPref(RuntimeEnvironment.getApplication(), UserDetailsPrefData.MOBILE, mobile);
        prefs.putIntPref(RuntimeEnvironment.getApplication(), UserDetailsPrefData.USER_ID, userId);
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        // setup() takes the activity through create, start and resume; idle() then delivers
        // whatever it posted.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /** The activity that the app started last, started as the system would, or null. */
    protected static Intent nextStarted() {
        // Each call removes the intent it returns, so a second call sees the next started activity
        // or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the next activity the app asked for, which must be of the given type. */
    protected static <T extends Activity> T follow(Class<T> type) {
        Intent intent = nextStarted();
        // Fails the test if the app started some other screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the app's own intent passes its extras, such as the point to reopen or the
        // user id.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Picks the car type and presses NEXT/BOOK. */
    protected static void choose(MainActivity main, int carType) {
        ((RadioButton) main.findViewById(carType)).setChecked(true);
        click(main, R.id.tvnext);
    }

    /** Presses a button of the dialog on screen. */
    protected static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Taps a row of the drawer. */
    protected static void openRow(MainActivity main, int position) {
        ListView rows = main.findViewById(R.id.navDrawerList);
        // Clicks the drawer row through the list's item listener, with no row view and the
        // position used as the id.
        rows.performItemClick(null, position, position);
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Fragment step(MainActivity main) {
        // The screen's current step is whichever fragment fills the container.
        return main.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected static Address address(String line0, String line1, String city, String postalCode) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line0);
        address.setAddressLine(1, line1);
        address.setLocality(city);
        // Every test address uses the same state and country; only the street lines, city and
        // postcode vary.
        address.setAdminArea("Maharashtra");
        address.setCountryName("India");
        address.setPostalCode(postalCode);
        return address;
    }

    /**
     * Hands the map step a stand-in map whose camera settles on the point, where the Geocoder
     * finds the address (none when it is null).
     */
    protected static void settleMap(MainActivity main, double lat, double lng, Address address) {
        MapFragment mapFragment = (MapFragment) step(main);
        // A mocked map whose camera always reports the given point at zoom 16.
        GoogleMap map = mock(GoogleMap.class);
        when(map.getCameraPosition()).thenReturn(new CameraPosition(new LatLng(lat, lng), 16, 0, 0));
        mapFragment.onMapReady(map);
        ArgumentCaptor<GoogleMap.OnCameraIdleListener> cameraIdle = ArgumentCaptor.forClass(GoogleMap.OnCameraIdleListener.class);
        // Captures the camera-idle listener that onMapReady registers; verify fails if it
        // registers none.
        verify(map).setOnCameraIdleListener(cameraIdle.capture());
        // With a null address nothing is queued for the geocoder, so the lookup finds no address.
        if (address != null) shadowOf(mapFragment.geocoder).setFromLocation(Collections.singletonList(address));
        // Firing the listener acts as if the user stopped moving the map, which starts the address
        // lookup for the centre.
        cameraIdle.getValue().onCameraIdle();
        idle();
    }
}
