/*
 * Lets plug-ins register lifecycle listeners, queue Runnables on a ThreadingContext and reach the
 * activity.
 */
package com.velsavio.framework;

import android.app.Activity;

public interface VelsavioFacilitator
{
	boolean addListener(ActivityListener listener);
	boolean removeListener(ActivityListener listener);
	void queueEvent(ThreadingContext threadingContext, Runnable r);
	Activity getActivity();
}
