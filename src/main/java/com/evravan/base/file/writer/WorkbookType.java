package com.evravan.base.file.writer;

/**
 * Selects which POI workbook a writer builds. XlsWriter accepts only HSSF, XlsxWriter accepts XSSF
 * and SXSSF, and any other constant makes getWorkbook return null.
 */
public enum WorkbookType {

	/**
	 * Excel xls file format
	 */
	HSSF, 
	
	/**
	 * Excel xlsx file format
	 */
	XSSF, 
	
	/**
	 * Excel xlsx file format. The SXSSF API does not load the whole sheet into memory;
	 * rows beyond the in-memory window are flushed to disk.
	 */
	SXSSF;
}
