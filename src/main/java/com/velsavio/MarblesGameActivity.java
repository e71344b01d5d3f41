/*
 * Runs the game's Android activity, relays its lifecycle callbacks to registered ActivityListener
 * objects, and serves Unity-callable static queries for the advertising id, Android id and tablet
 * detection. In onCreate it registers itself with Velsavio as the facilitator, through which other
 * code adds listeners, posts runnables and gets the activity. Each relayed callback notifies the
 * listeners first and then calls the superclass. Most lifecycle steps then reapply immersive mode.
 * The advertising id is fetched on a background thread and read later through static getters.
 */
package com.velsavio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.velsavio.framework.ActivityListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.VelsavioFacilitator;
import com.velsavio.framework.ThreadingContext;
import com.savegame.SavesRestoring;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import www.huluxia.com_2;

public class MarblesGameActivity extends GameActivity implements VelsavioFacilitator
{

	/**
	 * Stays empty until the background lookup succeeds, and stays empty if it fails; volatile
	 * makes the worker thread's write visible to other threads.
	 */
	private static volatile String advertisingId = "";
	private static volatile boolean isLAT;

	/**
	 * Keeps listeners in registration order and rejects duplicates, so addListener returns false
	 * for a listener that is already registered.
	 */
	private LinkedHashSet<ActivityListener> activityListeners = new LinkedHashSet<>();

	static public String getAdvertisingId()
	{
		return advertisingId;
	}

	public static boolean isLimitAdTrackingEnabled() {
        return isLAT;
    }

    void getAdvertisingIdThread()
	{
		// getAdvertisingIdInfo blocks and may not be called on the main thread, so it runs on its
		// own thread. isLAT is written before the volatile advertisingId, so a reader that sees a
		// non-empty id also sees the matching flag.
		new Thread(
				new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity.getApplicationContext());
							isLAT = adInfo.isLimitAdTrackingEnabled();
							advertisingId = adInfo.getId();
						}
						catch (IOException e)
						{
							// no-op
						}
						catch (GooglePlayServicesNotAvailableException e)
						{
							// no-op
						}
						catch (GooglePlayServicesRepairableException e)
						{
							// no-op
						}
					}
				}
		).start();
	}

	static public String getAndroidId()
	{
		return Settings.Secure.getString(UnityPlayer.currentActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	static public boolean DeviceIsTablet()
	{
		boolean is_tablet = false;
		try
		{
			Activity activity = UnityPlayer.currentActivity;
			Resources res = activity.getResources();
			int resourceId = res.getIdentifier("is_tablet", "bool", activity.getPackageName());
			// is_tablet is set before the second lookup, so if tablet_coming_from is missing, the
			// value already read is still returned.
			is_tablet = res.getBoolean(resourceId);
			String comingFrom = res.getString(res.getIdentifier("tablet_coming_from", "string", activity.getPackageName()));
			Log.i(activity.getPackageName(), "### java is TABLET: " + is_tablet + " - coming from: " + comingFrom);
		}
		catch(Exception exception)
		{
			// Any failure, such as a missing is_tablet resource, is only logged, and the method
			// falls through to return false.
			Log.i(UnityPlayer.currentActivity.getPackageName(), "Could not detect if device is tablet - " + exception.getMessage());
		}
		return is_tablet;
	}

	static public void CopySystemUIVisibility (final Dialog dialog)
	{
		MarblesGameActivity activity = (MarblesGameActivity) UnityPlayer.currentActivity;
		// Refreshes the activity's own flags first, so the value copied below is the immersive
		// set.
		activity.SetImmersiveMode();

		dialog.getWindow().getDecorView().setSystemUiVisibility(UnityPlayer.currentActivity.getWindow().getDecorView().getSystemUiVisibility());
		dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
		{
			@Override
			public void onSystemUiVisibilityChange(int visibility)
			{
				// Whenever the dialog's flags change, they are reset to the activity's current
				// flags.
				dialog.getWindow().getDecorView().setSystemUiVisibility(UnityPlayer.currentActivity.getWindow().getDecorView().getSystemUiVisibility());
			}
		});
		
	}

	void SetImmersiveMode()
	{
		SetImmersiveModeFlag();
		// Each call installs a new listener that replaces the previous one on the decor view.
		SetSystemVisibilityChangeListener();
	}
	
	
	@Override
	public boolean addListener(ActivityListener listener)
	{
		return activityListeners.add(listener);
	}
	@Override
	public boolean removeListener(ActivityListener listener)
	{
		return activityListeners.remove(listener);
	}
	@Override
	public void queueEvent(ThreadingContext threadingContext, Runnable r)
	{
		// Both branches post to the UI thread; runOnUiThread runs r at once if already on that
		// thread, and otherwise queues it.
		switch (threadingContext)
		{
			case AndroidUi:
				runOnUiThread(r);
				break;
			default:
				runOnUiThread(r);
				break;
		}
	}
	@Override
	public Activity getActivity()
	{
		return this;
	}
	
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		// These two calls run before the superclass onCreate.
		SavesRestoring.DoSmth(this);
		com_2.huluxia(this);
		super.onCreate(savedInstanceState);
        Velsavio.setFacilitator(this);
		SetImmersiveMode();
		
		// Started last; the worker reads UnityPlayer.currentActivity from its own thread.
		getAdvertisingIdThread();
	}
	@Override
	protected void onDestroy()
	{
		// Iterating over a copy lets a listener remove itself during the callback without a
		// ConcurrentModificationException.
		for (ActivityListener listener : new ArrayList<>(activityListeners))
		{
			listener.onDestroy();
		}
		super.onDestroy();
	}
	@Override
	public void onResume()
	{
		for (ActivityListener listener : new ArrayList<>(activityListeners))
		{
			listener.onResume();
		}
		super.onResume();
		SetImmersiveMode();
	}
	@Override
	public void onPause()
	{
		for (ActivityListener listener : new ArrayList<>(activityListeners))
		{
			listener.onPause();
		}
		super.onPause();
		SetImmersiveMode();
	}
	@Override
	protected void onStart()
	{
		for (ActivityListener listener : new ArrayList<>(activityListeners))
		{
			listener.onStart();
		}
		super.onStart();
		SetImmersiveMode();
	}
	@Override
	protected void onStop()
	{
		for (ActivityListener listener : new ArrayList<>(activityListeners))
		{
			listener.onStop();
		}
		super.onStop();
		SetImmersiveMode();
	}
	@Override
	protected void onRestart()
	{
		for (ActivityListener listener : new ArrayList<>(activityListeners))
		{
			listener.onRestart();
		}
		// Unlike onStart, which follows it, onRestart does not reapply immersive mode.
		super.onRestart();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for (ActivityListener listener : new ArrayList<>(activityListeners))
		{
			listener.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onNewIntent(Intent newIntent)
	{
		for (ActivityListener listener : new ArrayList<>(activityListeners))
		{
			listener.onNewIntent(newIntent);
		}
		super.onNewIntent(newIntent);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		for (ActivityListener listener : new ArrayList<>(activityListeners))
		{
			listener.onWindowFocusChanged(hasFocus);
		}
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	public void onLowMemory()
	{
		// This callback and the two below iterate the live set rather than a copy, so listeners
		// must not add or remove themselves during them.
		for (ActivityListener listener : activityListeners)
		{
			listener.onLowMemory();
		}
		super.onLowMemory();
	}
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		for (ActivityListener listener : activityListeners)
		{
			// Listeners write into outState before the superclass saves its own state into the
			// same bundle.
			listener.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		for (ActivityListener listener : activityListeners)
		{
			listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
