/*
 * Reads the first sheet of an .xlsx workbook through an XlsxReader and turns each row into a map
 * of header name to cell text. loadFile configures and opens the reader and clears the maps. Each
 * hasNext call advances the row iterator and keeps the row, and the next call after it converts
 * that row. The first row served fills the header maps, and later rows are keyed by those headers,
 * so hasNext must be called before each next.
 */
package com.evravan.base.file.manager;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.file.reader.XlsxReader;
import com.evravan.base.file.writer.CsvWriter;
import com.evravan.base.file.writer.FileWriter;
import com.evravan.base.file.writer.XlsxWriter;
import com.evravan.base.file.writer.XmlWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

public final class XlsxFileManager extends FileManager {
	// variables for iteration
	private int currentRow = 0;
	/**
	 * Holds the map that next returns: the header names with empty values after the first row,
	 * then a fresh map for each data row.
	 */
	private LinkedHashMap<String, Object> dataMap = null;
	/**
	 * Maps each zero-based column index to its header name; filled from the first row and read by
	 * fillLinesData.
	 */
	private LinkedHashMap<Integer, String> dataHeaderIndexMap=null;

	private XlsxReader xlsxReader = null;
	private Row currentRowData = null;
	private Iterator<Row> rowIterator = null;
	
	@Override
	public void loadFile(byte[] fileData) throws AppException, IOException {
		loadFile(new ByteArrayInputStream(fileData));
    }
	
	@Override
    public void loadFile(String fileName) throws FileNotFoundException, IOException, AppException {
		try (FileInputStream fis = new FileInputStream(fileName)) {
			loadFile(fis);
		}
	}

	@Override
	public void loadFile(InputStream inputStream) throws AppException, IOException {
		resetFile();
		currentRow = 0;
		xlsxReader = new XlsxReader();
		xlsxReader.setBufferSize(4096);
		xlsxReader.setRowCacheSize(100);
		xlsxReader.setSheetIndex(0);
		xlsxReader.setSheetName("Sheet 1");
		// The reader read() returns holds the sheet, its package and temporary file: it is the one
		// iterated and closed.
		xlsxReader = xlsxReader.read(inputStream);
		rowIterator = xlsxReader.iterator();
		dataMap = new LinkedHashMap<String, Object>();
		dataHeaderIndexMap=new LinkedHashMap<Integer, String>();
	}

	@Override
	public boolean hasNext() throws IOException {
		boolean hasNext = false;
		try {
			if(!rowIterator.hasNext()) {
				return hasNext;
			}
			currentRowData = rowIterator.next();
			// currentRow counts the rows served so far, and next treats a count of 1 as the header
			// row.
			currentRow++;
			hasNext = true;
		} finally {
			if(!hasNext) {
				try {
					xlsxReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return hasNext;
	}
	
	@Override
	public Map<String, Object> next() throws IOException {
		if(currentRow == 1) {
			fillHeaderData();
		} else {
			fillLinesData();
		}
		return dataMap;
	}

	private void fillLinesData() {
		int i=0;
		int indexSize=0;
		dataMap = new LinkedHashMap<String, Object>();
		if(dataHeaderIndexMap!=null && !dataHeaderIndexMap.isEmpty()) {
			// The padding length is the highest header column plus one. With headers at columns 0,
			// 1 and 2 it is 3, so a row yielding two cells gets the third header mapped to null.
			indexSize= Collections.max(dataHeaderIndexMap.keySet()) + 1;
		}
		for (Cell currentCell : currentRowData) {
			if(currentCell != null) {
				// Cells are keyed by their position i in iteration order, looked up in the header
				// index map; a position with no header is stored under a null key.
				dataMap.put(dataHeaderIndexMap.get(i),currentCell.getStringCellValue());
			}else {
				dataMap.put(dataHeaderIndexMap.get(i), null);
			}
			i=i+1;
		}
		for(int j=i;j<indexSize;j++){
			dataMap.put(dataHeaderIndexMap.get(j), null);
		}
	}

	private void fillHeaderData() {
		// A repeated header name keeps one dataMap entry but its own position in
		// dataHeaderIndexMap. Positions are the cells' columns: the header row is not padded, so
		// a blank header cell leaves its position empty.
		for (Cell currentCell : currentRowData) {
			dataMap.put(currentCell.getStringCellValue(), "");
			dataHeaderIndexMap.put(currentCell.getColumnIndex(),currentCell.getStringCellValue());
		}
	}

	@Override
	public FileWriter getWriter() {
		return new XlsxWriter();
	}

	@Override
	@Deprecated
	public CsvWriter getCsvWriter() {
		throw new UnsupportedOperationException(
				"Method not supported for Excel files."
						+ "Use \"getWriter()\" instead.");
	}

	@Override
	@Deprecated
	public XmlWriter getXmlWriter() {
		throw new UnsupportedOperationException(
				"Method not supported for Excel files."
						+ "Use \"getWriter()\" instead.");
	}
	public static void main(String[] args) throws Exception {
		File f = new File("D:/Item_Master_400k.xlsx");
		byte[] buff = IOUtils.toByteArray(new FileInputStream(f));
		XlsxFileManager manager = new XlsxFileManager();
		manager.loadFile(buff);
    }
}
