/*
 * Checks MarblesGameActivity under Robolectric, one behaviour per test. launch() starts a fresh
 * activity from the package's launcher intent before each test. The tests cover what launch
 * registers, window focus, Unity's pause, resume and quit, and manifest and device values. They
 * also cover immersive flags, the seconds clock, listener dispatch, queued events, the advertising
 * and Android ids, and tablet detection. Proxy listeners append each callback to heard, so one
 * equality check proves both which callbacks arrived and their order.
 */
package com.velsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.velsavio.framework.ActivityListener;
import com.velsavio.framework.ThreadingContext;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.VelsavioFacilitator;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class MarblesGameActivityTest
{
	/**
	 * The exact bitmask the activity is expected to set; tests compare with equality, so one extra
	 * or missing bit fails them.
	 */
	static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	/**
	 * One entry per callback: the listener's prefix, the method name, then deepToString of the
	 * arguments when there are any.
	 */
	private final List<String> heard = new ArrayList<>();
	private ActivityController<MarblesGameActivity> controller;
	private MarblesGameActivity activity;

	@Before
	public void launch()
	{
		// Resolving the launcher intent and checking its class proves the manifest names
		// MarblesGameActivity as the launch activity of com.velsavio.marble.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.velsavio.marble");
		assertEquals(MarblesGameActivity.class.getName(), launcher.getComponent().getClassName());
		controller = Robolectric.buildActivity(MarblesGameActivity.class, launcher).setup();
		activity = controller.get();
	}

	/** Records each callback, as a Unity script's AndroidJavaProxy would hear it, and leaves on one. */
	private ActivityListener listener(String name, String leaveOn)
	{
		// Each proxy writes into the shared heard list, so entries from two listeners interleave
		// in the order the facilitator calls them.
		return (ActivityListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ActivityListener.class}, (proxy, method, args) ->
		{
			if (method.getDeclaringClass() == Object.class)
			{
				// Identity equals and hashCode let addListener spot duplicates and removeListener
				// find this proxy.
				return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
			}
			heard.add(name + method.getName() + (args == null ? "" : Arrays.deepToString(args)));
			if (method.getName().equals(leaveOn))
			{
				// Removing itself during a callback is allowed; the dispatch must still reach the
				// listeners after it.
				Velsavio.getFacilitator().removeListener((ActivityListener) proxy);
			}
			return null;
		});
	}

	@Test
	public void launchMakesThePlayerAndRegistersTheActivity()
	{
		// Launching must both create the player for this activity and hand the activity itself to
		// Velsavio as the facilitator.
		assertSame(activity, UnityPlayer.currentActivity);
		assertSame(activity, Velsavio.getFacilitator());
		assertEquals(IMMERSIVE, activity.getWindow().getDecorView().getSystemUiVisibility());
	}

	@Test
	public void unityHasFocusOnlyWithTheWindowFocus()
	{
		// Focus is dropped and then given back, so both answers must follow the window rather than
		// stay fixed.
		controller.windowFocusChanged(false);
		assertFalse(GameActivity.unityHasFocus());
		controller.windowFocusChanged(true);
		assertTrue(GameActivity.unityHasFocus());
	}

	@Test
	public void pauseResumeAndQuitReachThePlayer()
	{
		GameActivity.unityPause();
		GameActivity.unityResume();
		// The player logs "pause" and "resume" under the tag Unity, so this list proves both
		// static calls reached it, in order.
		assertEquals(List.of("pause", "resume"), ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).toList());
		GameActivity.unityQuit();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void versionAndLocaleComeFromTheManifestAndTheDevice() throws Exception
	{
		assertEquals("1.0", GameActivity.getVersionName());
		assertEquals(1, GameActivity.getVersionCode());
		// en_US is the device locale Robolectric starts with.
		assertEquals("en_US", GameActivity.getLocaleLanguage());
	}

	@Test
	public void immersiveFlagsComeBackAfterAVisibilityChange()
	{
		View decor = activity.getWindow().getDecorView();
		// The flags are cleared and the change dispatched by hand, so the activity's visibility
		// listener runs and must restore every IMMERSIVE bit.
		decor.setSystemUiVisibility(0);
		decor.dispatchSystemUiVisibilityChanged(0);
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
	}

	@Test
	public void dialogTakesTheImmersiveFlagsAndKeepsThem()
	{
		// The activity's own flags are cleared first, yet the dialog must end with IMMERSIVE, so
		// what it gets does not depend on the activity's current value.
		activity.getWindow().getDecorView().setSystemUiVisibility(0);
		Dialog dialog = new Dialog(activity);
		MarblesGameActivity.CopySystemUIVisibility(dialog);
		View decor = dialog.getWindow().getDecorView();
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
		decor.setSystemUiVisibility(0);
		// The dialog also gets a visibility listener that puts the flags back after a change.
		decor.dispatchSystemUiVisibilityChanged(0);
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
	}

	@Test
	public void realtimeSinceLaunchCountsSeconds()
	{
		float launched = GameActivity.GetRealtimeSinceApplicationLaunch();
		// 2500 ms on the fake clock must raise the result by 2.5, showing it counts seconds from
		// launch; 0.0001 allows for float rounding.
		ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
		assertEquals(launched + 2.5f, GameActivity.GetRealtimeSinceApplicationLaunch(), 0.0001f);
	}

	@Test
	public void listenersHearEveryCallbackWithItsArguments()
	{
		Velsavio.getFacilitator().addListener(listener("", null));
		controller.windowFocusChanged(true).newIntent(new Intent("next")).saveInstanceState(new Bundle());
		activity.onActivityResult(1, 2, null);
		activity.onRequestPermissionsResult(3, new String[] {"p"}, new int[] {0});
		activity.onLowMemory();
		// restart() gives onRestart and then onStart before onResume, as the expected list shows.
		controller.pause().stop().restart().resume().destroy();
		assertEquals(List.of("onWindowFocusChanged[true]", "onNewIntent[Intent { act=next }]", "onSaveInstanceState[Bundle[{}]]",
				"onActivityResult[1, 2, null]", "onRequestPermissionsResult[3, [p], [0]]", "onLowMemory",
				"onPause", "onStop", "onRestart", "onStart", "onResume", "onDestroy"), heard);
	}

	@Test
	public void listenersAreKeptOnceInOrderAndMayLeaveDuringACallback()
	{
		VelsavioFacilitator facilitator = Velsavio.getFacilitator();
		// first removes itself on its first onPause; second never leaves.
		ActivityListener first = listener("first.", "onPause");
		assertTrue(facilitator.addListener(first));
		// A second add of the same listener returns false and does not make it hear callbacks
		// twice.
		assertFalse(facilitator.addListener(first));
		facilitator.addListener(listener("second.", null));
		// Both listeners hear the first pause, in the order they were added, and first leaves
		// there; the resume and the second pause reach only second.
		controller.pause().resume().pause();
		assertEquals(List.of("first.onPause", "second.onPause", "second.onResume", "second.onPause"), heard);
		// false because first already removed itself.
		assertFalse(facilitator.removeListener(first));
	}

	@Test
	public void queuedEventsRunOnTheUiThread() throws InterruptedException
	{
		Thread[] ranOn = new Thread[1];
		// Queued from a thread other than the UI thread; join() ensures queueEvent has returned
		// before the checks.
		Thread plugin = new Thread(() -> Velsavio.getFacilitator().queueEvent(ThreadingContext.AndroidUi, () -> ranOn[0] = Thread.currentThread()));
		plugin.start();
		plugin.join();
		// Not run yet: the Runnable waits in the main looper's queue.
		assertNull(ranOn[0]);
		// Idling the main looper runs what was posted, so the Runnable must then have run on the
		// looper's thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
		assertSame(activity, Velsavio.getFacilitator().getActivity());
	}

	@Test
	public void advertisingIdComesFromTheDeviceOnlyWithPlayServices() throws InterruptedException
	{
		ContentResolver resolver = activity.getContentResolver();
		// AdvertisingIdClient reads these two secure settings once the Play services package is
		// present.
		Settings.Secure.putString(resolver, "advertising_id", "38400000-8cf0-11bd-b23e-10b96e40000d");
		Settings.Secure.putInt(resolver, "limit_ad_tracking", 1);
		// Threads started by the launch are joined for up to 5 s each, so the background id lookup
		// has ended before the asserts.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Robolectric.setupActivity(MarblesGameActivity.class);
		for (Thread lookup : Thread.getAllStackTraces().keySet())
		{
			if (!before.contains(lookup))
			{
				lookup.join(5000);
			}
		}
		// Without com.google.android.gms the lookup throws
		// GooglePlayServicesNotAvailableException, leaving an empty id and a false flag.
		assertEquals("", MarblesGameActivity.getAdvertisingId());
		assertFalse(MarblesGameActivity.isLimitAdTrackingEnabled());

		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		// With the package installed, a fresh launch repeats the lookup, which now succeeds.
		shadowOf(activity.getPackageManager()).installPackage(playServices);
		Robolectric.setupActivity(MarblesGameActivity.class);
		// Polls every 10 ms for up to 5 s until the background lookup stores a non-empty id.
		for (long end = System.currentTimeMillis() + 5000; MarblesGameActivity.getAdvertisingId().isEmpty() && System.currentTimeMillis() < end; )
		{
			Thread.sleep(10);
		}
		assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", MarblesGameActivity.getAdvertisingId());
		// limit_ad_tracking was set to 1, which the client maps to true.
		assertTrue(MarblesGameActivity.isLimitAdTrackingEnabled());
	}

	@Test
	public void androidIdIsTheDevicesOwn()
	{
		// ANDROID_ID is written to secure settings, and the getter must return that same value.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("9774d56d682e549c", MarblesGameActivity.getAndroidId());
	}

	@Test
	public void deviceIsTabletOnlyOnSw600dp()
	{
		assertFalse(MarblesGameActivity.DeviceIsTablet());
		// New qualifiers apply only to activities made after the change, so a second activity is
		// launched before reading again.
		RuntimeEnvironment.setQualifiers("sw600dp");
		Robolectric.setupActivity(MarblesGameActivity.class);
		assertTrue(MarblesGameActivity.DeviceIsTablet());
		// The tablet answer must come from a resource in values-sw600dp, which the log line ending
		// this way reports.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith("coming from: values-sw600dp")));
	}
}
