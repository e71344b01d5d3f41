// Stand-in for the Unity engine's player view, which is not rebuilt here: a focusable view whose
// pause and resume only log that they ran, and whose quit ends the activity.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	public static Activity currentActivity;

	public UnityPlayer(Activity activity)
	{
		super(activity);
		currentActivity = activity;
		setFocusableInTouchMode(true);
	}

	public void pause()
	{
		Log.i("Unity", "pause");
	}

	public void resume()
	{
		Log.i("Unity", "resume");
	}

	public void quit()
	{
		((Activity) getContext()).finish();
	}
}
