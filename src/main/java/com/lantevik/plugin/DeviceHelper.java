/*
 * Keeps integer preferences under keys bound to this device and host app. init must run first: it
 * takes a device identifier as keyPrefix, builds a DesCipher keyed with the host package name and
 * opens PrefsStore. readStoredInt maps a plain key to the Base64 text of the DES-encrypted prefix
 * plus key.
 */
package com.lantevik.plugin;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

public class DeviceHelper {
	private static Context appContext;
	private static Context hostContext;
	private static String keyPrefix;
	private static DesCipher cipher;
	
	public static int readStoredInt(String key, int defVal) {
		try {
			// The stored entry name is encrypted text, so the same key lands in a different entry
			// on another device or host package.
			key = cipher.encrypt(keyPrefix + key);
			PrefsStore.putInt2(key, defVal);
			if (cipher.decrypt(key).startsWith(keyPrefix)) {
				return PrefsStore.getInt(key, 0);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Tries the telephony device id, then ANDROID_ID, then Build.SERIAL on API 9 and up; each step
	 * swallows its exceptions, and "UNKNOWN" is returned when all three give nothing.
	 */
	public static String getDeviceId2(Context ctx) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			// ignore
		}
		if (TextUtils.isEmpty(deviceId)) {
			try {
				deviceId = Settings.System.getString(ctx.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				// ignore
			}
		}
		if (TextUtils.isEmpty(deviceId) && android.os.Build.VERSION.SDK_INT > 8) {
			// API version 9 includes the 'serial' number.
			try {
				Field field = android.os.Build.class.getDeclaredField("SERIAL");
				field.setAccessible(true);
				deviceId = (String) field.get(null);
			} catch (Exception e) {
				// ignore
			}
		}
		if (deviceId == null || deviceId.length() == 0) {
			deviceId = "UNKNOWN";
		}
		return deviceId;
	}
	
	public static void init(Context appContext, Context hostContext, String preferenceName) {
		DeviceHelper.appContext = appContext;
		DeviceHelper.hostContext = hostContext;
		DeviceHelper.keyPrefix = getDeviceId2(DeviceHelper.appContext);
		DeviceHelper.cipher = new DesCipher(DeviceHelper.hostContext.getPackageName());
		PrefsStore.init(hostContext, preferenceName);
	}
}
