// Stand-in for the save-restoring hook that the distributed package carried, which can't be had:
// it takes the activity and changes nothing.
package com.savegame;

import android.app.Activity;

public class SavesRestoring
{
	public static void DoSmth(Activity activity)
	{
	}
}
