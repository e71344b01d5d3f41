/*
 * Names the thread a queued event runs on; AndroidUi is the UI thread.
 */
package com.velsavio.framework;

public enum ThreadingContext
{
	AndroidUi
}
