package com.evravan.base.thread;

import org.json.JSONException;

/**
 * {@link ApplicationThreadMBean} is used by {@link ApplicationThread} to
 * provide MBean interface to JMX & Admin Console
 *
 */
@Deprecated
public interface ApplicationThreadMBean {

	/**
	 * Returns a JSON array string of running tasks, or null when none run.
	 */
	String getExecutionThreadsInfo() throws JSONException;

	String getThreadPoolExecutorInfo() throws JSONException;

	void stopThreadPool();

	void startThreadPool();

}
