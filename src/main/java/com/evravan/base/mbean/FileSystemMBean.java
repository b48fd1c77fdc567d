/*
 * JMX management interface exposing root-drive usage as a JSON string.
 */
package com.evravan.base.mbean;

import org.json.JSONException;

public interface FileSystemMBean {
	 String getFileSystemInfo() throws JSONException;

}
