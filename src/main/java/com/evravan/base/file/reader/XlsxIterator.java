/*
 * Streams worksheet rows out of StAX XML events, building XlsxRow and XlsxCell objects and handing
 * them out in batches. hasNext refills a cache of about rowCacheSize rows by pulling events, and
 * next only walks the current batch, so hasNext must return true before each next. Cell text is
 * gathered from character events; when the cell type is "s" it is taken as an index into the
 * shared strings table. The parser, sst and rowCacheSize must be set before the first hasNext, and
 * the current row and cell carry over from one fill to the next.
 */
package com.evravan.base.file.reader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.model.SharedStringsTable;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.xml.sax.SAXException;

public final class XlsxIterator implements Iterator<Row> {

	private SharedStringsTable sst;
	private XMLEventReader parser;
	/**
	 * Text gathered since the last start element; it becomes a cell's contents when a v or t
	 * element closes.
	 */
	private String lastContents;
	private int rowCacheSize;

	private List<Row> rowCache = new ArrayList<>();
	private Iterator<Row> rowCacheIterator;
	private XlsxRow currentRow;
	private XlsxCell currentCell;
	private String currentCellType;

	/**
	 * Scratch values used only while padding skipped columns.
	 */
	private int currentRowMapSize = 0;
	private int currentColumnIndex = 0;

	public SharedStringsTable getSst() {
		return this.sst;
	}

	public void setSst(final SharedStringsTable sst) {
		this.sst = sst;
	}

	public XMLEventReader getParser() {
		return this.parser;
	}

	public void setParser(final XMLEventReader parser) {
		this.parser = parser;
	}

	public int getRowCacheSize() {
		return this.rowCacheSize;
	}

	public void setRowCacheSize(final int rowCacheSize) {
		this.rowCacheSize = rowCacheSize;
	}

	@Override
	public boolean hasNext() {
		// A refill happens only once the current batch is used up or before the first batch.
		if ((this.rowCacheIterator != null && this.rowCacheIterator.hasNext()) || this.fillRowCache()) {
			return true;
		}
		return false;
	}

	@Override
	public Row next() {
		// Throws NullPointerException if no batch has been loaded yet.
		return this.rowCacheIterator.next();
	}

	private boolean fillRowCache() {
		boolean hasNext = false;
		try {
			int iters = 0;
			// A new list per fill leaves the iterator over the previous batch untouched.
			this.rowCache = new ArrayList<>();
			// A row enters the cache only when the first cell of the next row appears, so the loop
			// stops right after the rowCacheSize-th finished row is added.
			while (this.rowCache.size() < this.rowCacheSize && this.parser.hasNext()) {
				this.handleEvent(this.parser.nextEvent());
				iters++;
			}
			// The row still being built is added as well, if it has any cells. A sheet with no
			// rows leaves the cache empty.
			if (iters > 0 && this.currentRow != null && this.currentRow.getCellMap().size() > 0) {
				this.rowCache.add(this.currentRow);
			}
			hasNext = !this.rowCache.isEmpty();
			if (hasNext) {
				this.rowCacheIterator = this.rowCache.iterator();
			} else {
				this.rowCacheIterator = null;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return hasNext;
	}

	private void handleEvent(final XMLEvent event) throws SAXException, IOException {
		// Text comes as CHARACTERS events, or as CDATA events for CDATA sections.
		if (event.getEventType() == XMLStreamConstants.CHARACTERS || event.getEventType() == XMLStreamConstants.CDATA) {
			final Characters c = event.asCharacters();
			// Text can arrive in several events, so it is appended; it is reset at every start
			// element.
			this.lastContents += c.getData();
		} else if (event.getEventType() == XMLStreamConstants.START_ELEMENT) {
			final StartElement startElement = event.asStartElement();
			if (startElement.getName().getLocalPart().equals("c")) {
				final Attribute ref = startElement.getAttributeByName(new QName("r"));
				// Splits the reference at letter/digit boundaries: "AB12" gives "AB" and "12", so
				// column index 27 and zero-based row index 11.
				final String[] coord = ref.getValue().split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
				final XlsxCell cell = new XlsxCell(CellReference.convertColStringToIndex(coord[0]),
						Integer.parseInt(coord[1]) - 1);
				// A new row begins on the first cell or when the row index changes, and the
				// finished row is pushed into the cache.
				if (this.currentCell == null || this.currentCell.getRowIndex() != cell.getRowIndex()) {

					if (this.currentRow != null) {
						this.rowCache.add(this.currentRow);
					}
					this.currentRow = new XlsxRow(cell.getRowIndex());
				}
				this.currentCell = cell;
				final Attribute type = startElement.getAttributeByName(new QName("t"));
				// An absent t attribute leaves the type null, which the shared string lookup below
				// ignores.
				this.currentCellType = (type == null ? null : type.getValue());
			}

			this.lastContents = "";
		} else if (event.getEventType() == XMLStreamConstants.END_ELEMENT) {
			final EndElement endElement = event.asEndElement();
			// The type is cleared at the end of every element, so this lookup runs once, at the
			// first closing tag inside an "s" cell, turning the index text into the shared string.
			if (Objects.equals(this.currentCellType, "s")) {
				final int idx = Integer.parseInt(this.lastContents);
				this.lastContents = new XSSFRichTextString(this.sst.getEntryAt(idx)).toString();
			}
			// Only value and inline text elements store contents; other closing tags just clear
			// the type.
			if (endElement.getName().getLocalPart().equals("v") || endElement.getName().getLocalPart().equals("t")) {
				this.currentCell.setContents(this.lastContents);
				this.currentCell.setType(this.currentCellType);

				// The first sheet row is stored without padding. Other rows are padded: with cells
				// at columns 0 and 1 and a new cell at column 4, missingColumns is 2, so nulls go
				// to 2 and 3 before the cell goes to 4.
				if (this.currentCell.getRowIndex() != 0) {
					// fill skipped columns with null so the cell map stays positional
					this.currentRowMapSize = this.currentRow.getCellMap().size();
					this.currentColumnIndex = this.currentCell.getColumnIndex();
					int missingColumns = this.currentColumnIndex - this.currentRowMapSize;
					int columnsLeft = missingColumns;
					for (int i = 0; i < missingColumns; i++) {
						this.currentRow.getCellMap().put(this.currentColumnIndex - columnsLeft, null);
						columnsLeft--;
					}
					this.currentRow.getCellMap().put(this.currentColumnIndex, this.currentCell);
				} else {
					this.currentRow.getCellMap().put(this.currentCell.getColumnIndex(), this.currentCell);
				}

			}

			this.currentCellType = null;
		}
	}
}
