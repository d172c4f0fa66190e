/*
 * Rejects calls within 1000 ms of the last accepted one; rejected calls leave lastCallTime
 * unchanged.
 */
package com.lantevik.plugin;

public class RateLimiter {
	private static long lastCallTime;
	
	public static synchronized boolean isRapidCall() {
		long curTime = System.currentTimeMillis();
		if (curTime - lastCallTime < 1000L) { // 1000 ms
			return true;
		}
		lastCallTime = curTime;
		return false;
	}
}
