/*
 * Holds one purchasable plugin item. The resource-based constructor sets defaults, server JSON is
 * merged in through updateFromJson or updateWithReverse (purchase state and price) and through
 * parseDetail (trial rules). Trial and cooldown counters are plain fields that outside code sets
 * on each tick, and getRemainingText and getCooldownText render them for display.
 */
package com.lantevik.plugin.center;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import com.lantevik.plugin.DeviceHelper;
import com.lantevik.plugin.ResourceStrings;

public class Commodity {
	private String commodityId;
	private String goodsId;
	/**
	 * Set only by the constructor, so the stored trial-count key in calcTrialLeft stays fixed even
	 * after parseDetail overwrites commodityId.
	 */
	private String originalId;	//原始id
	private String commodityDesc;
	private String title;
	private String iconUrl;
	private String reverseTitle;
	private String reverseContent;
	private int trialTime;			//试玩时间
	private int remainingSeconds;	//剩余时间
	
	private int trialCnt;			//试玩总次数
	private int trialLeft;			//剩余试玩次数
	private int cooldownSeconds;	//试玩CD总时间
	private int cooldownLeft;		//试玩CD剩余时间
	private boolean supportTrial;	//支持试玩
	private boolean hasBuy;			//用户是否已购买
	private boolean allMod;
	private int icon;				//图标
	private boolean ready;			//是否已可试用
	
	private int price;
	
	private int level;

	/**
	 * title is a string resource id, resolved at once through ResourceStrings. The no-argument
	 * constructor leaves every field at its default.
	 */
	public Commodity(String commodityId, int title, int trialCnt, int trialTime, boolean supportTrial, int level, int icon) {
		this.commodityId = commodityId;
		this.originalId = commodityId;
		this.trialCnt = trialCnt;
		this.trialTime = trialTime;
		this.supportTrial = supportTrial;
		this.title = ResourceStrings.getString(title);
		this.icon = icon;
		this.level = level;
	}

	public Commodity() {
	}

	public int getTrialTime() {
		return trialTime;
	}

	public void setTrialLeft(int trialLeft) {
		this.trialLeft = trialLeft;
	}

	/**
	 * The opt getters give false, 0 or an empty string for missing keys instead of throwing. Title
	 * and trial fields are left unchanged.
	 */
	public void updateFromJson(JSONObject json) {
		this.hasBuy = json.optBoolean("hasBuy");
		this.allMod = json.optBoolean("isAllMod");
		this.goodsId = json.optString("goodsId");
		this.price = json.optInt("price");
		this.reverseTitle = json.optString("reverseTitle");
		this.reverseContent = json.optString("reverseContent");
		Logger.debug("goodid" + getGoodsId() +"tile" +this.reverseTitle+"content"+this.reverseContent);
	}

	/**
	 * Overwrites identity and trial fields from the detail JSON but not purchase state, which
	 * comes from updateFromJson.
	 */
	public void parseDetail(JSONObject data, int bonus) {
		this.commodityId = data.optString("commodityId");
		this.title = data.optString("commodityTitle");
		this.commodityDesc = data.optString("commodityDesc");
		this.trialTime = data.optInt("trialTime");
		this.trialCnt = data.optInt("trialCnt");
		this.supportTrial = data.optBoolean("supportTrial", false);
		// cooldown is given in minutes and defaults to 15 when absent, so a missing key gives 900
		// seconds and a value of 5 gives 300.
		this.cooldownSeconds = data.optInt("cooldown", 15) * 60;
		// Each parse resets the remaining count to the full trialCnt, dropping any earlier
		// progress.
		this.trialLeft = this.trialCnt;
		this.iconUrl = data.optString("iconUrl");
		// A positive bonus doubles only a positive trialTime: 120 becomes 240, while 0 stays 0.
		// The log below shows the doubled value.
		if (trialTime > 0) {
			if (bonus > 0) {
				trialTime = trialTime * 2;
			} 
		}
		Logger.debug("goodsId:" + this.goodsId + "name:" + this.title + ":" + this.commodityId + ":" + this.hasBuy+ "trialCnt" + this.trialCnt
				+ "time:" + this.trialTime+ "cooldown"+cooldownSeconds);
	}

	/**
	 * Same fields as updateFromJson, but the caller's title also replaces the current one.
	 */
	public void updateWithReverse(JSONObject json, String title) {
		this.hasBuy = json.optBoolean("hasBuy");
		this.allMod = json.optBoolean("isAllMod");
		this.title = title;
		this.goodsId = json.optString("goodsId");
		this.price = json.optInt("price");
		this.reverseTitle = json.optString("reverseTitle");
		this.reverseContent = json.optString("reverseContent");
		Logger.debug("" + this.allMod + "goodid" + getGoodsId() + "tile" + this.reverseTitle + "content" + this.reverseContent);
	}

	public void setHasBuy(boolean hasBuy) {
		this.hasBuy = hasBuy;
	}

	public int getTrialLeft() {
		return this.trialLeft;
	}

	public void calcTrialLeft(int trialTimeLeft) {
		// The count is looked up under originalId, not the possibly replaced commodityId, with
		// trialTimeLeft passed along as the second argument.
		this.trialLeft = DeviceHelper.readStoredInt(this.originalId, trialTimeLeft);
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void setCooldownLeft(int seconds) {
		this.cooldownLeft = seconds;
	}

	public boolean isSupportTrial() {
		return this.supportTrial;
	}

	public String getCommodityId() {
		return this.commodityId;
	}

	public void setRemainingSeconds(int seconds) {
		this.remainingSeconds = seconds;
	}

	public String getTitle() {
		return this.title;
	}

	public String getDesc() {
		return this.commodityDesc;
	}

	public int getIcon() {
		return this.icon;
	}

	public boolean isHasBuy() {
		return this.hasBuy;
	}

	public boolean isReady() {
		return this.ready;
	}

	public int getLevel() {
		return this.level;
	}

	public int getPrice() {
		return this.price;
	}

	/**
	 * Seconds are multiplied to milliseconds and formatted as a time since the epoch, showing only
	 * minutes and seconds.
	 */
	public String getRemainingText() {
		return formatTime(this.remainingSeconds * 1000, "mm:ss");
	}

	public String getCooldownText() {
		return formatTime(this.cooldownLeft * 1000, "mm:ss");
	}

	public String getReverseTitle() {
		return this.reverseTitle;
	}

	public String getReverseContent() {
		return this.reverseContent;
	}

	public boolean isAllMod() {
		return this.allMod;
	}

	public String getGoodsId() {
		return this.goodsId;
	}

	public int getCooldownSeconds() {
		return this.cooldownSeconds;
	}

	public int getCooldownLeft() {
		return this.cooldownLeft;
	}

	public int getRemainingSeconds() {
		return this.remainingSeconds;
	}

	/**
	 * A new SimpleDateFormat is made per call, using the default locale and time zone.
	 */
	public static String formatTime(long ms, String format) {
		Date time = new Date(ms);
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(time);
	}
}
