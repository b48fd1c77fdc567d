package com.evravan.base.file.manager;

import com.evravan.base.file.writer.CsvWriter;
import com.evravan.base.file.writer.FileWriter;
import com.evravan.base.file.writer.XlsWriter;
import com.evravan.base.file.writer.XmlWriter;
import com.evravan.base.util.DateUtilities;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;

/**
 * This class acts as the central entity that handles the file operations
 * related to Excel files (HSSF).This class enables the user to create
 * excel files and also parse and read the contents of an Excel file.It
 * internally uses the Apache POI API to perform its operations.
 * 
 * @see FileManager
 */
public final class XlFileManager extends FileManager {
	// object to hold the current file
	private POIFSFileSystem excel;
	// object to hold the workbook/spreadsheet
	private HSSFWorkbook workbook;
	// object to hold the current worksheet
	private HSSFSheet hssfSheet;
	// object to hold the current row data
	private HSSFRow hssfRow;
	// object to store the filename
	private String fileName;

	private boolean readNumberAsText;
	// Objects to hold cell formatting attributes
	private HSSFFont font = null;
	private HSSFCellStyle cellStyle = null;
	// variables for iteration
	private int currentRow = 0;
	private LinkedHashMap<String, Object> dataMap = null;
	/**
	 * Maps the one-based header position to the header name. It is filled from the first row and
	 * keys every later row.
	 */
	private LinkedHashMap<Integer, String> dataHeaderIndexMap=null;

	/**
	 * @return the excel
	 */
	public POIFSFileSystem getExcel() {
		return excel;
	}

