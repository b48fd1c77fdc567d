/*
 * Abstract base for format-specific readers. Subclasses load a file, a stream or a byte array,
 * then iterate rows with hasNext() and next(), each row being a map from column name to value. The
 * base holds the row and column counters, a row-number cursor and an in-memory dataList that seek
 * reads. It also has helpers to write and delete files.
 */
package com.evravan.base.file.manager;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.file.writer.CsvWriter;
import com.evravan.base.file.writer.FileWriter;
import com.evravan.base.file.writer.XmlWriter;
import com.evravan.base.util.NonObfuscator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public abstract class FileManager implements NonObfuscator {
	public static final String INDETERMINATE = "_INDETERMINATE";
	protected int noOfRows;
	protected int noOfColumns;
	protected int currentRowNo =-1;
	protected int userId;
	protected ArrayList<ArrayList<String>> dataList;

	public abstract void loadFile(String fileName) 
			throws FileNotFoundException, IOException, AppException;

	public abstract void loadFile(InputStream inputStream) 
			throws IOException, AppException;

	public abstract void loadFile(byte data[]) 
			throws IOException, AppException;

	public abstract boolean hasNext() throws IOException;

	public abstract Map<String, Object> next() throws IOException;

	public abstract FileWriter getWriter();

	public abstract CsvWriter getCsvWriter();

	public abstract XmlWriter getXmlWriter();

	public int getCurrentRowNo() {
		return this.currentRowNo;
	}

	public void setCurrentRowNo(int currentRowNo) {
		this.currentRowNo = currentRowNo;
	}

	public int getNoOfColumns() {
		return this.noOfColumns;
	}

	public void setNoOfColumns(int noOfColumns) {
		this.noOfColumns = noOfColumns;
	}

	public int getNoOfRows() {
		return this.noOfRows;
	}

	public void setNoOfRows(int noOfRows) {
		this.noOfRows = noOfRows;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * Creates or overwrites fileName with the bytes, and closes the stream even when the write
	 * fails.
	 */
	public void writeFile(String fileName, byte data[]) 
			throws IOException {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileName);
			IOUtils.write(data, fos);
		} finally {
			if (null!=fos)  {
				fos.close();
			}
		}
	}

	/**
	 * deleteQuietly swallows errors, so this returns true even when nothing was deleted.
	 */
	public boolean delete(String fileName) {
		FileUtils.deleteQuietly(new File(fileName));	
		return true;
	}

	/**
	 * Clears the loaded rows; after this, seek throws NullPointerException until a subclass fills
	 * dataList again.
	 */
	public void resetFile() {
		this.noOfRows = -1;
		this.noOfColumns = 0;
		this.currentRowNo = -1;
		this.dataList = null;
	}

	/**
	 * rowNo is a zero-based index into dataList; a value out of range throws
	 * IndexOutOfBoundsException before the cursor moves.
	 */
	public List<String> seek(int rowNo) {
		ArrayList<String> arrayList = dataList.get(rowNo);
		this.currentRowNo = rowNo;
		return arrayList;
	}
}
