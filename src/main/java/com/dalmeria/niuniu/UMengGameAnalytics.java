package com.dalmeria.niuniu;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Turns JSON strings from script into UMeng game-analytics calls: each method reads fields with
 * optString, parses the numbers and calls UMGameAgent, or MobclickAgent for custom events. Every
 * exception is swallowed, so bad input silently drops the event. An absent key gives "", which
 * parseDouble and parseInt reject, so every numeric field is required. Example:
 * {"cash":"6","coin":"60","source":"2"} records pay(6.0, 60.0, 2), while source "2.0" fails
 * parseInt and records nothing.
 */
public class UMengGameAnalytics {
	public static void recharge(String jsonString){
		try{
			JSONObject jsonObj = new JSONObject(jsonString);
			String cash = jsonObj.optString("cash");
			String coin = jsonObj.optString("coin");
			String source = jsonObj.optString("source");
			UMGameAgent.pay(Double.parseDouble(cash),Double.parseDouble(coin),Integer.parseInt(source));
		}catch(Exception e){

		}
	}

	/**
	 * Like recharge but tied to an item: amount and source must be integer text, and cash and
	 * price must be decimal text.
	 */
	public static void rechargeAndBuyItem(String jsonString){
		try{
			JSONObject jsonObj = new JSONObject(jsonString);
			String cash = jsonObj.optString("cash");
			String item = jsonObj.optString("item");
			String amount = jsonObj.optString("amount");
			String price = jsonObj.optString("price");
			String source = jsonObj.optString("source");
			UMGameAgent.pay(Double.parseDouble(cash),item,Integer.parseInt(amount),Double.parseDouble(price),Integer.parseInt(source));
		}catch(Exception e){

		}
	}

	/**
	 * The item stays a string, so an absent item passes "" through, while an absent amount or
	 * price aborts the call.
	 */
	public static void buyItem(String jsonString){
		try{
			JSONObject jsonObj = new JSONObject(jsonString);
			String item = jsonObj.optString("item");
			String amount = jsonObj.optString("amount");
			String price = jsonObj.optString("price");
			UMGameAgent.buy(item,Integer.parseInt(amount),Double.parseDouble(price));
		}catch(Exception e){

		}
	}

	/**
	 * Same field shape and failure rules as buyItem, reported as item use.
	 */
	public static void useItem(String jsonString){
		try{
			JSONObject jsonObj = new JSONObject(jsonString);
			String item = jsonObj.optString("item");
			String amount = jsonObj.optString("amount");
			String price = jsonObj.optString("price");
			UMGameAgent.use(item,Integer.parseInt(amount),Double.parseDouble(price));
		}catch(Exception e){

		}
	}

	/**
	 * The bonus amount parses as a double and the source as an int.
	 */
	public static void handselBonus(String jsonString){
		try{
			JSONObject jsonObj = new JSONObject(jsonString);
			String bonus = jsonObj.optString("bonus");
			String source = jsonObj.optString("source");
			UMGameAgent.bonus(Double.parseDouble(bonus),Integer.parseInt(source));
		}catch(Exception e){

		}
	}

	/**
	 * The item-bonus overload; all of amount, price and source must parse.
	 */
	public static void handselItem(String jsonString){
		try{
			JSONObject jsonObj = new JSONObject(jsonString);
			String item = jsonObj.optString("item");
			String amount = jsonObj.optString("amount");
			String price = jsonObj.optString("price");
			String source = jsonObj.optString("source");
			UMGameAgent.bonus(item,Integer.parseInt(amount),Double.parseDouble(price),Integer.parseInt(source));
		}catch(Exception e){

		}
	}

	/**
	 * Both values are passed as strings without parsing, so only malformed JSON or an SDK
	 * exception drops the call.
	 */
	public static void setMIdAndLoginType(String jsonString){
		try{
			JSONObject jsonObj = new JSONObject(jsonString);
			String provider = jsonObj.optString("provider");
			String mid = jsonObj.optString("mid");
			UMGameAgent.onProfileSignIn(provider,mid);
		}catch(Exception e){

		}
	}

	/**
	 * The event id comes from "event", and the map carries a single "name" attribute; this needs
	 * AppActivity.instance set.
	 */
	public static void recordCusEvent(String jsonString){
		try{
			JSONObject jsonObj = new JSONObject(jsonString);
			String event = jsonObj.optString("event");
			String name = jsonObj.optString("name");
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("name",name);
			MobclickAgent.onEvent(AppActivity.instance,event,map);
		}catch(Exception e){

		}
	}
}
