package com.evravan.base.file.writer;

import com.evravan.base.constants.BaseConstants;
import com.evravan.base.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.poi.openxml4j.opc.internal.ZipHelper;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes a Excel xlsx file
 */
public final class XlsxWriter implements FileWriter {

	/**
	 * It is a instance variable and used to store sheetReference.
	 */
	private String sheetReference = null;

	/**
	 * It is a instance variable and used to store spreadsheetWriter.
	 */

	private SpreadSheetWriter spreadsheetWriter = null;

	/**
	 * It is a instance variable and used to store the writer of the temporary sheet XML.
	 */

	private Writer sheetXmlWriter = null;

	/**
	 * It is a instance variable and used to store the temporary sheet file.
	 */

	private File tmp = null;

	/**
	 * It is a instance variable and used to store templateFileName.
	 */

	private String templateFileName = "";

	/**
	 * @param fileName -fileName.
	 * @param dataList -dataList.
	 * @throws IOException -IOException.
	 */

	@Override
	public void writeFile(final String fileName, final List<LinkedList<? extends Object>> dataList) throws IOException {
		List rowData = null;
		// Rows are not added to this workbook. They are streamed to the temporary sheet XML
		// through spreadsheetWriter.
		Workbook workbook = getWorkbook(WorkbookType.XSSF);
		Sheet sheet = createSheet(workbook);
		for (int i = 0; i < dataList.size(); i++) {
			rowData = dataList.get(i);
			if (i == 0) {
				addHeader(sheet, rowData, null);
			} else {
				addLines(sheet, rowData, i, null);
			}
		}
		writeWorkbook(fileName, workbook);
	}

	/**
	 * @param fileName -fileName.
	 * @param dataList -dataList.
	 * @throws IOException -IOException.
	 */
	@Override
	public void writeFile(final String fileName, final LinkedList<LinkedHashMap<String, ? extends Object>> dataList)
			throws IOException {
		LinkedHashMap<String, ? extends Object> dataMap = null;
		List rowList = null;
		Workbook workbook = getWorkbook(WorkbookType.XSSF);
		Sheet sheet = createSheet(workbook);
		for (int i = 0; i < dataList.size(); i++) {
			dataMap = dataList.get(i);
			rowList = new LinkedList<>(dataMap.values());
			if (i == 0) {
				addHeader(sheet, rowList, null);
			} else {
				addLines(sheet, rowList, i, null);
			}
		}
		writeWorkbook(fileName, workbook);
	}

	/**
	 * @param workbookType -workbookType.
	 * @return Workbook
	 */
	@Override
	public Workbook getWorkbook(final WorkbookType workbookType) {
		// XSSF and SXSSF are accepted. HSSF returns null.
		if (workbookType.equals(WorkbookType.XSSF)) {
			return new XSSFWorkbook();
		} else if (workbookType.equals(WorkbookType.SXSSF)) {
			// Keeps 100 rows in memory and flushes older rows to disk.
			return new SXSSFWorkbook(100);
		}
		return null;
	}

	/**
	 * @param workbook -workbook.
	 * @return Sheet
	 */

	@Override
	public Sheet createSheet(final Workbook workbook) {
		// The sheet stays empty. It is only a placeholder whose package entry is later replaced by
		// the streamed XML.
		XSSFSheet sheet = (XSSFSheet) workbook.createSheet();
		// This must run before addHeader or addLines, because it creates spreadsheetWriter and the
		// temporary files they write to.
		createTempFiles(sheet, workbook);
		return sheet;
	}

	/**
	 * @param workbook  -workbook.
	 * @param sheetName -sheetName.
	 * @return Sheet
	 */
	@Override
	public Sheet createSheet(final Workbook workbook, final String sheetName) {
		XSSFSheet sheet = (XSSFSheet) workbook.createSheet(sheetName);
		createTempFiles(sheet, workbook);
		return sheet;
	}

	/**
	 * @param sheet    -sheet.
	 * @param workbook -workbook.
	 */

