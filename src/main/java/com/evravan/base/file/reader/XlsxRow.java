package com.evravan.base.file.reader;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * {@link XlsxRow} is a read-only row that XlsxIterator fills while it streams
 * a sheet. Its cell map keeps the cells by column, null for a skipped column,
 * and iterates them in column order. Methods that would change or lay out the
 * row are not supported.
 */
public final class XlsxRow implements Row {

	private final int rowIndex;
	private final Map<Integer, XlsxCell> cellMap = new TreeMap<Integer, XlsxCell>();

	public XlsxRow(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public Map<Integer, XlsxCell> getCellMap() {
		return cellMap;
	}

	@Override
	public Iterator<Cell> iterator() {
		return cellIterator();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Iterator<Cell> cellIterator() {
		return (Iterator) cellMap.values().iterator();
	}

	@Override
	public int getRowNum() {
		return rowIndex;
	}

	@Override
	public Cell getCell(int cellnum) {
		return cellMap.get(cellnum);
	}

	@Override
	public short getFirstCellNum() {
		return (short) (cellMap.isEmpty() ? -1 : ((TreeMap<Integer, XlsxCell>) cellMap).firstKey());
	}

	@Override
	public short getLastCellNum() {
		return (short) (cellMap.isEmpty() ? -1 : ((TreeMap<Integer, XlsxCell>) cellMap).lastKey() + 1);
	}

	@Override
	public int getPhysicalNumberOfCells() {
		return cellMap.size();
	}

	@Override
	public Cell createCell(int column) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Cell createCell(int column, int type) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Cell createCell(int column, CellType type) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeCell(Cell cell) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setRowNum(int rowNum) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setHeight(short height) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setZeroHeight(boolean zHeight) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean getZeroHeight() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setHeightInPoints(float height) {
		throw new UnsupportedOperationException();
	}

	@Override
	public short getHeight() {
		throw new UnsupportedOperationException();
	}

	@Override
	public float getHeightInPoints() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isFormatted() {
		throw new UnsupportedOperationException();
	}

	@Override
	public CellStyle getRowStyle() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setRowStyle(CellStyle style) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Sheet getSheet() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getOutlineLevel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Cell getCell(int cellnum, MissingCellPolicy policy) {
		throw new UnsupportedOperationException();
	}
}
