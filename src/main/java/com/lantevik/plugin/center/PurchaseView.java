/*
 * Purchase dialog content for one commodity, placed by PluginManagerView into its dialog
 * container. initView inflates the layout, wires the close, pay and bundle listeners, and shows
 * only the pay buttons whose keys are in PluginEntry.payTypes. It fills in the name, HTML
 * description and price when the commodity has a reverse title, and otherwise shows a network
 * error and hides the buttons. startPay hides the buttons, shows loading text and hands the order
 * to PluginBridge with the chosen pay type.
 */
package com.lantevik.plugin.center;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevik.plugin.RateLimiter;
import com.lantevik.plugin.fgol.cn.R;

public class PurchaseView extends FrameLayout {
    PluginManagerView managerView;
    Commodity goods;
    private TextView loadingText;
    private LinearLayout buyButtons;
    int mode;
    public PurchaseView(Context context, Commodity goods, PluginManagerView managerView, int mode) {
        super(context);
        this.managerView = managerView;
        this.goods = goods;
        this.mode = mode;
        initView();
    }

    /**
     * Taps that RateLimiter reports as too fast are dropped; hiding the buttons before the order
     * is created keeps a second order from being started from this dialog.
     */
    final void startPay(String paytype){
        if(goods != null) {
            if (RateLimiter.isRapidCall()) {
                return;
            }
            buyButtons.setVisibility(View.GONE);
            loadingText.setVisibility(View.VISIBLE);
            PluginBridge.trackPayEvent("[MOD]ACTION_PAY","ORDER",goods.getGoodsId(),goods.getCommodityId(),paytype);
            PluginBridge.createOrderAsync(goods, managerView, paytype);
        }
    }
    public void initView() {
        inflate(getContext(), R.layout.plugin_dialog_purchase, this);
        PurchaseClickListener clickListener = new PurchaseClickListener(this);
        findViewById(R.id.purchase_close).setOnClickListener(clickListener);

        TextView commodityName = findViewById(R.id.trial_commodity_desc);
        TextView bigGift = findViewById(R.id.trial_btn_bigGift);
        // For the bundle itself the button is only a label with no listener; for a single
        // commodity it gets the listener that offers the bundle.
        if(goods.isAllMod()) {
            bigGift.setText(R.string.purchase_beta);
        }else{
            bigGift.setOnClickListener(new BigGiftClickListener(this));
            bigGift.setText(R.string.purchase_add_beta);
        }
        buyButtons = findViewById(R.id.purchase_btn);
        loadingText = findViewById(R.id.purchase_loading);
        findViewById(R.id.purchase_btn_alipay).setOnClickListener(clickListener);
        findViewById(R.id.purchase_btn_wechat).setOnClickListener(clickListener);
        findViewById(R.id.purchase_btn_qq).setOnClickListener(clickListener);
        // Buttons follow the keys loadConfig added, so if the config never loaded every pay button
        // stays hidden.
        findViewById(R.id.purchase_btn_alipay).setVisibility(PluginEntry.payTypes.contains("showAlipay") ? View.VISIBLE : View.GONE);
        findViewById(R.id.purchase_btn_wechat).setVisibility(PluginEntry.payTypes.contains("showWeChatPay") ? View.VISIBLE : View.GONE);
        findViewById(R.id.purchase_btn_qq).setVisibility(PluginEntry.payTypes.contains("showQQPay") ? View.VISIBLE : View.GONE);

        Logger.debug("getName"+goods.getTitle());
        Logger.debug("getGoodsId"+goods.getGoodsId());
        Logger.debug("getCommodityId" + goods.getCommodityId());
        Logger.debug("getReverseTitle"+goods.getReverseTitle());
        Logger.debug("getReverseContent"+goods.getReverseContent());
        Logger.debug("getPrice"+goods.getPrice());

        DisplayMetrics displayMetrics = PluginEntry.getInstance().getTargetApplication().getResources().getDisplayMetrics();
        // Sized to the game's full display metrics so the dialog root covers the screen; the
        // root's own click and touch listeners are set just after.
        setLayoutParams(new ViewGroup.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels));
        setOnClickListener(new CloseClickListener(this));
        setOnTouchListener(new RootTouchListener(this));
         if(goods != null && !TextUtils.isEmpty(goods.getReverseTitle())) {
             ((TextView) (findViewById(R.id.trial_commodity_name))).setText(goods.getReverseTitle());
             commodityName.setText(Html.fromHtml(goods.getReverseContent()));
             // The price is stored in cents, so 1990 is shown as 19.90.
             String price = String.format("%.2f", goods.getPrice() / 100.0);
             ((TextView) findViewById(R.id.trial_commodity_price_wechat)).setText("\t￥" + price);
             ((TextView) findViewById(R.id.trial_commodity_price_alipay)).setText("\t￥" + price);
             ((TextView) findViewById(R.id.trial_commodity_price_qq)).setText("\t￥" + price);
         }else{
             // Without a reverse title there is nothing to sell, so the name, bundle button and
             // pay buttons are hidden and only the error text remains.
             commodityName.setText(R.string.net_error);
             ((TextView) (findViewById(R.id.trial_commodity_name))).setVisibility(View.INVISIBLE);
             bigGift.setVisibility(View.INVISIBLE);
             buyButtons.setVisibility(View.GONE);
         }
    }
}
