package com.evravan.base.file.reader;

import java.util.Calendar;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

/**
 * {@link XlsxCell} is a read-only cell that XlsxIterator fills while it
 * streams a sheet: its position, its text as read from the sheet XML and the
 * raw type attribute (t) of the cell. Every value is read as text; methods that
 * would change the cell or read it as another type are not supported.
 */
public final class XlsxCell implements Cell {

	private final int column;
	private final int row;
	private String contents;
	private String type;

	public XlsxCell(int column, int row) {
		this.column = column;
		this.row = row;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int getColumnIndex() {
		return column;
	}

	@Override
	public int getRowIndex() {
		return row;
	}

	@Override
	public CellAddress getAddress() {
		return new CellAddress(row, column);
	}

	@Override
	public String getStringCellValue() {
		return contents;
	}

	@Override
	public RichTextString getRichStringCellValue() {
		return new XSSFRichTextString(contents);
	}

	/**
	 * The text is all that is kept, so every cell reads as a string.
	 */
	@Override
	public int getCellType() {
		return CELL_TYPE_STRING;
	}

	@Override
	public CellType getCellTypeEnum() {
		return CellType.STRING;
	}

	@Override
	public Sheet getSheet() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Row getRow() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCellType(int cellType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCellType(CellType cellType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getCachedFormulaResultType() {
		throw new UnsupportedOperationException();
	}

	@Override
	public CellType getCachedFormulaResultTypeEnum() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCellValue(double value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCellValue(Date value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCellValue(Calendar value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCellValue(RichTextString value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCellValue(String value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCellFormula(String formula) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getCellFormula() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getNumericCellValue() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Date getDateCellValue() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCellValue(boolean value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCellErrorValue(byte value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean getBooleanCellValue() {
		throw new UnsupportedOperationException();
	}

	@Override
	public byte getErrorCellValue() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCellStyle(CellStyle style) {
		throw new UnsupportedOperationException();
	}

	@Override
	public CellStyle getCellStyle() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setAsActiveCell() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCellComment(Comment comment) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Comment getCellComment() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeCellComment() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Hyperlink getHyperlink() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setHyperlink(Hyperlink link) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeHyperlink() {
		throw new UnsupportedOperationException();
	}

	@Override
	public CellRangeAddress getArrayFormulaRange() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isPartOfArrayFormulaGroup() {
		throw new UnsupportedOperationException();
	}
}