	/**
	 * @param excel
	 *            the excel to set
	 */
	public void setExcel(POIFSFileSystem excel) {
		this.excel = excel;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName
	 *            the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the readNumberAsText
	 */
	public boolean isReadNumberAsText() {
		return readNumberAsText;
	}

	/**
	 * @param readNumberAsText
	 *            the readNumberAsText to set
	 */
	public void setReadNumberAsText(boolean readNumberAsText) {
		this.readNumberAsText = readNumberAsText;
	}

	/**
	 * @return the workbook
	 */
	public HSSFWorkbook getWorkbook() {
		return workbook;
	}

	/**
	 * @param workbook
	 *            the workbook to set
	 */
	public void setWorkbook(HSSFWorkbook workbook) {
		this.workbook = workbook;
	}

	@Override
	public void loadFile(String fileName) throws FileNotFoundException,
			IOException {
		// The stream is closed once the workbook has been read into memory, so iteration needs no
		// open file.
		try (InputStream inputStream = new FileInputStream(fileName)) {
			loadFile(inputStream);
		}
	}

	@Override
	public void loadFile(byte[] fileData) throws IOException {
		try (InputStream inputStream = new ByteArrayInputStream(fileData)) {
			loadFile(inputStream);
		}
	}

	@Override
	public void loadFile(InputStream inputStream) throws IOException {
		// tears-down & initializes handlers on the spreadsheet loaded in memory
		resetFile();
		currentRow = 0;
		dataMap = new LinkedHashMap<String, Object>();
		dataHeaderIndexMap=new LinkedHashMap<Integer, String>();
		// Only the first sheet is read. getLastRowNum is zero-based, so noOfRows is the index of
		// the last row, for example 4 for a five-row sheet.
		excel = new POIFSFileSystem(inputStream);
		workbook = new HSSFWorkbook(excel);
		hssfSheet = workbook.getSheetAt(0);
		noOfRows = hssfSheet.getLastRowNum();
	}
	@Override
	public boolean hasNext() {
		// currentRow counts rows already served. The last row index is noOfRows, so reading stops
		// once row noOfRows has been served.
		if(currentRow > noOfRows) {
			return false;
		}
		currentRow++;
		// The first call reads sheet row 0 as the header and fills dataHeaderIndexMap. Later calls
		// read data rows.
		if(currentRow == 1) {
			dataMap = getHeaderData(currentRow-1);
		} else {
			dataMap = getData(currentRow-1);
		}
		// An empty map ends the iteration, so a blank or missing row stops it even if more rows
		// follow.
		return !dataMap.isEmpty();
	}

	@Override
	public Map<String, Object> next() throws IOException {
		// Returns the map prepared by hasNext. Calling next again without hasNext returns the same
		// row.
		return dataMap;
	}
	private LinkedHashMap<String, Object> getHeaderData(int rowNo) {
		dataMap = fetchHeaderData(rowNo);
		return dataMap;
	}
	public LinkedHashMap<String, Object> getData(int rowNo) {
		String tmpValue = "";
		Iterator<Cell> iterator = null;
		HSSFCell cell = null;
		int type = 0;
		int count = 0;
		DecimalFormat formatter = null;
		FieldPosition fPosition = null;
		String formattingString = null;
		StringBuffer buffer = null;
		// Format all numbers to include group separators and not to drop
		// decimal values (up to 9 decimal digits)
		formattingString = "#,##0.#########";
		// Example: 1234.5 formats to "1,234.5" and then loses its commas, giving "1234.5". 3.0
		// becomes "3", and digits past the ninth decimal are rounded.
		formatter = new DecimalFormat(formattingString);
		// get the current row data from the current sheet
		hssfRow = hssfSheet.getRow(rowNo);
		// update the current row no
		currentRowNo = rowNo;
		if (hssfRow != null) {
			// currentRowNo 1 is the first data row after the header. Its last cell number, one
			// past the last used column, becomes the column count.
			if(currentRowNo == 1) {
				// first update number of columns = last cell no
				noOfColumns = hssfRow.getLastCellNum();
			}
			// iterate through each cell
			iterator = hssfRow.cellIterator();
			dataMap = new LinkedHashMap<String, Object>();
			while (iterator.hasNext()) {
				//get cell and type
				cell = (HSSFCell) iterator.next();
				type = cell.getCellType();
				//if count and index are not equal, then put empty value
				if(count != cell.getColumnIndex()) {
					for (int i = count; i < cell.getColumnIndex(); i++) {
						dataMap.put(dataHeaderIndexMap.get(i+1), null);
						count++;
					}
				}
				
				count++;
				// Only string and numeric cells add an entry. Cells of other types still take up
				// their column position.
				if (type == Cell.CELL_TYPE_STRING) {
					dataMap.put(dataHeaderIndexMap.get(count), cell.getRichStringCellValue().getString());
				}
				else if (type == Cell.CELL_TYPE_NUMERIC) {
					// check whether this value is a date or not
					if (HSSFDateUtil.isCellDateFormatted(cell)) {
						// check if a valid date value is possible
						if (HSSFDateUtil.isValidExcelDate(cell
								.getNumericCellValue())) {
							// Date-formatted numbers are returned as dd-MMM-yyyy text. A
							// formatting failure yields null.
							Date utilDate = cell.getDateCellValue();
							// convert date value to string in "dd-MMM-yyyy"
							// format
							try {
								tmpValue = DateUtilities.utilDateToString(
										utilDate, DateUtilities.DD_MON_YYYY);
							} catch (Exception e) {
								tmpValue = null;
							}
						}
					} else {
						// if not a date, format the value to contain group
						// separators and remove them
						fPosition = new FieldPosition(0);
						buffer = new StringBuffer();
						formatter.format(cell.getNumericCellValue(), buffer, fPosition);
						tmpValue = buffer.toString();
						tmpValue = tmpValue.replaceAll(",", "");
					}
					dataMap.put(dataHeaderIndexMap.get(count),tmpValue);
				}
			}
			// A row with no cells yields an empty map, which ends iteration in hasNext.
			if (count == 0) {
				dataMap = new LinkedHashMap<String, Object>();
			} else if (count < headerColumns()) {
				// Headers past the row's last cell get an empty string, while gaps inside the row
				// get null.
				for (int i = count; i < headerColumns(); i++) {
					dataMap.put(dataHeaderIndexMap.get(i+1), "");
				}
			}
		}else{
			dataMap = new LinkedHashMap<String, Object>();
		}
		return dataMap;
	}
	/**
	 * Fetches the header row data
	 * 
	 * @return LinkedHashMap
	 * @param rowNo
	 */
	public LinkedHashMap<String, Object> fetchHeaderData(int rowNo) {
		// iterator to hold cell handlers
		Iterator<Cell> iterator = null;
		// object to hold the current cell
		HSSFCell cell = null;
		// object to hold the cell type
		int type = 0;
		hssfRow = hssfSheet.getRow(rowNo);
		// update row number
		currentRowNo = rowNo;
		// Header positions start at 1 and follow the cells' columns, so a blank header cell leaves
		// its position empty.
		if (hssfRow != null) {
			// assign cell iterator to current row
			iterator = hssfRow.cellIterator();
			while (iterator.hasNext()) {
				cell = (HSSFCell) iterator.next();
				type = cell.getCellType();
				if (type == Cell.CELL_TYPE_STRING) {
					// Writes into the map created by loadFile. A repeated header name keeps a
					// single key there but its own position in dataHeaderIndexMap.
					dataMap.put(cell.getRichStringCellValue().getString(), "");
					dataHeaderIndexMap.put(cell.getColumnIndex() + 1,cell.getRichStringCellValue().getString());
				}
			}
		}
		return dataMap;
	}

	/**
	 * The position of the last header column
	 */
	private int headerColumns() {
		return dataHeaderIndexMap.isEmpty() ? 0 : Collections.max(dataHeaderIndexMap.keySet());
	}

	@Override
	public FileWriter getWriter() {
		return new XlsWriter();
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

	/**
	 * Used to create a new row in the current workbook
	 * 
	 * @param rowData
	 *            row data for the new row
	 * @return <code>boolean</code> flag for procedure success/failure
	 */
	public boolean createRow(int rowNo, ArrayList<String> rowData) {
		boolean createFlag = false;
		HSSFRow row = null;
		HSSFCell cell = null;
		HSSFRichTextString richTextString = null;
		// create a font only if the user hasn't done it yet
		if (font == null) {
			// createFile must run before this, because it sets workbook, hssfSheet and cellStyle
			// used here.
			font = workbook.createFont();
		} else if (rowNo == 1) {
			// the data rows get a font and a style of their own, so the header keeps its bold font
			font = workbook.createFont();
			cellStyle = workbook.createCellStyle();
		}
		row = hssfSheet.createRow(rowNo);
		// assign font details
		font.setFontName("Arial");
		// assign font height based on row no.
		if (rowNo == 0) {
			// bold and slightly bigger font for header
			font.setFontHeightInPoints((short) 10);
			// Row 0 is styled as the header: bold and 10 points. All other rows use 9 points.
			font.setBold(true);
		} else {
			// smaller font for other cells
			font.setFontHeightInPoints((short) 9);
		}
		// set the font in style
		cellStyle.setFont(font);
		// check arraylist for null and iterate
		if (rowData != null) {
			// Every value is written as a string cell with the row's cellStyle.
			for (int i = 0; i < rowData.size(); i++) {
				// create a cell for every element in the list
				cell = row.createCell(i);
				// create rich text string object for the cell data and type as
				// string
				richTextString = new HSSFRichTextString(rowData.get(i));
				// assign the cell style
				cell.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell.setCellValue(richTextString);
				cell.setCellStyle(cellStyle);
			}
			// Returns false only when rowData is null, and the empty row is still created in the
			// sheet.
			createFlag = true;
		}
		return createFlag;
	}

	/**
	 * This method is used to create a new Excel file with the given filename.<br>
	 * The method creates a </code>FileOutputStream</code> to write to the actual
	 * file created.
	 * 
	 * @param fileName
	 *            filename for the file to be created
	 * @return <code>boolean</code> flag for procedure success/failure
	 * @throws IOException
	 *             if an error occurs while creating a new file
	 */
	public boolean createFile(String fileName) throws IOException {
		boolean createFlag = false;
		try (FileOutputStream fos = new FileOutputStream(fileName)) {
			workbook = new HSSFWorkbook();
			// The default width of 35 is in characters. The workbook is written to the file while
			// still empty, so later rows reach a stream only through writeFile.
			workbook.createSheet().setDefaultColumnWidth(35);
			workbook.write(fos);
			// set the current active worksheet to the newly created one
			hssfSheet = workbook.getSheetAt(0);
			noOfRows = hssfSheet.getLastRowNum();
			// create a cell style object
			cellStyle = workbook.createCellStyle();
			createFlag = true;
			fos.flush();
		}
		return createFlag;
	}

	/**
	 * Writes the current workbook to the given output stream.
	 * 
	 * @param outputStream
	 *            stream the workbook is written to
	 * @throws IOException
	 *             if an error occurs while writing the workbook
	 */
	public void writeFile(OutputStream outputStream) throws IOException {
		workbook.write(outputStream);
	}

	/**
	 * This method loads the worksheet at the given index as a spreadsheet to
	 * be parsed/iterated. A file name must have already been registered with
	 * the class at the time the method is invoked.
	 * 
	 * @param index
	 *            of the worksheet.
	 * @throws FileNotFoundException
	 *             is thrown if the file is not found at file path
	 * @throws IOException
	 *             is thrown when an error is encountered while opening the file
	 *             at the given path
	 * @see #getFileName()
	 * @see #setFileName(String)
	 */
	public void loadWorksheet(int index) throws FileNotFoundException,
			IOException {
		// Reads the sheet from fileName again, not from the data given to loadFile. The workbook
		// field is left unchanged; rows are served from the sheet's header row on.
		resetSheet();
		InputStream is = null;
		HSSFWorkbook wkbook = null;
		try {
			is = new FileInputStream(fileName);
			POIFSFileSystem excel = new POIFSFileSystem(is);
			wkbook = new HSSFWorkbook(excel);
			hssfSheet = wkbook.getSheetAt(index);
			noOfRows = hssfSheet.getLastRowNum();
		} finally {
			if (is != null) {
				is.close();
			}
			if (wkbook != null) {
				wkbook.close();
			}
		}
	}

	/**
	 * Resets properties of the current sheet to the default values
	 * before another worksheet is loaded
	 */
	private void resetSheet() {
		this.noOfRows = 0;
		this.hssfSheet = null;
		this.hssfRow = null;
		this.currentRow = 0;
		this.dataMap = new LinkedHashMap<String, Object>();
		this.dataHeaderIndexMap = new LinkedHashMap<Integer, String>();
	}

}
