package com.velsavio.framework;

import android.content.Intent;
import android.os.Bundle;

/**
 * Hears the activity's lifecycle callbacks. Implemented by Unity's scripts and plug-ins, and
 * registered through Velsavio's facilitator.
 */
public interface ActivityListener
{
	void onDestroy();
	void onResume();
	void onPause();
	void onStart();
	void onStop();
	void onRestart();
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onNewIntent(Intent newIntent);
	void onWindowFocusChanged(boolean hasFocus);
	void onLowMemory();
	void onSaveInstanceState(Bundle outState);
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
