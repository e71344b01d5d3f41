/*
 * Static helpers that Unity code can call to reach the running activity. Each one looks up
 * UnityPlayer.currentActivity at call time, so that activity must be live, and the helpers that
 * cast it need it to be a GameActivity. onCreate records a launch timestamp, which the
 * elapsed-time helper subtracts from the current clock. The immersive helpers set the decor view's
 * system UI flags and install a listener that sets them again after any change.
 */
package com.velsavio;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Locale;

public class GameActivity extends UnityPlayerActivity
{

	// stores the time at which the activity is launched
	protected long bootTime = 0;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Taken after super.onCreate; if the elapsed-time helper ran before this, bootTime would
		// still be 0 and it would measure from device boot.
		bootTime = SystemClock.elapsedRealtime();
	}

	static public boolean unityHasFocus ()
	{
		GameActivity activity = (GameActivity) UnityPlayer.currentActivity;
		// True only when the player view holds input focus and its window has focus as well.
		return activity.mUnityPlayer.hasFocus() && activity.mUnityPlayer.hasWindowFocus();
	}
	static public void unityPause ()
	{
		GameActivity activity = (GameActivity) UnityPlayer.currentActivity;
		activity.mUnityPlayer.pause();
	}
	static public void unityResume ()
	{
		GameActivity activity = (GameActivity) UnityPlayer.currentActivity;
		activity.mUnityPlayer.resume();
	}

	static public void unityQuit(){

		((GameActivity) UnityPlayer.currentActivity).mUnityPlayer.quit();
	}

	static public String getVersionName () throws PackageManager.NameNotFoundException
	{
		PackageInfo packageInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
		return packageInfo.versionName;
	}
	static public int getVersionCode () throws PackageManager.NameNotFoundException
	{
		PackageInfo packageInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
		return packageInfo.versionCode;
	}

	static public String getLocaleLanguage ()
	{
		// Locale.toString gives the language plus the country, for example en_US, not just the
		// language code.
		return Locale.getDefault().toString();
	}

	static public void SetImmersiveModeFlag()
	{
		UnityPlayer.currentActivity.getWindow().getDecorView().setSystemUiVisibility ( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY ) ;
	}

	static public void SetSystemVisibilityChangeListener()
	{
		UnityPlayer.currentActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
		{
			@Override
			public void onSystemUiVisibilityChange(int visibility)
			{
				// Any visibility change, such as bars revealed by a swipe, puts the full immersive
				// flag set back.
				SetImmersiveModeFlag();
			}
		});
	}

	static public float GetRealtimeSinceApplicationLaunch ()
	{
		GameActivity activity = (GameActivity) UnityPlayer.currentActivity;
		// Milliseconds become seconds, so 2500 ms since onCreate gives 2.5f.
		return (SystemClock.elapsedRealtime() - activity.bootTime) * 0.001f;
	}
}
