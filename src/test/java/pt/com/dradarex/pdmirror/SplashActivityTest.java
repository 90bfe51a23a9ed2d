/*
 * Tests SplashActivity's density lookup against the local PhoneSpecSite, which is started once for
 * the class. Each test fakes Build.MANUFACTURER and MODEL for one phone, and the background work
 * of the lookup is held in a PausedExecutorService until the test releases it. The test can
 * therefore see the button while the lookup is pending, then run the lookup and read the "density"
 * and "gotdensity" keys it left in the "PDMirror" preferences.
 */
package pt.com.dradarex.pdmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import phonespec.PhoneSpecSite;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Static, with one start and stop for the class, because the server binds one fixed port;
	 * starting it once per test could clash on that port.
	 */
	private static PhoneSpecSite site;
	/**
	 * A new executor for each test instance, so no queued lookup carries over from one test to the
	 * next.
	 */
	private final PausedExecutorService lookups = new PausedExecutorService();
	private SplashActivity activity;

	@BeforeClass
	public static void startSite() throws IOException {
		site = new PhoneSpecSite();
	}

	@AfterClass
	public static void stopSite() {
		site.stop();
	}

	@Before
	public void holdLookups() {
		// Must be set before open(), so that the task started in onCreate is queued instead of
		// run.
		ShadowPausedAsyncTask.overrideExecutor(lookups);
	}

	private void open(String manufacturer, String model) {
		// Changing these static fields is what makes the lookup search for this phone, and each
		// test picks a different one.
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
		ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
		activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	// Runs the lookup to its end and returns what it stored.
	private SharedPreferences finishLookup() {
		// Background work runs first, then the main looper. Idling first would leave the result
		// undelivered, so the preferences and the button would be checked too early.
		lookups.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSharedPreferences("PDMirror", Context.MODE_PRIVATE);
	}

	private SharedPreferences lookUp(String manufacturer, String model) {
		open(manufacturer, model);
		return finishLookup();
	}

	private boolean buttonEnabled() {
		return activity.findViewById(R.id.authbutton).isEnabled();
	}

	@Test
	public void buttonIsDisabledWhileTheLookupRunsAndEnabledWhenItEnds() {
		open("motorola", "Moto G");
		// Still disabled right after setup, because the lookup is queued and hasn't run.
		assertFalse(buttonEnabled());
		finishLookup();
		assertTrue(buttonEnabled());
	}

	@Test
	public void aPhoneFoundOnceHasItsDensityStored() {
		SharedPreferences prefs = lookUp("motorola", "Moto G");
		assertEquals(326, prefs.getInt("density", -1));
		assertTrue(prefs.getBoolean("gotdensity", false));
	}

	@Test
	public void ofSeveralPhonesFoundTheDensityClosestToXdpiIsStored() {
		// The display's xdpi is 160; LG G3 has 534, G3 Stylus 220 and G3 S 245.
		assertEquals(220, lookUp("LG", "G3").getInt("density", -1));
	}

	@Test
	public void aDashedModelNotFoundIsSearchedAgainShortened() {
		assertEquals(432, lookUp("samsung", "SM-G900F").getInt("density", -1));
	}

	@Test
	public void noMatchOrADensityOf100OrLessStoresNone() {
		// One phone gives no match and one a density too low to keep. In both cases gotdensity is
		// stored as false and no density key is written.
		for (String[] phone : new String[][] {{"Nokia", "3310"}, {"Acme", "Brick"}}) {
			SharedPreferences prefs = lookUp(phone[0], phone[1]);
			assertFalse(prefs.contains("density"));
			assertTrue(prefs.contains("gotdensity"));
			assertFalse(prefs.getBoolean("gotdensity", true));
			assertTrue(buttonEnabled());
		}
	}

	@Test
	public void withoutANetworkNoRequestIsMadeAndTheButtonIsEnabled() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the connection check fails, so onCreate neither queues a task nor
		// disables the button.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		open("motorola", "Moto G");
		assertFalse(lookups.hasQueuedTasks());
		assertTrue(buttonEnabled());
	}

	@Test
	public void buttonOpensMainActivityWhichMeasuresWithTheStoredDensity() {
		lookUp("motorola", "Moto G");
		activity.findViewById(R.id.authbutton).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// A new MainActivity built from the started intent must pick up the 326 just stored,
		// instead of the 160 xdpi.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().windowFocusChanged(true).get();
		assertEquals(326f, main.widthDensity, 0f);
		assertEquals("PD: 65.0 mm / 2.56 in", ((TextView) main.findViewById(R.id.textView1)).getText().toString());
	}
}
