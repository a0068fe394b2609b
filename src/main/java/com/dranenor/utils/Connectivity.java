/*
 * Reports whether the device has a usable active data connection, using the platform
 * ConnectivityManager and, for mobile data, the TelephonyManager roaming flag. Each method asks
 * for the system services on every call and keeps no state. Each returns false when there is no
 * active network, when the network type is excluded, or when any exception is thrown; the
 * exception is logged.
 */
package com.dranenor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

public class Connectivity {
	
	private static final String TAG = "Connectivity";
	
	public static boolean isPhoneOnline(Context context)
	{
		boolean isPhoneOnline=false;
		try
		{
			ConnectivityManager mConnectivity = (ConnectivityManager) context
									.getSystemService(Context.CONNECTIVITY_SERVICE);
			TelephonyManager mTelephony = (TelephonyManager) context
									.getSystemService(Context.TELEPHONY_SERVICE);
			

			// A null active network means no connection at all, so the result stays false.
			NetworkInfo networkInfo = mConnectivity.getActiveNetworkInfo();
			if (networkInfo == null) {
				isPhoneOnline= false;
			}
			else {
				int netType = networkInfo.getType();
				
				if (netType == ConnectivityManager.TYPE_WIFI) {
					isPhoneOnline= networkInfo.isConnected();
				} else if (netType == ConnectivityManager.TYPE_MOBILE && !mTelephony.isNetworkRoaming()) {
					isPhoneOnline= networkInfo.isConnected();
				}else {
					// Other network types, for example Ethernet or Bluetooth, are reported as
					// offline.
					isPhoneOnline= false;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e(TAG,"Exception thrown while trying to get phone connectivity ",ex);

		}
		return isPhoneOnline;
	}
	
	public static boolean isPhoneOnWiFi(Context context)
	{
		boolean isPhoneOnWiFi = false;
		try
		{
			ConnectivityManager mConnectivity = (ConnectivityManager) context
									.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = mConnectivity.getActiveNetworkInfo();
			if (networkInfo == null) {
				isPhoneOnWiFi= false;
			}else {
				// This is the Wi-Fi test from isPhoneOnline with no mobile branch, so a connected
				// mobile network gives false here.
				int netType = networkInfo.getType();
				
				if (netType == ConnectivityManager.TYPE_WIFI) {
					isPhoneOnWiFi= networkInfo.isConnected();
				} else {
					isPhoneOnWiFi= false;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e(TAG,"Exception thrown while trying to get phone wi-fi status ",ex);

		}
		return isPhoneOnWiFi;
	}
}
