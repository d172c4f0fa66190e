/*
 * Creates a payment order on a background thread by sending a network request through the host
 * content provider, then tracks the outcome and starts payment. The request carries the
 * commodity's goodsId and price with a fixed outOrderId and chargeType. An empty reply is tracked
 * as ORDER_FAIL, and so is any exception.
 */
package com.lantevik.plugin.center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;

import org.json.JSONObject;

final class CreateOrderTask implements Runnable {

	final String platform;
	final Commodity commodity;
	final PluginManagerView view;

	CreateOrderTask(String platform, Commodity commodity, PluginManagerView view) {
		this.platform = platform;
		this.commodity = commodity;
		this.view = view;
	}

	@Override
	public void run() {
		try {
			Bundle request = new Bundle();
			request.putString("REQUEST_URL", "/box/charge/create_order");
			JSONObject params = new JSONObject();
			params.put("outOrderId", "0");
			params.put("platform", this.platform);
			// The server receives goodsId under the commodityId key, not the commodity's own id.
			params.put("commodityId", this.commodity.getGoodsId());
			params.put("amount", this.commodity.getPrice());
			params.put("chargeType", 1);
			request.putString("REQUEST_PARAMS", params.toString());

			// If the provider returns null, the getString call below throws and the catch records
			// ORDER_FAIL.
			Bundle bundle = PluginEntry.targetApplication.getContentResolver().call(PluginBridge.providerUri, "ACTION_NET_WORKREQUEST", null,
					request);

			String result = bundle.getString("REQUEST_RESULT");

			if (!TextUtils.isEmpty(result)) {
				Logger.debug("<result>" + result);

				// Payment proceeds only while the manager view's layout width is MATCH_PARENT.
				// Otherwise a successful order is neither tracked nor paid.
				if (this.view.layoutParams.width == LayoutParams.MATCH_PARENT) {
					PluginBridge.trackPayEvent("[MOD]ACTION_PAY", "ORDER_SUCCESS", commodity.getGoodsId(),
							commodity.getCommodityId(), platform);

					PluginBridge.trackPayEvent("[MOD]ACTION_PAY", "PAY", commodity.getGoodsId(), commodity.getCommodityId(),
							platform);

					// pay runs on this worker thread, so its blocking provider call holds this
					// thread rather than the UI thread.
					PluginBridge.pay(result, this.platform, this.commodity, this.view);
				}
			} else {
				Logger.debug("创建订单失败");
				PluginBridge.trackPayEvent("[MOD]ACTION_PAY", "ORDER_FAIL", commodity.getGoodsId(), commodity.getCommodityId(),
						platform);
			}
		} catch (Exception e) {
			PluginBridge.trackPayEvent("[MOD]ACTION_PAY", "ORDER_FAIL", commodity.getGoodsId(), commodity.getCommodityId(), platform);
			e.printStackTrace();
		}
	}
}
