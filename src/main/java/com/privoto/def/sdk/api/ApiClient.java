/*
 * Wraps each server endpoint in a blocking method that form-posts the caller's parameter map
 * through NetworkImpl and parses the JSON reply into a map. Every method follows the same path:
 * post, skip parsing when the reply is null or empty, and print the stack trace of any exception
 * instead of throwing it. LogoutTask, PayTask and UpdateCheckTask call these methods from
 * doInBackground, and AdLogTask calls them on a pool thread; callers then read keys such as "code"
 * from the map. Ten methods return null on failure or on an empty reply, while the last four
 * return an empty map.
 */
package com.privoto.def.sdk.api;

import android.content.Context;

import com.lb.sdk.utils.JsonUtil;
import com.lb.sdk.utils.NetworkImpl;
import com.lb.sdk.utils.ThreadPoolManager;

import java.util.HashMap;
import java.util.Map;

public final class ApiClient {

	/**
	 * One object serves every endpoint, since the class keeps no per-request state.
	 */
	private static ApiClient instance;
	
	/**
	 * Package-private so that AdLogTask can read it.
	 */
	Context context;
	
	private ApiClient(Context context){
		this.context = context;
	}
	
	/**
	 * The argument is used only on the first call and ignored after that, so every request posts
	 * with the context that was passed first.
	 */
	public static ApiClient getInstance(Context context){
		if(instance == null){
			instance = new ApiClient(context);
		}
		return instance;
	}

	
	/**
	 * 查询多帐号登录
	 */
	public final Map getImeiList(Map params){
		Map<String, Object> result = null;
		try{
			String response = NetworkImpl.doRequestPost(context, "http://sdk.platform.example/sdk/login/getloginImeiList.action", params);
			// A null or empty body leaves result null, and jsonToMap runs only on non-empty text.
			if(response!=null&&!"".equals(response)){
				result = JsonUtil.jsonToMap(response);
			}
		}catch(Exception e){
			// Network and parse failures end up as the same null as an empty reply, so callers
			// cannot tell the two apart.
			e.printStackTrace();
		}		
		return result;
	}
	
	
	/**
	 * 投放广告日志收集
	 */
	public final void reportAdLog(String publishId,String username,String type,String gameId){
		// Returns at once; the post runs later on a ThreadPoolManager thread, and the caller gets
		// no result.
		ThreadPoolManager.getInstance().addTask(new AdLogTask(this, publishId, username, type, gameId));
	}
	
