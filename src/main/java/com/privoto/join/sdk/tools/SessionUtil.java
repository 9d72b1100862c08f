/*
 * Measures play sessions one at a time in a process-wide singleton and reports them. startSession
 * stamps the start once, setNotLeave records when the game left the foreground, and stopSession
 * builds a JSON record from those times, the saved device info and the stored user name. The
 * record is saved under KEY_UNSENT and posted on a pool thread, and a 200 reply deletes it.
 * commitSessionTime resends whatever record is still saved.
 */
package com.privoto.join.sdk.tools;

import android.content.Context;

import com.lb.sdk.utils.JsonUtil;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.SPUtils;
import com.lb.sdk.utils.ThreadPoolManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户使用时长统计：游戏界面onResume开始计时，onPause记下离开前台的时间，
 * onStop/onDestroy结束会话并提交服务器(GetDataImpl.collectUserNameTime)。
 * 提交失败的时长保存在本地，下次初始化时补交。
 */
public class SessionUtil {
	private static final String KEY_UNSENT = "session_unsent";

	private static SessionUtil instance;

	private long startTime = 0;//本次会话开始时间(毫秒)，0表示没有进行中的会话
	private long pauseTime = 0;//最近一次离开前台(onPause)的时间
	/**
	 * Rewritten by every commitSessionTime and startSession call; stopSession reports whatever the
	 * last call set.
	 */
	private int gameId,appId;
	private String agent;

	private SessionUtil(){

	}

	public static SessionUtil getInstance(){
		if(instance == null){
			instance = new SessionUtil();
		}
		return instance;
	}

	/**
	 * 初始化时调用：记下游戏参数，补交上次未提交成功的使用时长
	 */
	public void commitSessionTime(Context ctx,int gameId,int appId,String agent){
		setParams(gameId,appId,agent);
		String unsent = String.valueOf(SPUtils.get(ctx,KEY_UNSENT,""));
		// Only the single record under KEY_UNSENT is resent; each stopSession overwrites it, so it
		// holds just the latest unsent session.
		if(!"".equals(unsent)){
			Logger.msg(ctx,"补交使用时长："+unsent);
			post(ctx,unsent);
		}
	}

	/**
	 * onResume时调用：没有进行中的会话则开始计时
	 */
	public void startSession(Context ctx,int gameId,int appId,String agent){
		setParams(gameId,appId,agent);
		// Later resumes keep the first start, so a pause and resume inside one session does not
		// restart the clock.
		if(startTime == 0){
			startTime = System.currentTimeMillis();
			Logger.msg(ctx,"开始统计使用时长");
		}
		// Coming back clears the pause stamp, so the earlier pause no longer marks the session's
		// end.
		pauseTime = 0;
	}

	/**
	 * onPause时调用：游戏离开前台但会话尚未结束，记下离开时间
	 */
	public void setNotLeave(){
		pauseTime = System.currentTimeMillis();
	}

	/**
	 * onStop/onDestroy时调用：结束会话，提交从开始到离开前台的时长(秒)
	 */
	public void stopSession(Context ctx){
		// No session running, for example a second stop from onDestroy after onStop, means nothing
		// is sent.
		if(startTime == 0){
			return;
		}
		// Ends at the last pause if one was recorded, else now; start 10000 ms and pause 70500 ms
		// give usertime 60.
		long endTime = pauseTime > 0 ? pauseTime : System.currentTimeMillis();
		Map<String,Object> map = new HashMap<>();
		try {
			// Device fields come from the JSON saved under "device"; if parsing throws, the
			// failure is logged and those three keys are left out.
			Map<String,Object> dm = JsonUtil.jsonToMap(String.valueOf(SPUtils.get(ctx,"device","{}")));
			map.put("device",dm.get("device"));
			map.put("imei",dm.get("imei"));
			map.put("deviceinfo",dm.get("deviceinfo"));
		} catch (Exception e) {
			Logger.msg(ctx,"使用时长：读取设备信息失败"+e.getMessage());
		}
		map.put("username",SPUtils.get(ctx,"session_username",""));
		map.put("gameid",gameId);
		map.put("appid",appId);
		map.put("agent",agent);
		// Each value is divided to whole seconds separately, so usertime can be one less than
		// endtime minus starttime: 10999 ms to 12000 ms gives 10, 12 and 1.
		map.put("starttime",startTime / 1000);
		map.put("endtime",endTime / 1000);
		map.put("usertime",(endTime - startTime) / 1000);
		// Cleared before posting so a later stop cannot report the same session again.
		startTime = 0;
		pauseTime = 0;
		String json = new JSONObject(map).toString();
		// Saved before posting, so a failed post leaves the record for commitSessionTime to
		// resend.
		SPUtils.put(ctx,KEY_UNSENT,json);
		post(ctx,json);
	}

	private void setParams(int gameId,int appId,String agent){
		this.gameId = gameId;
		this.appId = appId;
		this.agent = agent;
	}

	/**
	 * 后台提交一条使用时长，成功后删除本地保存的这一条
	 */
	private void post(final Context ctx,final String json){
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String,Object> res = GetDataImpl.getInstance(ctx).collectUserNameTime(JsonUtil.jsonToMap(json));
					Logger.msg(ctx,"使用时长接口回参：result = " + res);
					// The code is compared as text, so a numeric or string 200 both count as
					// success.
					if("200".equals(String.valueOf(res.get("code")))){
						// Deletes only if the saved record is still this one, so a newer session
						// saved meanwhile is kept.
						if(json.equals(SPUtils.get(ctx,KEY_UNSENT,""))){
							SPUtils.remove(ctx,KEY_UNSENT);
						}
					}
				} catch (Exception e) {
					// On any failure the saved record stays for the next resend.
					Logger.msg(ctx,"使用时长，提交服务器异常"+e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}
}
