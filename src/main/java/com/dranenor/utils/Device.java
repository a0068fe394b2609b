/*
 * Supplies a device identifier and the device name taken from the platform settings and build
 * constants.
 */
package com.dranenor.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class Device {

	
	public static String getUniqueId(Context c)
	{
		String androidId=Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID is replaced by a fixed string, so callers never receive null.
		if(androidId==null)
		{
			androidId="ANDROID_EMULATOR";
		}
		
		return androidId;
	}
	
	/**
	 * This is read once, when the class loads.
	 */
	public static final String PHONE_NAME=Build.DEVICE;
}
