/*
 * Exposes the platform thread pool through JMX: two read methods render PlatformThreadPool state
 * as JSON strings, and two operations forward stop and start calls to it. The thread listing walks
 * the shared info vector and builds one JSON object per entry. The executor view builds one object
 * per pool, keyed by that pool's integer map key. This class keeps no state of its own; every
 * value is read from PlatformThreadPool at call time.
 */
package com.evravan.base.mbean;

import com.evravan.base.thread.PlatformThreadInfo;
import com.evravan.base.thread.PlatformThreadPool;

import java.util.Date;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationThread implements
		ApplicationThreadMBean {
	
	@Override
	public String getExecutionThreadsInfo() throws JSONException {
		JSONArray jsArr = new JSONArray();
		Vector<PlatformThreadInfo> infoVector = PlatformThreadPool.getThreadinfovector();
		for (PlatformThreadInfo platformThreadInfo : infoVector) {
			JSONObject jsObj = new JSONObject();
			jsObj.put("Thread_Id",platformThreadInfo.getThreadId());
			jsObj.put("Thread_Class",platformThreadInfo.getThreadClass());
			jsObj.put("Thread_Info",platformThreadInfo.getThreadInfo());
			// The start time is taken as epoch milliseconds and wrapped in a Date, so the JSON
			// carries a date string rather than a raw long.
			jsObj.put("Start_Time",new Date(platformThreadInfo.getStartTime()));
			jsObj.put("Org_Id",platformThreadInfo.getOrgId());
			jsArr.put(jsObj);
		}
		// An empty vector yields null rather than "[]", so a JMX client sees no value when nothing
		// is listed.
		if(jsArr.length()>0){
			return jsArr.toString();
		}
		return null;
	}
	
	@Override
	public String getThreadPoolExecutorInfo() throws JSONException {
		JSONObject serviceObject = new JSONObject();
		Map<Integer,ExecutorService> serviceMap = PlatformThreadPool.getThreadPoolExecutor();
		// null when no organization has a pool: the object stays empty
		if (serviceMap == null)
			return serviceObject.toString();
		for(Map.Entry<Integer,ExecutorService> entry : serviceMap.entrySet()) {
			if(entry.getValue()!=null){
				// Only ThreadPoolExecutor exposes pool and queue counters, so null entries and
				// other executor types are left out of the result.
				if(entry.getValue() instanceof ThreadPoolExecutor){
					ThreadPoolExecutor executor = (ThreadPoolExecutor)entry.getValue();
					JSONObject jsObj = new JSONObject();
					jsObj.put("Pool_Size",executor.getPoolSize());
					jsObj.put("Max_Pool_Size",executor.getMaximumPoolSize());
					jsObj.put("Largest_Pool_Size",executor.getLargestPoolSize());
					jsObj.put("Active_Threads",executor.getActiveCount());
					jsObj.put("Task_Count",executor.getTaskCount());
					jsObj.put("Completed_Task_Count",executor.getCompletedTaskCount());
					// This counts the tasks queued and waiting for a worker, not threads.
					jsObj.put("Waiting_Thread_Count",executor.getQueue().size());
					// JSON object keys must be strings, so an entry under key 7 yields
					// {"7":{...}}.
					serviceObject.put(String.valueOf(entry.getKey()), jsObj);					
				}
			}
		}
		return serviceObject.toString();
	}
	
	@Override
	public void stopThreadPool() {
		PlatformThreadPool.stopThreadPool();
	}
	
	@Override
	public void startThreadPool() {
		PlatformThreadPool.startThreadPool();
	}
}
