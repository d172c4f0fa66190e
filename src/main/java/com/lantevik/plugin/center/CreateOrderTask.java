package com.lantevik.plugin.center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;

import org.json.JSONObject;

final class CreateOrderTask implements Runnable {

	final String platform;
	final Commodity commodity;
	final PluginManagerView view;

	CreateOrderTask(String str, Commodity com, PluginManagerView manager) {
		this.platform = str;
		this.commodity = com;
		this.view = manager;
	}

	@Override
	public void run() {
		try {
			Bundle setPoint = new Bundle();
			setPoint.putString("REQUEST_URL", "/box/charge/create_order");
			JSONObject config = new JSONObject();
			config.put("outOrderId", "0");
			config.put("platform", this.platform);
			config.put("commodityId", this.commodity.getGoodsId());
			config.put("amount", this.commodity.getPrice());
			config.put("chargeType", 1);
			setPoint.putString("REQUEST_PARAMS", config.toString());

			Bundle bundle = PluginEntry.targetApplication.getContentResolver().call(PluginBridge.providerUri, "ACTION_NET_WORKREQUEST", null,
					setPoint);

			String result = bundle.getString("REQUEST_RESULT");

			if (!TextUtils.isEmpty(result)) {
				Logger.debug("<result>" + result);

				if (this.view.layoutParams.width == LayoutParams.MATCH_PARENT) {
					PluginBridge.trackPayEvent("[MOD]ACTION_PAY", "ORDER_SUCCESS", commodity.getGoodsId(),
							commodity.getCommodityId(), platform);

					PluginBridge.trackPayEvent("[MOD]ACTION_PAY", "PAY", commodity.getGoodsId(), commodity.getCommodityId(),
							platform);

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
