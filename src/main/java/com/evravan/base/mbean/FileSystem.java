/*
 * Reports each file-system root as a JSON object holding its type description and its total, used
 * and free space in megabytes. The objects are returned as a JSON array string, which is empty
 * when no roots are found.
 */
package com.evravan.base.mbean;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FileSystem implements FileSystemMBean {
	
	@Override
	public String getFileSystemInfo() throws JSONException {
		FileSystemView fsv = FileSystemView.getFileSystemView();
		JSONArray jsArr = new JSONArray();
		File[] drives = File.listRoots();
		long totalSpace=0,freeSpace=0;
	    if (drives != null && drives.length > 0) {
	        for (File drive : drives) {
	        	JSONObject jsObj = new JSONObject();
	        	jsObj.put("drive", drive);
	        	jsObj.put("type", fsv.getSystemTypeDescription(drive));
	        	// sizes in megabytes
	        	totalSpace = drive.getTotalSpace() / 1048576L;
	        	freeSpace = drive.getFreeSpace() / 1048576L;
	        	jsObj.put("total_space", totalSpace);
	        	// Used space is derived from the rounded-down megabyte values: for example, 500 MB
	        	// total and 120 MB free gives 380 MB used.
	        	jsObj.put("used_space", (totalSpace-freeSpace));
	        	jsObj.put("free_space", freeSpace);
	        	jsArr.put(jsObj);
	        }
	    }
		return jsArr.toString();
	}
}
