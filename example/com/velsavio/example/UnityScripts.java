/*
 * Runs MarblesGameActivity under Robolectric and prints each result instead of asserting. The
 * activity is built and focused first. The facilitator, the static GameActivity and
 * MarblesGameActivity calls and the dialog all read state that the launch sets up. A proxy
 * listener is registered early, so the lifecycle walk at the end prints each callback it hears.
 * Those lines appear next to the direct results. The run ends with Unity's pause, resume and quit,
 * and quit leaves the activity finishing.
 */
package com.velsavio.example;

import android.app.Dialog;

import com.velsavio.GameActivity;
import com.velsavio.MarblesGameActivity;
import com.velsavio.framework.ActivityListener;
import com.velsavio.framework.ThreadingContext;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.VelsavioFacilitator;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the part of Unity's scripts: starts the activity under Robolectric, as Android would, then
 * calls into it as the scripts do through AndroidJavaClass and AndroidJavaProxy, and prints what
 * comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScripts
{
	@Test
	public void play() throws Exception
	{
		// Sends android.util.Log output, such as the player's "Unity" pause and resume lines, to
		// stdout so it mixes in order with the println results.
		ShadowLog.stream = System.out;
		// setup() runs create through resume and makes the activity visible; window focus is given
		// too, because unityHasFocus follows the window focus.
		ActivityController<MarblesGameActivity> controller = Robolectric.buildActivity(MarblesGameActivity.class).setup().windowFocusChanged(true);
		MarblesGameActivity activity = controller.get();

		VelsavioFacilitator facilitator = Velsavio.getFacilitator();
		// One handler serves every ActivityListener method, much as a script's AndroidJavaProxy
		// would.
		ActivityListener listener = (ActivityListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ActivityListener.class}, (proxy, method, args) ->
		{
			// equals and hashCode are answered by identity, so the facilitator can find this
			// listener again and refuse a second add of it.
			if (method.getDeclaringClass() == Object.class)
			{
				return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
			}
			// args is null for no-argument callbacks such as onPause, which then print as a bare
			// name; deepToString expands array arguments like permissions.
			System.out.println("listener heard " + method.getName() + (args == null ? "" : Arrays.deepToString(args)));
			return null;
		});
		// Prints true for this first add; adding the same listener again would give false.
		System.out.println("addListener: " + facilitator.addListener(listener));

		System.out.println("unityHasFocus: " + GameActivity.unityHasFocus());
		System.out.println("getVersionName: " + GameActivity.getVersionName());
		System.out.println("getVersionCode: " + GameActivity.getVersionCode());
		System.out.println("getLocaleLanguage: " + GameActivity.getLocaleLanguage());
		GameActivity.SetImmersiveModeFlag();
		GameActivity.SetSystemVisibilityChangeListener();
		// After SetImmersiveModeFlag the decor view should carry the layout-stable, fullscreen,
		// hide-navigation and immersive-sticky bits, printed in hex.
		System.out.println("immersive flags: 0x" + Integer.toHexString(activity.getWindow().getDecorView().getSystemUiVisibility()));
		System.out.println("GetRealtimeSinceApplicationLaunch: " + GameActivity.GetRealtimeSinceApplicationLaunch());
		// Quoted because the id is an empty string when the lookup fails or has not finished yet.
		System.out.println("getAdvertisingId: \"" + MarblesGameActivity.getAdvertisingId() + "\"");
		System.out.println("isLimitAdTrackingEnabled: " + MarblesGameActivity.isLimitAdTrackingEnabled());
		System.out.println("getAndroidId: " + MarblesGameActivity.getAndroidId());
		System.out.println("DeviceIsTablet: " + MarblesGameActivity.DeviceIsTablet());

		Dialog dialog = new Dialog(activity);
		dialog.show();
		MarblesGameActivity.CopySystemUIVisibility(dialog);
		System.out.println("dialog flags: 0x" + Integer.toHexString(dialog.getWindow().getDecorView().getSystemUiVisibility()));
		dialog.dismiss();

		// The Runnable is posted for the UI thread, not run inline, so its line can print after
		// later ones, once the main looper idles.
		facilitator.queueEvent(ThreadingContext.AndroidUi, () -> System.out.println("queued event ran on thread " + Thread.currentThread().getName()));
		System.out.println("getActivity: " + facilitator.getActivity());

		// Each step reaches the proxy listener, which prints onPause, onResume, onPause and onStop
		// in that order.
		controller.pause().resume().pause().stop();
		GameActivity.unityPause();
		GameActivity.unityResume();
		GameActivity.unityQuit();
		// The player's quit calls finish() on the activity, so this prints true.
		System.out.println("finishing after unityQuit: " + activity.isFinishing());
	}
}
