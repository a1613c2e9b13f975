/*
 * Forwards game analytics events to the TalkingData, AppsFlyer and Adjust helpers through a single
 * shared instance. Call init once with the Application so that each helper checks its state before
 * events arrive. trackEventCustom sends each known event name to its own AppsFlyer method, and
 * sends any other name to all three services. Purchases go to AppsFlyer and Adjust.
 */
package com.norlavex.support.components;

import android.app.Application;

import com.norlavex.support.adjust.AdjustHelper;
import com.norlavex.support.appsflyer.AppsFlyerHelper;
import com.norlavex.support.talkingdata.TalkingDataHelper;
import com.norlavex.support.utils.FormatUtil;

/**
 * The names below are the strings that trackEventCustom recognises. EVENT_LEVEL and EVENT_VIP are
 * prefixes that a number follows, not complete event names.
 */
public class EglsTracker {
	public final static String EVENT_ONE_SPLASH_IMAGE = "event_one_splash_image";
	public final static String EVENT_ONE_UPDATE_START = "event_one_update_start";
	public final static String EVENT_ONE_UPDATE_COMPLETE = "event_one_update_complete";
	public final static String EVENT_ONE_LOAD_START = "event_one_load_start";
	public final static String EVENT_ONE_LOAD_COMPLETE = "event_one_load_complete";
	public final static String EVENT_ONE_CALL_LOGIN = "event_one_call_login";
	public final static String EVENT_NEW_CHARACTER = "event_new_character";
	public final static String EVENT_TUTORIAL_START = "event_tutorial_start";
	public final static String EVENT_TUTORIAL_COMPLETE = "event_tutorial_complete";
	public final static String EVENT_LEVEL = "event_level_";
	public final static String EVENT_VIP = "event_vip_";
	public final static String EVENT_VISIT_SHOP = "event_visit_shop";
	public final static String EVENT_VISIT_FANSITE = "event_visit_fansite";
	public final static String EVENT_TERMS_AGREE = "event_terms_agree";

	private static EglsTracker instance;

	private EglsTracker() {

	}

	/**
	 * Creates the instance lazily. The method is synchronized so that concurrent first calls share
	 * one object.
	 */
	public static synchronized EglsTracker getInstance() {
		if (instance == null) {
			instance = new EglsTracker();
		}
		return instance;
	}

	/**
	 * Passes the same Application to each helper in a fixed order: TalkingData, then AppsFlyer,
	 * then Adjust.
	 */
	public void init(Application application) {
		TalkingDataHelper.getInstance().checkState(application);
		AppsFlyerHelper.getInstance().checkState(application);
		AdjustHelper.getInstance().checkState(application);
	}

	/**
	 * Exact names are compared first and prefixes after them. A null eventName throws
	 * NullPointerException at the first equals call. Each recognised name reaches only AppsFlyer,
	 * and params is ignored for those names.
	 */
	public void trackEventCustom(String eventName, String params) {
		if (eventName.equals(EVENT_ONE_SPLASH_IMAGE)) {
			AppsFlyerHelper.getInstance().trackEventOneSplashImage();
		} else if (eventName.equals(EVENT_ONE_UPDATE_START)) {
			AppsFlyerHelper.getInstance().trackEventOneUpdateStart();
		} else if (eventName.equals(EVENT_ONE_UPDATE_COMPLETE)) {
			AppsFlyerHelper.getInstance().trackEventOneUpdateComplete();
		} else if (eventName.equals(EVENT_ONE_LOAD_START)) {
			AppsFlyerHelper.getInstance().trackEventOneLoadStart();
		} else if (eventName.equals(EVENT_ONE_LOAD_COMPLETE)) {
			AppsFlyerHelper.getInstance().trackEventOneLoadComplete();
		} else if (eventName.equals(EVENT_ONE_CALL_LOGIN)) {
			AppsFlyerHelper.getInstance().trackEventOneCallLogin();
		} else if (eventName.equals(EVENT_NEW_CHARACTER)) {
			AppsFlyerHelper.getInstance().trackEventNewCharacter();
		} else if (eventName.equals(EVENT_TUTORIAL_START)) {
			AppsFlyerHelper.getInstance().trackEventTutorialStart();
		} else if (eventName.equals(EVENT_TUTORIAL_COMPLETE)) {
			AppsFlyerHelper.getInstance().trackEventTutorialComplete();
		} else if (eventName.equals(EVENT_TERMS_AGREE)) {
			AppsFlyerHelper.getInstance().trackEventTermsAgree();
		} else if (eventName.startsWith(EVENT_LEVEL)) {
			// The number is read from after the prefix, which is 12 characters long. For
			// "event_level_12" the result is level 12. A suffix that is not numeric, such as
			// "event_level_x", makes parseInt throw NumberFormatException.
			int level = Integer.parseInt(eventName.substring(EVENT_LEVEL.length(), eventName.length()));
			AppsFlyerHelper.getInstance().trackEventLevel(level);
		} else if (eventName.startsWith(EVENT_VIP)) {
			// The prefix "event_vip_" is 10 characters long, so "event_vip_3" gives vip 3.
			int vip = Integer.parseInt(eventName.substring(EVENT_VIP.length(), eventName.length()));
			AppsFlyerHelper.getInstance().trackEventVip(vip);
		} else if (eventName.equals(EVENT_VISIT_SHOP)) {
			AppsFlyerHelper.getInstance().trackEventVisitShop();
		} else if (eventName.equals(EVENT_VISIT_FANSITE)) {
			AppsFlyerHelper.getInstance().trackEventVisitFansite();
		} else {
			// Adjust gets only the event name either way. When params is present, the JSON is
			// parsed separately for TalkingData and for AppsFlyer.
			if (FormatUtil.isEmpty(params)) {
				TalkingDataHelper.getInstance().trackEventCustom(eventName, null);
				AppsFlyerHelper.getInstance().trackEventCustom(eventName, null);
				AdjustHelper.getInstance().trackEvent(eventName);
			} else {
				TalkingDataHelper.getInstance().trackEventCustom(eventName, FormatUtil.jsonToMap(params));
				AppsFlyerHelper.getInstance().trackEventCustom(eventName, FormatUtil.jsonToMap(params));
				AdjustHelper.getInstance().trackEvent(eventName);
			}
		}
	}

	/**
	 * The helpers take the amount first and the order id second, which is the reverse of this
	 * method's parameter order.
	 */
	public void trackEventPurchase(String orderId, String currencyAmount) {
		AppsFlyerHelper.getInstance().trackEventPurchase(currencyAmount, orderId);
		AdjustHelper.getInstance().trackEventPurchase(currencyAmount, orderId);
	}
}
