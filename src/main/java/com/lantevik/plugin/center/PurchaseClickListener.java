/*
 * Handles clicks in the purchase dialog by view id. Close dismisses the manager's dialog and
 * records a cancel event. Each payment button calls startPay with its own platform string.
 */
package com.lantevik.plugin.center;

import android.view.View;

import com.lantevik.plugin.fgol.cn.R;

class PurchaseClickListener implements View.OnClickListener {

	final PurchaseView view;

	PurchaseClickListener(PurchaseView purchaseView) {
		this.view = purchaseView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.purchase_close:
			view.managerView.clearDialog();
			// For goods flagged isAllMod, the cancel event's from_page depends on mode: 1 gives
			// SHOWMOD, and any other value gives SHOWTIME. Other goods record the cancel without a
			// from_page.
			if (view.goods.isAllMod()) {
				if (view.mode == 1) {
					PluginBridge.trackGoodEventFrom(
							"[MOD]ACTION_CANCEL", view.goods.getGoodsId(),
							view.goods.getCommodityId(),"[MOD]ACTION_SHOWMOD");
				} else {
					PluginBridge.trackGoodEventFrom(
							"[MOD]ACTION_CANCEL", view.goods.getGoodsId(),
							view.goods.getCommodityId(),"[MOD]ACTION_SHOWTIME");
				}
			} else {
				PluginBridge
						.trackGoodEvent("[MOD]ACTION_CANCEL",
								view.goods.getGoodsId(),
								view.goods.getCommodityId());
			}
			break;
		case R.id.purchase_btn_alipay:
			view.startPay("alipay");
			break;
		case R.id.purchase_btn_wechat:
			view.startPay("wechat");
			break;
		case R.id.purchase_btn_qq:
			view.startPay("qq");
			break;
		}
	}

}
