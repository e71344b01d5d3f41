// Stand-in for Google Play services' exception: the Play services package is not installed.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception
{
}
