/*
 * Runs the plugin side of a paid feature list. On creation it loads a native library and seeds
 * three commodities. It then reads pay configuration and goods data as JSON and merges them into
 * those commodities. purchase decides for each request whether the commodity is already owned,
 * inside a running countdown, eligible for a free trial, or must open the purchase dialog in the
 * manager view. Trials and payments change the hasBuy and ready flags on the shared goodsList
 * entries, and applyCheat passes the level and ready state to native code. The static instance,
 * payTypes and targetApplication fields are read by the view classes, so OnPluginCreate has to run
 * before any of them is built.
 */
package com.lantevik.plugin.center;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lantevik.plugin.DeviceHelper;
import com.lantevik.plugin.Plugin;
import com.lantevik.plugin.ResourceStrings;
import com.lantevik.plugin.fgol.cn.R;
import com.lantevik.plugin.mono.NativeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginEntry extends Plugin {
    public static Activity activity;
    public static Context targetApplication;

    public static String gamePackage = "com.iplay.assistant.hungryshark.cn";
    public static String lastResponse = "";
    public static boolean dataLoaded = false;

    /**
     * Holds the payment option keys enabled by loadConfig, and PurchaseView shows a pay button
     * only for keys found here. In the shown code keys are only ever added, so a later config with
     * an option turned off leaves its key in place.
     */
    public static HashSet payTypes = new HashSet<>();       // 支持的支付类型
    public static PluginEntry instance;                  // 单例实例
    HashMap<Activity,PluginManagerView> modMap = new HashMap<>();
    /**
     * The three commodities seeded in OnPluginCreate; ownership, trial and readiness changes are
     * all written to these entries, which are found by commodity id or goods id.
     */
    List<Commodity> goodsList = new ArrayList<>();
    CheatAdapter adapter = new CheatAdapter(this);
    /**
     * Bundle commodity filled from the JSON entry flagged isAllMod; buying it or receiving it as
     * owned marks every entry of goodsList as owned.
     */
    public Commodity allModGoods = new Commodity();         // 全部修改商品
    /**
     * Created in startTrial only when a manager view exists, so it stays null until the first
     * trial and every use checks it first.
     */
    private CountdownView countdownView;
    /**
     * Read from the pay config in loadConfig and handed to parseDetail for each trial entry; it
     * stays 0 if loadConfig has never succeeded.
     */
    private int protection;
    public PluginManagerView managerView;
    private View rootView;
    /**
     * Returns null until OnPluginCreate has run; PluginManagerView and PurchaseView call this from
     * field initializers and constructors.
     */
    public static PluginEntry getInstance() {
        return instance;
    }
    @Override
    public void OnPlguinDestroy() {
    }

    @Override
    public boolean OnPluginCreate() {
        // Set first, because the other classes reach the plugin through getInstance.
        instance = this;
        targetApplication = getTargetApplication();
        Logger.info("OnPluginCreate ......");
        // The native library has to be loaded before applyCheat reaches NativeUtils.
        System.loadLibrary("fgol123");
        // The guard keeps a repeated create from adding the three commodities a second time.
        if(goodsList.isEmpty()){
            DeviceHelper.init(getContext(), targetApplication, getContext().getPackageName());
            goodsList.add(new Commodity("yKyJ2sIYiJ", R.string.fun1_Invi,1,15,true, 1, R.drawable.ic_invi));
            goodsList.add(new Commodity("tfdjubJi1k", R.string.fun3_push,1,15,true, 2,R.drawable.ic_push));
            goodsList.add(new Commodity("vYE1v55gC6", R.string.fun2_gold,1,15,true, 3,R.drawable.ic_gold));
        }
        registerActivityCallback(new ActivityLifecycleCallback(this));
        return false;
    }

    @Override
    public boolean pluginAutoHide() {
        return false;
    }

    @Override
    public boolean pluginHasUI() {
        return false;
    }
    @Override
    public void OnPluginUIHide() {
    }

    @Override
    public View OnPluginUIShow() {
        return null;
    }
    /**
     * Opens the bundle purchase dialog with the given mode, which only changes the tracking source
     * (mode 1 is tracked as from a single mod, others as from the timer). It does nothing while
     * there is no manager view.
     */
    public void updateManagerView(int all) {
        if(managerView != null) {
            managerView.showPurchase(allModGoods, all);
        }
    }
    /**
     * A bundle purchase marks every commodity as owned and clears both countdown lists so no timer
     * keeps running. A single purchase matches entries by goods id, not commodity id, and skips
     * entries with an empty goods id. Either way the commodity list is then fetched again so
     * server state replaces the local flags.
     */
    public void onPaySuccess(int payType, int state, Commodity good){
        Logger.debug("pay"+state+"---getGoodsId"+good.getGoodsId());
        if (good.isAllMod()) {
            allModGoods.setHasBuy(true);
            // 遍历所有子商品，全部标记为已购买
            for (Commodity item : goodsList) {
                item.setHasBuy(true);
            }
            if(countdownView != null){
                countdownView.activeItems.clear();
                countdownView.cooldownItems.clear();
            }
        }else{
            for (Commodity item : goodsList) {
                if (item != null) {
                    Logger.debug("goodid2" + item.getGoodsId());
                    if (!TextUtils.isEmpty(item.getGoodsId()) && item.getGoodsId().contentEquals(good.getGoodsId())) {
                        item.setHasBuy(true);
                        Logger.debug("goodid2" + item.getGoodsId()+"commodityid"+item.getCommodityId()+"owned:"+item.isHasBuy());
                        if(countdownView != null) {
                            countdownView.activeItems.remove(item);
                            countdownView.cooldownItems.remove(item);
                        }
                    }
                }
            }
        }
        new CommodityListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Expects a response whose "rc" is 0 and whose "data" holds the goods object, either nested or
     * as a JSON string. For example rc 3 shows the error text followed by "3", and a null response
     * shows the error text followed by "-1". With no usable data nothing is merged.
     */
    private void parseGoodsResponse(String str) {
        JSONObject data = null;
        if (str != null) {
            try {
                JSONObject jobj = new JSONObject(str);
                if (jobj.optInt("rc", -1) == 0) {
                    // optString returns a nested object in its string form, so parsing it again
                    // works whether "data" arrives as an object or as a string.
                    data = new JSONObject(jobj.optString("data"));
                } else {
                    Toast.makeText(getContext(), ResourceStrings.getString(R.string.error) + jobj.optInt("rc", -1), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), ResourceStrings.getString(R.string.error)  + "-" + 1, Toast.LENGTH_SHORT).show();
        }
        if (data != null) {
            try {
                JSONArray freeGoods = data.getJSONArray("freeAdGoods");
                for (int free = 0; free < freeGoods.length(); free++) {
                    JSONObject freeGood = freeGoods.getJSONObject(free);
                    JSONArray childGoods;
                    // When the bundle entry is already owned, the break stops the loop, so later
                    // freeAdGoods entries are not merged into the commodities.
                    if (freeGood.optBoolean("isAllMod")) {
                        allModGoods.updateFromJson(freeGood);
                        // 如果全部修改已购买，标记所有子商品为已拥有
                        if (freeGood.optBoolean("hasBuy")) {
                            for (Commodity item : goodsList) {
                                item.setHasBuy(true);
                            }
                            break;
                        }
                    } else {
                        // Each non-bundle ad good lists its linked mods; every commodity whose id
                        // equals a mod's modId receives the ad good's data together with that
                        // mod's name.
                        childGoods = freeGood.getJSONArray("relateMods");

                        for (int mod = 0; mod < childGoods.length(); ++mod) {
                            JSONObject mfreeGood = childGoods.getJSONObject(mod);

                            for (Commodity item : goodsList) {
                                if (item.getCommodityId().equals(mfreeGood.optString("modId"))) {
                                    item.updateWithReverse(freeGood, mfreeGood.optString("modName"));
                                }
                            }
                        }
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }

            List<Commodity> levelOneGoods = new ArrayList<>();
            List<Commodity> levelTwoGoods = new ArrayList<>();
            // An empty description on the first commodity is taken to mean trial details have not
            // been parsed yet. This relies on goodsList having been seeded, since get(0) fails on
            // an empty list.
            if(TextUtils.isEmpty(goodsList.get(0).getDesc())) {
                try {
                    JSONArray items = data.getJSONArray("trialInfo");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = (JSONObject) items.get(i);
                        String commodityid = item.optString("commodityId", "");
                        for (Commodity commodity : goodsList) {
                            if (commodity.getCommodityId().equals(commodityid)) {
                                // The protection value from loadConfig is applied while each trial
                                // entry is parsed, so loadConfig must run before this for it to
                                // count.
                                commodity.parseDetail(item, protection);
                                Logger.debug("name-" + i + ":" + commodity.getTitle()+"--"+commodityid+"--"+commodity.isHasBuy()+"--isSupportTrial--"+commodity.isSupportTrial()+"-time:"+commodity.getTrialTime() + commodity.getGoodsId());
                                if (commodity.getLevel() == 1) {
                                    levelOneGoods.add(commodity);
                                } else if (commodity.getLevel() == 2) {
                                    levelTwoGoods.add(commodity);
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Reads the pay config first, so payTypes and protection are set before the cached goods
     * message is parsed. If the bundle still has no goods id afterwards, the data is treated as
     * missing: an error is reported and the list is requested again on a one-thread executor.
     */
    final void refreshData() {
        loadConfig();
        String configMessage = PluginBridge.getConfigMessage();
        parseGoodsResponse(configMessage);
        if (TextUtils.isEmpty(allModGoods.getGoodsId())) {
            PluginBridge.trackActionError("[MOD]ACTION_ERROR",ResourceStrings.getString(R.string.net_error));
            ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            new CommodityListTask(this).executeOnExecutor(executor);
            // shutdown lets the task already queued finish and then lets the executor's thread
            // end, so each call leaves no idle thread behind.
            executor.shutdown();
        }
    }
    /**
     * Merges a fresh goods response and then redraws the list so the new ownership and trial state
     * show.
     */
    public void onRequesetCommoditiesResult(String result) {
        parseGoodsResponse(result);
        adapter.notifyDataSetChanged();
    }
    /**
     * Expects the config under data.config; each true show flag adds its key to payTypes. On a
     * parse failure payTypes and protection keep their earlier values, and the failure is reported
     * through PluginBridge.
     */
    final void loadConfig(){
        String str = null;
        str = PluginBridge.getConfig();

        Logger.debug("getConfig"+str);
        try {
            JSONObject jobj = new JSONObject(str);
            JSONObject payConfig = jobj.getJSONObject("data").getJSONObject("config");
            if(payConfig.optBoolean("showAlipay")) {
                payTypes.add("showAlipay");
            }
            if(payConfig.optBoolean("showWeChatPay")) {
                payTypes.add("showWeChatPay");
            }
            if(payConfig.optBoolean("showQQPay")) {
                payTypes.add("showQQPay");
            }
            protection = payConfig.optInt("protection");
            str = jobj.optString("msg");
            Logger.debug("payType" + payTypes.toString());
            Logger.debug("protection" + protection);
        }catch (JSONException e){
            e.printStackTrace();
            str = "data error";
            PluginBridge.trackActionError("[MOD]ACTION_ERROR", str);
        }
    }

    /**
     * Calls native code with the commodity level and the ready flag as 1 or 0, then posts the list
     * refresh to rootView so it runs on the UI thread. getView must have run first, since rootView
     * is used here without a null check.
     */
    void applyCheat(Commodity goods){
        Logger.debug("openFunction -- 111");
        //开启功能
        NativeUtils.nativeProcessCheat(goods.getLevel(),goods.isReady()?1:0,0);
        rootView.post(new NotifyListTask(this));
    }

    /**
     * Returns true only when the feature may run right now: the commodity is owned, or it has an
     * active countdown with more than one second left. Starting a trial, opening the purchase
     * dialog and every error path all return false. The request is matched to the goodsList entry
     * by commodity id, so a passed-in copy never has its own flags changed.
     */
    public boolean purchase(Commodity goods)
    {
        Commodity mgoods = null;
        for (Commodity good : goodsList) {
            if(good.getCommodityId().equals(goods.getCommodityId())) {
                mgoods = good;
                break;
            }
        }
        if(mgoods != null ){
            Logger.debug("goodid" + mgoods.getGoodsId() + "name" + mgoods.getTitle());
            if(mgoods.isHasBuy()){
                if (countdownView != null && !countdownView.activeItems.isEmpty()){
                    for (Commodity item : countdownView.activeItems) {
                        if (mgoods.getCommodityId().contentEquals(item.getCommodityId())) {
                            break;
                        }
                    }
                }
                return true;

            }else if(countdownView != null && !countdownView.activeItems.isEmpty()){
                for (Commodity item : countdownView.activeItems) {
                    // An item with exactly one second left counts as expired here and falls
                    // through to the trial or purchase path.
                    if (mgoods.getCommodityId().contentEquals(item.getCommodityId()) && item.getRemainingSeconds() > 1) {
                        return true;
                    }
                }
            }
            // A trial starts only if trials are supported and at least one remains; a trial time
            // of zero or less picks the first start message, any positive time picks the second.
            if(mgoods.isSupportTrial() && mgoods.getTrialLeft() >= 1){
                if(mgoods.getTrialTime() <= 0){
                    Toast.makeText(getContext(), ResourceStrings.getString(R.string.trial_begin1), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getContext(), ResourceStrings.getString(R.string.trial_begin2), Toast.LENGTH_LONG).show();
                }
                startTrial(mgoods);

            }else{
                // An empty reverse title means the goods data never arrived, so the dialog would
                // have no price; an error is shown instead of opening it.
                if(TextUtils.isEmpty(mgoods.getReverseTitle())){
                    Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_LONG).show();
                    PluginBridge.trackActionError("[MOD]ACTION_ERROR", ResourceStrings.getString(R.string.net_error));
                    return false;
                }
                if(managerView != null) {
                    if(countdownView != null){
                        countdownView.toggle.setChecked(true);
                    }
                    // Mode 0 affects tracking only for bundle goods; for a single commodity the
                    // dialog is tracked the same way either way.
                    managerView.showPurchase(mgoods, 0);
                }
                return false;
            }
        }else{
            Toast.makeText(getContext(), R.string.error, Toast.LENGTH_SHORT).show();
            PluginBridge.trackActionError("[MOD]ACTION_ERROR",ResourceStrings.getString(R.string.error));
        }
        return false;
    }

    /**
     * Inflates the list layout once and returns the same view afterwards; attachPluginView moves
     * this one view between containers.
     */
    public View getView() {
        if (rootView ==null) {
            rootView = View.inflate(getContext(),R.layout.main,null);
            ListView gameList = rootView.findViewById(R.id.cheat_gridview);
            gameList.setAdapter(adapter);
        }
        return rootView;
    }

    /**
     * Clears owned and ready on the first entry with the same commodity id, then applyCheat sends
     * ready as 0 so the native side turns the feature off.
     */
    public void revokeTrial(Commodity mCommodity){
        for (Commodity item : goodsList) {
            if(item.getCommodityId().contentEquals(mCommodity.getCommodityId())){
                item.setHasBuy(false);
                item.setReady(false);
                applyCheat(item);
                break;
            }
        }
    }

    /**
     * Sets the matching entry's remaining trials to exactly 1, whatever the count was before.
     */
    public void markCountdown(Commodity item){
        for (Commodity commodity: goodsList) {
            if (commodity.getCommodityId().contentEquals(item.getCommodityId())){
                commodity.setTrialLeft(1);
                break;
            }
        }
    }

    /**
     * The flags are set and the feature is turned on before any countdown exists. For example,
     * trialLeft 2 becomes 1. With no manager view the feature stays on with no countdown at all.
     * With a trial time of zero or less, ownership is dropped again at once and the item goes
     * straight to cooldown instead of being shown as running.
     */
    public void startTrial(Commodity commodity){
        commodity.setHasBuy(true);
        commodity.setTrialLeft(commodity.getTrialLeft()- 1);
        commodity.setReady(true);
        applyCheat(commodity);

        if(managerView != null ) {
            // The countdown panel needs the manager view, so it is built on the first trial and
            // only made visible again on later ones.
            if (countdownView == null) {
                countdownView = new CountdownView(getContext(), managerView);
            } else {
                countdownView.setVisibility(View.VISIBLE);
            }
            if(commodity.getTrialTime() <= 0){
                commodity.setHasBuy(false);
                commodity.calcTrialLeft(commodity.getTrialLeft());
                countdownView.moveToCooldown(commodity);
            }else{
                countdownView.showItem(commodity);
            }
        }
    }
}
