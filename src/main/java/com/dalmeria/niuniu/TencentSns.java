package com.dalmeria.niuniu;

import android.util.Log;

/**
 * Instance methods that forward share requests to the static mContext activity, which must be set
 * first; each returns 0. QQShare only logs.
 */
public class TencentSns
{
	static public AppActivity mContext;
	
    public int QQShare(){
        Log.d("cocos2d-x","in QQShare ()");
    	return 0;
    }
    
    public int BlogShare(){
    	mContext.onBlogShare();
    	return 0;
    }
    
    public int doShareToQQ(String image_url, String des)
    {
    	Log.v("cocos2d-x", "doShareToQQ image_url = " + image_url);
    	Log.v("cocos2d-x", "doShaareToQQ des = " + des);
    	mContext.onQQShare(image_url, des);
    	return 0;
    }
}
