package com.evravan.base.fileutil;

import com.evravan.base.constants.BaseConstants;
import com.evravan.base.logs.BaseLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Class FileUtilities.
 */
public final class FileUtilities {
	
	/**
	 * Generate directory.
	 *
	 * @param parentDirName the parent dir name
	 * @param fileName the file name
	 * @param resultLog the result log
	 * @param schedulerExecId the scheduler exec id
	 * @return the file
	 */
	public File generateDirectory(String parentDirName, String fileName,StringBuffer resultLog, long schedulerExecId) {
		
		// Names are stamped only to the minute, so two calls in the same minute with the same
		// schedulerExecId produce the same folder name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMMyyyy_HH_mm");
		String localFileName = dateFormat.format(new Date());
				
		// Getting the parent directory.
		File parentDir = new File(parentDirName+"/ftpFiles");
		// Creating parent directory if not available.
		if (!parentDir.exists())
			parentDir.mkdir();
		
		// Creating the folder
		String localDirName = null;
		// Check end with "/"
		if(fileName.endsWith("/")){
			// Remove "/"
			fileName = fileName.substring(0, fileName.lastIndexOf('/'));
		}
		// Only the last path segment is kept, e.g. "in/data/" loses its trailing slash, becomes
		// "in/data", then "data_" + stamp + "_" + schedulerExecId.
		localDirName = fileName.substring(fileName.lastIndexOf("/") + 1,
					fileName.length())+"_"+localFileName+"_"+schedulerExecId;
		// Creating directory in parent directory.
		File dir = new File(parentDir, localDirName);
		// Deleting if already existing.
		deleteIfExists(dir);
		// Create new directory
		dir.mkdir();
		return dir;
	}


	/**
	 * Delete if exists.
	 *
	 * @param dir the dir
	 */
	private void deleteIfExists(File dir) {
		if (dir.exists()){
			delete(dir);
		}
	}
	/**
	 * Gets the filefrom server.
	 *
	 * @param fileName the file name
	 * @param loaderId the loader id
	 * @param localFileName the local file name
	 * @param fileType the file type
	 * @return the filefrom server
	 * @throws FileNotFoundException the file not found exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public boolean getFilefromLocalServer(String fileName, long loaderId,String localFileName,String fileType) throws IOException, FileNotFoundException {
		boolean fileFlag = false;
		FileInputStream fIn=null;
		FileOutputStream fOut=null;
		FileChannel fIChan = null;
		FileChannel fOChan = null;
				
		try {
			System.out.println("fileName"+fileName);
			System.out.println("GET File From Local Server"+"loaderId"+loaderId+"localFileName"+localFileName+"fileType"+fileType);
			File file=new File(fileName);
			fIn=new FileInputStream(file);
			File dirs = new File(BaseConstants.NODE_INSTALL_PATH+"/appload/loaddata");
			if(!dirs.exists()){
				dirs.mkdirs();
			}
			// Target name is loaderId_localFileName.fileType, e.g. 7, "x", "csv" gives "7_x.csv";
			// an existing file with that name is truncated and overwritten.
			fOut = new FileOutputStream(BaseConstants.NODE_INSTALL_PATH
					+ "/appload"+"/loaddata/"+loaderId+"_"+localFileName+"."+fileType);
			fIChan = fIn.getChannel();
			fOChan = fOut.getChannel();
			long fSize = fIChan.size();
			// The whole source is mapped read-only in one region; FileChannel.map rejects sizes
			// above Integer.MAX_VALUE bytes.
			MappedByteBuffer mBuf = fIChan.map(FileChannel.MapMode.READ_ONLY, 0,
					fSize);
			fOChan.write(mBuf);
			fileFlag = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			fileFlag = false;
			// Both failure paths rethrow, so the method either returns true or throws; false is
			// never returned.
			throw e;
		}catch(IOException e){
			e.printStackTrace();
			fileFlag = false;
			throw e;		
		}		finally {
			// Channels are closed before their streams, and close failures are printed and
			// swallowed so they cannot replace an exception already thrown.
			try {
				if(fIChan != null){
					fIChan.close();
				}
				if(fIn != null){
					fIn.close();
				}
				if(fOChan != null){
					fOChan.close();
				}
				if(fOut != null){
					fOut.close();
				}
				}catch (Exception e) {
					e.printStackTrace();
				}
					
		}
		return fileFlag;
	}
	
	
	/**
	 * Generate directory.
	 *
	 * @param parentDirName the parent dir name
	 * @param fileName the file name
	 * @return the file
	 */
	public File generateDirectory(String parentDirName, String fileName) {
		
		// Getting the parent directory.
		File parentDir = new File(parentDirName);
		// Creating parent directory if not available.
		if (!parentDir.exists())
			parentDir.mkdir();
		
		// Creating the folder
		String localDirName = null;
		// Check end with "/"
		if(fileName.endsWith("/")){
			// Remove "/"
			fileName = fileName.substring(0, fileName.lastIndexOf('/'));
		}
		// Unlike the overload above, no timestamp or id is appended, so repeated calls for the
		// same fileName reuse one folder name under parentDirName.
		localDirName = fileName.substring(fileName.lastIndexOf("/") + 1,
					fileName.length());
		// Creating directory in parent directory.
		File dir = new File(parentDir, localDirName);
		// Deleting if already existing.
		deleteIfExists(dir);
		// Create new directory
		dir.mkdir();
		return dir;
	}

	/**
	 * Delete.
	 *
	 * @param fileName the file name
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void delete(String fileName) throws IOException {
		File file = new File(fileName);
		delete(file);
	}
	

	/**
	 * Delete.
	 *
	 * @param file the file
	 */
	public void delete(File file) {
		// Getting instance of logger
		BaseLogger logger = BaseLogger.getLogger(FileUtilities.class);
		// A missing path is a no-op; directories are emptied depth-first before their own removal.
		if (file.exists()) {
			// If the argument is directory
			if (file.isDirectory()) {
				// Verifying whether empty or not
				if (file.list().length == 0) {
					// Deleting file and logging.
					file.delete();
					logger.info("Directory is deleted : "
							+ file.getAbsolutePath());
				} else {
					String files[] = file.list();
					for (String temp : files) {
						File fileDelete = new File(file, temp);
						// Recursive condition for files and folders
						delete(fileDelete);
					}
					// Again delete after deleting contains folders and files
					if (file.list().length == 0) {
						file.delete();
						logger.info("Directory is deleted : "
								+ file.getAbsolutePath());
					}
				}
			} else {
				// if file, delete it
				file.delete();
				// Logging the status
				logger.info("File is deleted : " + file.getAbsolutePath());
			}
		}
	}

	
}
