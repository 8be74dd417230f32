package com.talrolia.mushi.wxapi;

public class Constants {
    
    
    public static final String APP_ID =  "YOUR_WECHAT_APP_ID";
    public static final String MCH_ID =  "YOUR_MCH_ID";
    
    public static final String API_KEY =  "YOUR_API_KEY";

    // WeChat Pay's unified order address; a setting, so that a run can point it at its own server
    public static String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";

}
