package com.evravan.base.file.writer;

import com.evravan.base.util.NonObfuscator;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * This interface provides the declarations for write files.
 */

public interface FileWriter extends NonObfuscator {

	/**
	 * @param workbookType -workbookType.
	 * @return workbook
	 */

	Workbook getWorkbook(WorkbookType workbookType);

	/**
	 * @param workbook -workbook.
	 * @return sheet
	 */

	Sheet createSheet(Workbook workbook);

	/**
	 * @param sheetName -sheetName.
	 * @param workbook  -workbook.
	 * @return sheet
	 */
	Sheet createSheet(Workbook workbook, String sheetName);

	/**
	 * @param sheet     -sheet.
	 * @param headerMap -headerMap.
	 * @param stylesMap -stylesMap.
	 * @throws Exception
	 */

	void addHeader(final Sheet sheet, final Map<String, ? extends Object> headerMap,
			final Map<String, CellStyle> stylesMap) throws Exception;

	/**
	 * @param sheet      -sheet.
	 * @param headerList -headerList.
	 * @param stylesMap  -stylesMap.
	 * @throws Exception
	 */

	void addHeader(final Sheet sheet, final List<? extends Object> headerList, final Map<String, CellStyle> stylesMap)
			throws Exception;

	/**
	 * @param sheet     -sheet.
	 * @param dataMap   -dataMap.
	 * @param rowCount  -rowCount.
	 * @param stylesMap -stylesMap.
	 * @throws Exception
	 */
	void addLines(final Sheet sheet, final Map<String, ? extends Object> dataMap, int rowCount,
			final Map<String, CellStyle> stylesMap) throws Exception;

	/**
	 * @param sheet      -sheet.
	 * @param lineList   -lineList.
	 * @param rowCount   -rowCount.
	 * @param stylesMap  -stylesMap.
	 * @throws Exception
	 */

	void addLines(final Sheet sheet, final List<? extends Object> lineList, int rowCount,
			final Map<String, CellStyle> stylesMap) throws Exception;

	/**
	 * @param sheet     -sheet.
	 * @param lineList  -lineList.
	 * @param cellStyle -cellStyle.
	 * @param rowCount  -rowCount.
	 * @throws Exception
	 */

	void addLines(final Sheet sheet, final List<? extends Object> lineList, CellStyle cellStyle, int rowCount)
			throws Exception;

	/**
	 * @param fileName -fileName.
	 * @param workbook -workbook.
	 * @throws IOException -IOException.
	 */
	void writeWorkbook(final String fileName, final Workbook workbook) throws IOException;

	/**
	 * @param fileName -fileName.
	 * @param dataList -dataList.
	 * @throws IOException -IOException.
	 */
	void writeFile(final String fileName, final List<LinkedList<? extends Object>> dataList) throws IOException;

	/**
	 * @param fileName -fileName.
	 * @param dataList -dataList.
	 * @throws IOException -IOException.
	 */
	void writeFile(final String fileName, final LinkedList<LinkedHashMap<String, ? extends Object>> dataList)
			throws IOException;

}
