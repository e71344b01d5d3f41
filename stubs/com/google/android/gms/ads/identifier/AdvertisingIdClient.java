// Stand-in for the advertising-id client of Google Play services and the service behind it, which
// no device here has: it fails where the Play services package is missing, and otherwise gives the
// id and the limit-ad-tracking flag that the device keeps in its secure settings.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient
{
	public static Info getAdvertisingIdInfo(Context context) throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException
	{
		try
		{
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new GooglePlayServicesNotAvailableException();
		}
		return new Info(Settings.Secure.getString(context.getContentResolver(), "advertising_id"),
				Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) == 1);
	}

	public static final class Info
	{
		private final String id;
		private final boolean limitAdTrackingEnabled;

		Info(String id, boolean limitAdTrackingEnabled)
		{
			this.id = id;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId()
		{
			return id;
		}

		public boolean isLimitAdTrackingEnabled()
		{
			return limitAdTrackingEnabled;
		}
	}
}
