/*
 * Stand-in for the host app's content provider (the host and its server can't be had here). Its
 * store of pay methods, offers and trial rules is a data file: stubs/store.json, or the file that
 * the system property plugin.store names. It makes orders for goods that the store holds at their
 * price. Billing is not rebuilt: a payment is refused unless a test's own call sets payAnswer, and
 * only goods paid here are served as bought. Every call is kept in order in calls, and logged.
 */
package com.lantevik.plugin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginProvider extends ContentProvider {
	public final List<String> calls = new Vector<>();
	public JSONObject store;
	public boolean payAnswer;
	private final Set<String> paid = new HashSet<>();
	private int orders;

	@Override
	public boolean onCreate() {
		try {
			store = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("plugin.store", "stubs/store.json"))), "UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	@Override
	public synchronized Bundle call(String method, String arg, Bundle extras) {
		calls.add(method + " " + extras);
		Log.i("PluginProvider", method + " " + extras);
		Bundle result = new Bundle();
		try {
			if (method.equals("ACTION_CONFIG")) {
				JSONObject data = new JSONObject().put("config", store.getJSONObject("config"));
				result.putString("REQUEST_RESULT", new JSONObject().put("msg", "ok").put("data", data).toString());
			} else if (method.equals("ACTION_GET_CONFIG_MESSAGE")) {
				result.putString("CONFIG_MESSAGE", goodsList());
			} else if (method.equals("ACTION_NET_WORKREQUEST")) {
				String url = extras.getString("REQUEST_URL");
				JSONObject params = new JSONObject(extras.getString("REQUEST_PARAMS"));
				if (url.equals("/box/commodity/get_list")) {
					result.putString("REQUEST_RESULT", goodsList());
				} else if (url.equals("/box/charge/create_order")) {
					result.putString("REQUEST_RESULT", createOrder(params));
				}
			} else if (method.equals("ACTION_PAY")) {
				if (payAnswer) {
					paid.add(extras.getString("GOOD_ID_PARAM"));
					result.putInt("RESULT_CODE", 0);
				} else {
					result.putInt("RESULT_CODE", 1);
					result.putInt("PAY_ERROR_CODE", 4001);
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return result;
	}

	private String goodsList() throws JSONException {
		JSONArray offers = store.getJSONArray("freeAdGoods");
		JSONArray served = new JSONArray();
		for (int i = 0; i < offers.length(); i++) {
			JSONObject offer = new JSONObject(offers.getJSONObject(i).toString());
			served.put(offer.put("hasBuy", paid.contains(offer.getString("goodsId"))));
		}
		JSONObject data = new JSONObject().put("freeAdGoods", served).put("trialInfo", store.getJSONArray("trialInfo"));
		return new JSONObject().put("rc", 0).put("data", data).toString();
	}

	private String createOrder(JSONObject params) throws JSONException {
		JSONArray offers = store.getJSONArray("freeAdGoods");
		for (int i = 0; i < offers.length(); i++) {
			JSONObject offer = offers.getJSONObject(i);
			if (offer.getString("goodsId").equals(params.getString("commodityId")) && offer.getInt("price") == params.getInt("amount")) {
				return new JSONObject().put("orderId", String.valueOf(++orders)).put("goodsId", offer.getString("goodsId"))
						.put("amount", params.getInt("amount")).put("platform", params.getString("platform")).toString();
			}
		}
		return "";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
