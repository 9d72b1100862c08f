/*
 * Runnable that packs one ad-log record (publish id, user name, type, game id) into a form map and
 * posts it through ApiClient when a pool thread runs it.
 */
package com.privoto.def.sdk.api;

import java.util.HashMap;
import java.util.Map;

final class AdLogTask implements Runnable {
	
	AdLogTask(ApiClient api,String publishId,String username,String type,String gameId){
		this.api = api;
		this.publishId = publishId;
		this.username = username;
		this.type = type;
		this.gameId = gameId;
	}
	
	@Override
	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("publishId", publishId);
		params.put("username", username);
		params.put("type", type);
		params.put("gameId", gameId);
		// The instance is fetched again by the stored context, and the reply map that postAdLog
		// returns is dropped.
		ApiClient.getInstance(api.context).postAdLog(params);
	}
	
	private ApiClient api;
	private final String publishId;
    private final String username;
    private final String type;
    private final String gameId;
}
