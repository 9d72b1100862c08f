/*
 * Wraps blocking HTTP POST calls to the SDK's backend endpoints, each sending a params map and
 * turning the JSON reply into a Map. A lazily created shared instance holds the Context that every
 * call passes to NetworkImpl and Logger. The login, pay and statistics calls fall back to an empty
 * map when the reply is blank or any exception is caught, while logout and the version check
 * return null instead, so callers must handle both shapes.
 */
package com.privoto.join.sdk.tools;

import android.content.Context;

import com.lb.sdk.utils.JsonUtil;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.NetworkImpl;
import com.privoto.join.sdk.MyLBApplication;

import java.util.HashMap;
import java.util.Map;

public class GetDataImpl {
	private static final String TAG = GetDataImpl.class.getSimpleName();
	
	private static GetDataImpl getdataImpl;
	
	private Context ctx;
    private GetDataImpl(Context ctx){
    	this.ctx = ctx;
    }
    
    /**
     * Checks and assigns without locking, and only the Context from the first call is kept;
     * Context arguments on later calls are ignored.
     */
    public static GetDataImpl getInstance(Context ctx){
    	 if (getdataImpl  == null) {  
    		 getdataImpl  = new GetDataImpl(ctx);
         }
         return getdataImpl;
    }
    
    public  Map<String, Object> thirdLogin(Map<String, Object> params){
    	 // Starts as an empty map so a blank reply or a caught exception still yields a non-null
    	 // result.
    	 Map<String, Object> dataMap = new HashMap<String, Object>();
         try {
	    	// Login and pay post to MY_HTTP_ADDRESS, the statistics and logout calls to
	    	// MY_HTTP_ADDRESS_DATA, and the version check to VERSION_HTTP_ADDR.
	    	String	jsonStr =NetworkImpl.doRequestPost(ctx, MyLBApplication.MY_HTTP_ADDRESS + "sdk/third/login/login.action", params);
	    	// Both null and "" skip parsing, so a null reply returns the empty map unchanged.
	    	if (jsonStr != null && !"".equals(jsonStr)) {
	    		dataMap = JsonUtil.jsonToMap(jsonStr);
			}
         }catch (Exception e) {
        	 Logger.msg(ctx,"登录异常=>"+e.getMessage());
 		}
    	return dataMap;
    }
    
    public Map<String, Object> thirdPay(Map<String, Object> params){
	   	Map<String, Object> dataMap = new HashMap<String, Object>();
	        try {
		    	String	jsonStr =  NetworkImpl.doRequestPost(ctx, MyLBApplication.MY_HTTP_ADDRESS + "sdk/third/pay/send.action", params);
		    	if (jsonStr != null && !"".equals(jsonStr)) {
		    		dataMap = JsonUtil.jsonToMap(jsonStr);
				}
        	}catch (Exception e) {
           	 Logger.msg(ctx,"支付异常=>"+e.getMessage());
    		}
	    	return dataMap;
	   }
    
    /**
     * 提交用户统计数据
     */
    public Map<String, Object> submitUserData(Map<String, Object> params){
    	 Map<String, Object> dataMap = new HashMap<String, Object>();
         try {
 	    	// Unlike login and pay, a failure here also prints the stack trace besides logging the
 	    	// message.
 	    	String	jsonStr =NetworkImpl.doRequestPost(ctx, MyLBApplication.MY_HTTP_ADDRESS_DATA + "sdk/login/submitUserData.action", params);
 	    	if (jsonStr != null && !"".equals(jsonStr)) {
 	    		dataMap = JsonUtil.jsonToMap(jsonStr);
 			}
         }catch (Exception e) {
        	 Logger.msg(ctx,"数据统计异常=>"+e.getMessage());
        	  e.printStackTrace();
 		}
    	return dataMap;
    }
    
    /**
     * 统计用户使用时长
     */
    public Map<String, Object> collectUserNameTime(Map<String, Object> params){
    	 Map<String, Object> dataMap = new HashMap<String, Object>();
         try {
 	    	String	jsonStr =NetworkImpl.doRequestPost(ctx, MyLBApplication.MY_HTTP_ADDRESS_DATA + "sdk/login/usertime.action", params);
 	    	if (jsonStr != null && !"".equals(jsonStr)) {
 	    		dataMap = JsonUtil.jsonToMap(jsonStr);
 			}
         }catch (Exception e) {
        	 Logger.msg(ctx,"统计用户使用时长异常=>"+e.getMessage());
        	  e.printStackTrace();
 		}
    	return dataMap;
    }
    
    public Map<String, Object> logout(Map<String, Object> map){
        // Unlike the calls above, a blank reply or a caught exception ends in null rather than an
        // empty map.
        try {
	    	String jsonStr =  NetworkImpl.doRequestPost(ctx, MyLBApplication.MY_HTTP_ADDRESS_DATA + "sdk/login/logout.action", map);
	    	if (jsonStr != null && !"".equals(jsonStr)) {
	    		return JsonUtil.jsonToMap(jsonStr);
			}
       }catch (Exception e) {
      	 Logger.msg(ctx,"注销帐号异常=>"+e.getMessage());
		}
       return null;
   }
    
    public Map<String,Object> checkVersionInfo(Map<String, Object> map){
										        try {
											    	// Follows the same null fallback as logout.
											    	String jsonStr =  NetworkImpl.doRequestPost(ctx, MyLBApplication.VERSION_HTTP_ADDR + "game/checkGameVersion.action", map);
											    	if (jsonStr != null && !"".equals(jsonStr)) {
											    		return JsonUtil.jsonToMap(jsonStr);
													}
										       }catch (Exception e) {
										      	 Logger.msg(ctx,"检测版本异常=>"+e.getMessage());
												}
										       return null;
										   
    }
}