	/**
	 * 根据设备码删除登录的账号信息
	 */
	public final Map deleteImeiLoginInfo(Map params){
		Map<String, Object> result = null;
		try{
			String response = NetworkImpl.doRequestPost(context, "http://sdk.platform.example/sdk/login/deleteImeiLoginInfo.action", params);
			if(response!=null&&!"".equals(response)){
				result = JsonUtil.jsonToMap(response);
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return result;
	}
	
	
	/**
	 * 登录
	 * POST /sdk/login/login.action
	 */
	public final Map login(Map params){
		Map<String, Object> result = null;
		try{
			String response = NetworkImpl.doRequestPost(context, "http://sdk.platform.example/sdk/login/login.action", params);
			if(response!=null&&!"".equals(response)){
				result = JsonUtil.jsonToMap(response);
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return result;
	}

	/**
	 * 注册
	 * POST /sdk/login/register.action
	 */
	public final Map register(Map params){
		Map<String, Object> result = null;
		try{
			String response = NetworkImpl.doRequestPost(context, "http://sdk.platform.example/sdk/login/register.action", params);
			if(response!=null&&!"".equals(response)){
				result = JsonUtil.jsonToMap(response);
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return result;
	}
	
	
	/**
	 * 一键注册
	 * POST /sdk/login/registerOneKey.action
	 */
	public final Map registerOneKey(Map params){
		Map<String, Object> result = null;
		try{
			String response = NetworkImpl.doRequestPost(context, "http://sdk.platform.example/sdk/login/registerOneKey.action", params);
			if(response!=null&&!"".equals(response)){
				result = JsonUtil.jsonToMap(response);
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return result;
	}
	
	/**
	 * 发起充值请求
	 * POST /sdk/pay/send.action
	 */
	public final Map sendPay(Map params){
		Map<String, Object> result = null;
		try{
			String response = NetworkImpl.doRequestPost(context, "http://sdk.platform.example/sdk/pay/send.action", params);
			if(response!=null&&!"".equals(response)){
				result = JsonUtil.jsonToMap(response);
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return result;
	}
	
	
	/**
	 * 检查版本更新接口
	 * /game/checkGameVersion.action
	 */
	public final Map checkGameVersion(Map params){
		Map<String, Object> result = null;
		try{
			// This endpoint is on the game-list host, not the login and pay host.
			String response = NetworkImpl.doRequestPost(context, "http://gamelist.platform.example/game/checkGameVersion.action", params);
			if(response!=null&&!"".equals(response)){
				result = JsonUtil.jsonToMap(response);
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return result;
	}
	
	
	/**
	 * 注销账号接口
	 * /sdk/login/logout.action
	 */
	public final Map logout(Map params){
		Map<String, Object> result = null;
		try{
			String response = NetworkImpl.doRequestPost(context, "http://sdk.platform.example/sdk/login/logout.action", params);
			if(response!=null&&!"".equals(response)){
				result = JsonUtil.jsonToMap(response);
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return result;
	}
	
	/**
	 * 查询用户账户余额
	 * /member/getAccountMoney.action
	 */
	public final Map getAccountMoney(Map params){
		Map<String, Object> result = null;
		try{
			String response = NetworkImpl.doRequestPost(context, "http://sdk.platform.example/member/getAccountMoney.action", params);
			if(response!=null&&!"".equals(response)){
				result = JsonUtil.jsonToMap(response);
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return result;
	}
	
	/**
	 * 获取用户信息
	 * /sdk/login/getMemeberInfo.action
	 */
	public final Map getMemberInfo(Map params){
		Map<String, Object> result = null;
		try{
			String response = NetworkImpl.doRequestPost(context, "http://sdk.platform.example/sdk/login/getMemeberInfo.action", params);
			if(response!=null&&!"".equals(response)){
				result = JsonUtil.jsonToMap(response);
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return result;
	}
	
	/**
	 * 用户上传数据
	 * /sdk/login/submitUserData.action
	 */
	public final Map submitUserData(Map params){
		// Starts as an empty map, so a failed or empty reply gives an empty map; callers must test
		// isEmpty, not null. getUserTime, getAdInfo and postAdLog behave the same way.
		Map<String, Object> result = new HashMap<String, Object>();
		try{
			String response = NetworkImpl.doRequestPost(context, "http://sdk.platform.example/sdk/login/submitUserData.action", params);
			if(response!=null&&!"".equals(response)){
				result = JsonUtil.jsonToMap(response);
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return result;
	}
	
	
	/**
	 * 统计用户时长
	 * /sdk/login/usertime.action
	 */
	public final Map getUserTime(Map params){
		Map<String, Object> result = new HashMap<String, Object>();
		try{
			String response = NetworkImpl.doRequestPost(context, "http://sdk.platform.example/sdk/login/usertime.action", params);
			if(response!=null&&!"".equals(response)){
				result = JsonUtil.jsonToMap(response);
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return result;
	}
	
	/**
	 * 获取广告配置信息
	 * POST /api/sdk/ad_info.sdo
	 */
	public final Map getAdInfo(Map params){
		Map<String, Object> result = new HashMap<String, Object>();
		try{
			// This one is also on the game-list host, like checkGameVersion and postAdLog.
			String response = NetworkImpl.doRequestPost(context, "http://gamelist.platform.example/api/sdk/ad_info.sdo", params);
			if(response!=null&&!"".equals(response)){
				result = JsonUtil.jsonToMap(response);
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return result;
	}
	
	/**
	 * 发送广告日志结果到后台
	 * POST /api/sdk/ad_log.sdo
	 */
	public final Map postAdLog(Map params){
		Map<String, Object> result = new HashMap<String, Object>();
		try{
			// Reached through reportAdLog and AdLogTask, which ignores this return value.
			String response = NetworkImpl.doRequestPost(context, "http://gamelist.platform.example/api/sdk/ad_log.sdo", params);
			if(response!=null&&!"".equals(response)){
				result = JsonUtil.jsonToMap(response);
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return result;
	}
}
