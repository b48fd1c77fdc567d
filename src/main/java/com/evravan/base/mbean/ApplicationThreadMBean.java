/*
 * JMX management interface exposing thread listings, pool statistics and pool start and stop.
 */
package com.evravan.base.mbean;

import org.json.JSONException;

public interface ApplicationThreadMBean  {
	 String getExecutionThreadsInfo() throws JSONException;
	 String getThreadPoolExecutorInfo() throws JSONException;
	 void stopThreadPool();
	 void startThreadPool();
}
