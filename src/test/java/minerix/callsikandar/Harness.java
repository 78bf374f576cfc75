package minerix.callsikandar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.minerix.async.GetPriceAndTerms;
import com.minerix.utils.AppConfigURL;
import com.minerix.utils.Constants;
import com.minerix.utils.UserDetailsPrefData;

import backend.BackendStub;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Each test starts the backend stand-in afresh from stubs/data.json and the app's static state
 * as it is at launch; async tasks run their calls at once and post their results to the main
 * looper, which idle() runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    private static final Map<Field, Object> launchState = new HashMap<>();
    protected BackendStub stub;

    @Before
    public void startBackendAndResetState() throws Exception {
        for (Class<?> holder : new Class<?>[]{Constants.class, LoginActivity.class, FareCalculatorActivity.class, GetPriceAndTerms.class}) {
            for (Field field : holder.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
                field.setAccessible(true);
                if (launchState.containsKey(field)) field.set(null, launchState.get(field));
                else launchState.put(field, field.get(null));
            }
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        stub = new BackendStub(new File("stubs/data.json")).start(URI.create(AppConfigURL.BASE_URL).getPort());
    }

    @After
    public void stopBackend() {
        stub.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a signed-in user, as SubmitUser does. */
    protected static void signIn(int userId, String name, String mobile) {
        UserDetailsPrefData prefs = UserDetailsPrefData.getInstance();
        prefs.putStringPref(RuntimeEnvironment.getApplication(), UserDetailsPrefData.NAME, name);
        prefs.putStringPref(RuntimeEnvironment.getApplication(), UserDetailsPrefData.MOBILE, mobile);
        prefs.putIntPref(RuntimeEnvironment.getApplication(), UserDetailsPrefData.USER_ID, userId);
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /** The activity that the app started last, started as the system would, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the next activity the app asked for, which must be of the given type. */
    protected static <T extends Activity> T follow(Class<T> type) {
        Intent intent = nextStarted();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
