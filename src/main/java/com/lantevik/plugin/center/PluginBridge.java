/*
 * Forwards plugin actions to the host application's content provider through ContentResolver.call,
 * using a method name and a Bundle: config fetches, network requests, order creation, payment and
 * event tracking. Results come back under Bundle keys such as REQUEST_RESULT and RESULT_CODE. Each
 * provider call catches its exceptions and falls back to an empty string or to nothing. Every call
 * depends on PluginEntry.targetApplication being set first.
 */
package com.lantevik.plugin.center;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 模组和pluginprovider交互层
 * 
 */
public class PluginBridge {
	private static String authority="com.iplay.assistant.hungryshark.cn";
	/**
	 * Built once from the authority when the class loads.
	 */
	static Uri providerUri = Uri.parse("content://" + authority + ".plugin.PluginProvider");
	/**
	 * Returns CONFIG_MESSAGE, or an empty string when the provider returns null or the call
	 * throws. A reply without the key gives null.
	 */
	public static String getConfigMessage() {
		Bundle result = null;
		try {
			result = PluginEntry.targetApplication.getContentResolver().call(providerUri, "ACTION_GET_CONFIG_MESSAGE", null, null);
			if(result != null) {
				return result.getString("CONFIG_MESSAGE");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Each call starts a new thread running CreateOrderTask.
	 */
	public static void createOrderAsync(Commodity purchase, PluginManagerView manager,String platform) {
		new Thread(new CreateOrderTask(platform, purchase, manager)).start();
	}
	
	/**
	 * Sends a map with only an error entry. Every tracking method uses the same
	 * EVENT_HASHMAP_PARAMS and EVENT_ACTION keys and the ACTION_TO_TRACKEREVENT method.
	 */
	public static void trackActionError(String action ,String error) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("error", error);
		Bundle bundle = new Bundle();
		bundle.putSerializable("EVENT_HASHMAP_PARAMS", map);
		bundle.putString("EVENT_ACTION", action);
		try {
			PluginEntry.targetApplication.getContentResolver().call(providerUri, "ACTION_TO_TRACKEREVENT", null, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * First posts a dialog close to the UI thread, then blocks on the ACTION_PAY provider call.
	 * dataLoaded is true during the call and is set back to false afterwards on both the success
	 * and failure paths, because neither returns early.
	 */
	public static void pay(String orderInfo, String platform, Commodity purchase, PluginManagerView manager) {
		Logger.debug("支付"+purchase.getGoodsId());
		manager.post(new ViewRefreshTask(manager));
		
		Bundle bundle = new Bundle();
		bundle.putString("PAY_PARAMS", orderInfo);
		bundle.putString("GOOD_ID_PARAM", purchase.getGoodsId());
		bundle.putString("PAY_PLAT_FORM", platform);
		bundle.putString("PACKAGE_NAME", PluginEntry.targetApplication.getPackageName());
		bundle.putString("ACTIVITY_NAME", manager.activity.getClass().getName());
		Logger.debug("支付"+manager.activity.getClass().getName());
		PluginEntry.dataLoaded = true;
		try {
			Bundle result =PluginEntry.targetApplication.getContentResolver().call(providerUri, "ACTION_PAY", null, bundle);
			// Calls getClass on RESULT_CODE, so a null reply or a missing code throws and is
			// tracked as a failure with error -100.
			Logger.debug("支付"+result.get("RESULT_CODE").getClass());
			// Only a RESULT_CODE of 0 counts as success. A missing code reads as -1, and a missing
			// PAY_ERROR_CODE is reported as -100.
			if(result.getInt("RESULT_CODE",-1)==0) {
				Logger.debug("支付成功");
				//支付成功
				PluginEntry.getInstance().onPaySuccess(0,0, purchase);
				trackPayEvent("[MOD]ACTION_PAY", "PAY_SUCCESS", purchase.getGoodsId(), purchase.getCommodityId(),platform);
			}else {
				Logger.debug("支付失败");
				//支付失败
				trackPayFailure("[MOD]ACTION_PAY", "PAY_FAIL", purchase.getGoodsId(), purchase.getCommodityId(),platform,String.valueOf(result.getInt("PAY_ERROR_CODE",-100)));
			}
		} catch (Exception e) {
			//支付失败
			trackPayFailure("[MOD]ACTION_PAY", "PAY_FAIL", purchase.getGoodsId(), purchase.getCommodityId(),platform,"-100");
			e.printStackTrace();
		}
		PluginEntry.dataLoaded =false;
	}

	/**
	 * The goods id and commodity id are sent under the goodid and modid keys.
	 */
	public static void trackGoodEvent(String action, String goodsId, String commodityId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("goodid", goodsId);
		map.put("modid", commodityId);
		Bundle bundle = new Bundle();
		bundle.putSerializable("EVENT_HASHMAP_PARAMS", map);
		bundle.putString("EVENT_ACTION", action);
		try {
			PluginEntry.targetApplication.getContentResolver().call(providerUri, "ACTION_TO_TRACKEREVENT", null, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as trackGoodEvent, with an extra from_page entry taken from the caller.
	 */
	public static void trackGoodEventFrom(String action, String goodsId, String commodityId,String from_page) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("goodid", goodsId);
		map.put("modid", commodityId);
		map.put("from_page", from_page);
		Bundle bundle = new Bundle();
		bundle.putSerializable("EVENT_HASHMAP_PARAMS", map);
		bundle.putString("EVENT_ACTION", action);
		try {
			PluginEntry.targetApplication.getContentResolver().call(providerUri, "ACTION_TO_TRACKEREVENT", null, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The pay step name goes under param_task_action_pay, together with goods id, commodity id and
	 * platform.
	 */
	public static void trackPayEvent(String action, String event, String goodsId, String commodityId,String platform) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("param_task_action_pay", event);
		map.put("goodid", goodsId);
		map.put("modid", commodityId);
		map.put("platform", platform);
		Bundle bundle = new Bundle();
		bundle.putSerializable("EVENT_HASHMAP_PARAMS", map);
		bundle.putString("EVENT_ACTION", action);
		try {
			PluginEntry.targetApplication.getContentResolver().call(providerUri, "ACTION_TO_TRACKEREVENT", null, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same map as trackPayEvent, with an added error string.
	 */
	public static void trackPayFailure(String action, String event, String goodsId, String commodityId,String platform,String error) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("param_task_action_pay", event);
		map.put("goodid", goodsId);
		map.put("modid", commodityId);
		map.put("platform", platform);
		map.put("error", error);
		Bundle bundle = new Bundle();
		bundle.putSerializable("EVENT_HASHMAP_PARAMS", map);
		bundle.putString("EVENT_ACTION", action);
		try {
			PluginEntry.targetApplication.getContentResolver().call(providerUri, "ACTION_TO_TRACKEREVENT", null, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads REQUEST_RESULT with an empty default from ACTION_CONFIG. It returns an empty string
	 * for a null reply, a missing key or an exception.
	 */
	public static String getConfig() {
		String result = "";
		Bundle resultBundle;
		try {
			resultBundle = PluginEntry.targetApplication.getContentResolver().call(providerUri, "ACTION_CONFIG", null, null);
			if(resultBundle != null) {
				String reqResult = resultBundle.getString("REQUEST_RESULT", "");
				result = reqResult;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sends the url and a JSON params object holding only id. It returns REQUEST_RESULT, or an
	 * empty string if anything throws, including a null reply bundle.
	 */
	public static String requestNet(String id, String url) {
		String result = "";
		Bundle bundle;
		Bundle params;
		try {
			bundle = new Bundle();
			bundle.putString("REQUEST_URL", url);
			JSONObject obj = new JSONObject();
			obj.put("id", id);	
			bundle.putString("REQUEST_PARAMS", obj.toString());
			params = PluginEntry.targetApplication.getContentResolver().call(providerUri, "ACTION_NET_WORKREQUEST", null, bundle);
			result = params.getString("REQUEST_RESULT");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
