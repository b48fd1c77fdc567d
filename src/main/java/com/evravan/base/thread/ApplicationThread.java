package com.evravan.base.thread;

import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link ApplicationThread} is used to Start/stop the ThreadPool and to provide
 * thread pool status to admin console through JMX
 */
@Deprecated
public class ApplicationThread implements ApplicationThreadMBean {

	/*
	 * Overridden method from ApplicationThreadMBean for displaying thread status on
	 * Admin Console
	 */
	@Override
	public String getExecutionThreadsInfo() throws JSONException {
		// Builds one JSON object per running task, taken from the shared info vector.
		JSONArray jsArr = new JSONArray();
		Vector<PlatformThreadInfo> infoVector = PlatformThreadPool.getThreadinfovector();
		for (PlatformThreadInfo platformThreadInfo : infoVector) {
			JSONObject jsObj = new JSONObject();
			jsObj.put("Thread Id", platformThreadInfo.getThreadId());
			jsObj.put("Thread Class", platformThreadInfo.getThreadClass());
			jsObj.put("Thread Info", platformThreadInfo.getThreadInfo());
			// The start time is stored in milliseconds and wrapped in a Date only for display.
			jsObj.put("Start Time", new Date(platformThreadInfo.getStartTime()));
			jsArr.put(jsObj);
		}
		// With no running tasks the method returns null, not "[]", so the console must handle
		// null.
		if (jsArr.length() > 0) {
			return jsArr.toString();
		}
		return null;
	}

	@Override
	public String getThreadPoolExecutorInfo() throws JSONException {
		return null;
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