	private void createTempFiles(final XSSFSheet sheet, final Workbook workbook) {
		File file = null;
		FileOutputStream os = null;
		try {
			// A fresh random name per sheet. The relative path resolves against the process
			// working directory.
			templateFileName = "temp_" + StringUtils.generateUUID() + ".xlsx";
			// Part names start with "/", for example "/xl/worksheets/sheet1.xml". writeWorkbook
			// strips the slash so the name matches the zip entry name.
			sheetReference = sheet.getPackagePart().getPartName().getName();
			os = new FileOutputStream(templateFileName);
			// The workbook is saved now, while the sheet is still empty, to serve as the template
			// zip.
			workbook.write(os);
			file = new File(BaseConstants.NODE_INSTALL_PATH + "/temp");
			file.mkdirs();
			// The directory is created if missing, and File.createTempFile adds a unique part to
			// the "sheet" prefix.
			tmp = File.createTempFile("sheet", ".xml", file);
			// The sheet XML is always encoded as UTF-8, whatever the platform default is.
			sheetXmlWriter = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8");
			spreadsheetWriter = new SpreadSheetWriter(sheetXmlWriter);
			// beginSheet must be written before any insertRow call.
			spreadsheetWriter.beginSheet();
		} catch (IOException ex) {
			// IOExceptions are only printed. If one occurs, spreadsheetWriter or tmp may stay
			// unset and the later row or write calls then fail.
			ex.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * @param sheet     -sheet.
	 * @param headerMap -headerMap.
	 * @param stylesMap -stylesMap.
	 * @throws Exception -Exception.
	 */

	@Override
	public void addHeader(final Sheet sheet, final Map<String, ? extends Object> headerMap,
			final Map<String, CellStyle> stylesMap) throws Exception {
		List headerList = new LinkedList<>(headerMap.keySet());
		addHeader(sheet, headerList, stylesMap);
	}

	/**
	 * @param sheet      -sheet.
	 * @param headerList -headerList.
	 * @param stylesMap  -stylesMap.
	 * @throws IOException -IOException.
	 */

	@Override
	public void addHeader(final Sheet sheet, final List<? extends Object> headerList,
			final Map<String, CellStyle> stylesMap) throws IOException {

		// The header always goes to row 0, and its styles are looked up by cell value.
		writeSheet(0, headerList, stylesMap);
	}

	/**
	 * @param sheet     -sheet.
	 * @param dataMap   -dataMap.
	 * @param rowCount  -rowCount.
	 * @param stylesMap -stylesMap.
	 * @throws Exception -Exception.
	 */

	@Override
	public void addLines(final Sheet sheet, final Map<String, ? extends Object> dataMap, final int rowCount,
			final Map<String, CellStyle> stylesMap) throws Exception {
		// The map values are written as the line's cells.
		List lineList = new LinkedList<>(dataMap.values());
		addLines(sheet, lineList, rowCount, stylesMap);
	}

	/**
	 * @param sheet      -sheet.
	 * @param lineList   -lineList.
	 * @param rowCount   -rowCount.
	 * @param stylesMap  -stylesMap.
	 * @throws IOException -IOException.
	 */

	@Override
	public void addLines(final Sheet sheet, final List<? extends Object> lineList, final int rowCount,
			final Map<String, CellStyle> stylesMap) throws IOException {
		// rowCount goes straight to insertRow. Data styles are looked up by column index, unlike
		// the header.
		writeDataSheet(rowCount, lineList, stylesMap);
		
	}

	/**
	 * @param sheet     -sheet.
	 * @param lineList  -lineList.
	 * @param cellStyle -cellStyle.
	 * @param rowCount  -rowCount.
	 * @throws Exception -Exception.
	 */

	@Override
	public void addLines(final Sheet sheet, final List<? extends Object> lineList, final CellStyle cellStyle,
			final int rowCount) throws Exception {
		// The one cellStyle is applied to every cell of the row, as XlsWriter does.
		Map<String, CellStyle> stylesMap = new HashMap<>();
		for (int i = 0; i < lineList.size(); i++) {
			stylesMap.put(String.valueOf(i), cellStyle);
		}
		writeDataSheet(rowCount, lineList, stylesMap);
	}

	/**
	 * @param fileName -fileName.
	 * @param workbook -workbook.
	 * @throws IOException -IOException.
	 */

	@Override
	public void writeWorkbook(final String fileName, final Workbook workbook) throws IOException {
		// Order matters here. endSheet closes the XML, then sheetXmlWriter.close flushes the temp
		// file, and only then can its full content be copied into the zip.
		spreadsheetWriter.endSheet();
		sheetXmlWriter.close();
		FileOutputStream out = new FileOutputStream(fileName);
		// Copies the template to fileName, replacing the sheet entry with the streamed XML.
		substitute(new File(templateFileName), tmp, sheetReference.substring(1), out);
		out.close();
		// The template and the temporary sheet XML are removed once the file is written.
		new File(templateFileName).delete();
		tmp.delete();
	}

	/**
	 * @param rowNum   -rowNum.
	 * @param dataList -dataList.
	 * @param stylesMap -stylesMap.
	 * @throws IOException -IOException.
	 */
	private void writeSheet(final int rowNum, final List<? extends Object> dataList,
			final Map<String, CellStyle> stylesMap) throws IOException {
		// rowNum is written as given, so a caller's index becomes the sheet row.
		spreadsheetWriter.insertRow(rowNum);
		String data = "";
		for (int i = 0; i < dataList.size(); i++) {
			// Each non-null value is wrapped in CDATA so characters like < and & need no escaping.
			// A null value is passed on as null.
			data = dataList.get(i) == null ? null : "<![CDATA[" + dataList.get(i).toString()
					+ "]]>";
			if (stylesMap != null && stylesMap.size() > 0) {
				// Header styles are keyed by the cell's own value.
				if (stylesMap.containsKey(dataList.get(i))) {
					spreadsheetWriter.createCell(i, data, stylesMap.get(dataList.get(i)).getIndex());
				} else {
					spreadsheetWriter.createCell(i, data);
				}
			} else {
				spreadsheetWriter.createCell(i, data);
			}
		}
		spreadsheetWriter.endRow();
	}

	/**
	 * @param rowNum   -rowNum.
	 * @param dataList -dataList.
	 * @param stylesMap -stylesMap.
	 * @throws IOException -IOException.
	 */
	private void writeDataSheet(final int rowNum, final List<? extends Object> dataList,
			final Map<String, CellStyle> stylesMap) throws IOException {
		spreadsheetWriter.insertRow(rowNum);
		String data = "";
		for (int i = 0; i < dataList.size(); i++) {
			data = dataList.get(i) == null ? null : "<![CDATA[" + dataList.get(i).toString()
					+ "]]>";
			if (stylesMap != null && stylesMap.size() > 0) {
				// Data styles are keyed by the column index as a string. For example, "2" styles
				// the third column.
				if (stylesMap.containsKey(String.valueOf(i))) {
					spreadsheetWriter.createCell(i, data, stylesMap.get(String.valueOf(i)).getIndex());
				} else {
					spreadsheetWriter.createCell(i, data);
				}
			} else {
				spreadsheetWriter.createCell(i, data);
			}
		}
		spreadsheetWriter.endRow();
	}

	/**
	 * @param zipfile -zipfile.
	 * @param tmpfile -tmpfile.
	 * @param entry -entry.
	 * @param out -out.
	 * @throws IOException -IOException.
	 */
	private void substitute(final File zipfile, final File tmpfile, final String entry, final OutputStream out)
			throws IOException {
		ZipFile zip = ZipHelper.openZipFile(zipfile);
		InputStream zipIs = null;
		InputStream is = null;
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(out);

			@SuppressWarnings("unchecked")
			Enumeration<ZipEntry> en = (Enumeration<ZipEntry>) zip.entries();
			while (en.hasMoreElements()) {
				ZipEntry ze = en.nextElement();
				// The template's own sheet entry is skipped. ZipOutputStream rejects a second
				// entry with the same name.
				if (!ze.getName().equals(entry)) {
					zos.putNextEntry(new ZipEntry(ze.getName()));
					zipIs = zip.getInputStream(ze);
					copyStream(zipIs, zos);
				}
			}
			// The replacement sheet is always written as the last entry, under the original name.
			zos.putNextEntry(new ZipEntry(entry));
			is = new FileInputStream(tmpfile);
			copyStream(is, zos);

		} finally {
			zipIs.close();
			is.close();
			zos.close();
			zip.close();
		}
	}

	/**
	 * @param in -in.
	 * @param out -out.
	 * @throws IOException -IOException.
	 */
	private void copyStream(final InputStream in, final OutputStream out) throws IOException {
		// Copies in 1024-byte chunks until read returns -1. A read of 0 writes nothing and the
		// loop continues.
		byte[] chunk = new byte[1024];
		int count;
		while ((count = in.read(chunk)) >= 0) {
			out.write(chunk, 0, count);
		}
	}
}
