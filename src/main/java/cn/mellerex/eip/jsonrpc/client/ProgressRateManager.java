/*
 * Keeps one shared map from Long keys to ProgressRate objects, reached through the lazily created
 * instance from getInstance. The map itself is created on the first setProgressRate, so earlier
 * gets return null and earlier removes do nothing.
 */
package cn.mellerex.eip.jsonrpc.client;

import java.util.HashMap;
import java.util.Map;

/** 
 * description:管理进度条
 */
public class ProgressRateManager{
	private static ProgressRateManager instance = null;

	private Map<Long, ProgressRate> progressRates;

	private ProgressRateManager() {

	}
	public static synchronized ProgressRateManager getInstance() {
		if (instance == null) {
			instance = new ProgressRateManager();
		}
		return instance;
	}

	public ProgressRate getProgressRate(Long key){
		if(progressRates == null){
			return null;
		}
		return progressRates.get(key);
	}
	
	public void setProgressRate(Long key,ProgressRate value){
		if(progressRates == null){
			progressRates = new HashMap<Long,ProgressRate>();
		}
		
		progressRates.put(key, value);
	}
	
	public void removeProgressRate(Long key){
		if(progressRates != null && progressRates.containsKey(key)){
			progressRates.remove(key);
		}
	}
}
