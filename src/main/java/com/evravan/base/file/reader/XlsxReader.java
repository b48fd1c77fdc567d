/*
 * Opens an XLSX workbook with Apache POI, picks one worksheet by name or by index, and exposes its
 * rows as an Iterable of Row through XlsxIterator over a StAX parser. A default-constructed
 * instance only holds settings. read(File) or read(InputStream) returns a new instance carrying
 * the shared strings table, the parser and the open package, and that instance is the one to
 * iterate and close. Every iterator() call shares the same parser, so rows taken by one iterator
 * are not seen by another.
 */
package com.evravan.base.file.reader;

import com.evravan.appplatform.exception.AppException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Objects;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.model.SharedStringsTable;
import org.w3c.dom.NodeList;

public class XlsxReader implements Iterable<Row>, AutoCloseable {

	/**
	 * Number of rows per batch given to each iterator.
	 */
	private int rowCacheSize = 10;
	/**
	 * Chunk size in bytes used when copying an input stream to the temporary file.
	 */
	private int bufferSize = 1024;
	/**
	 * Zero-based sheet position, used when sheetName is null or matches no sheet.
	 */
	private int sheetIndex = 0;
	private String sheetName;
	/**
	 * Temporary copy of a streamed workbook, set only by read(InputStream).
	 */
	private File tmp;
	private SharedStringsTable sst;
	private XMLEventReader parser;
	private OPCPackage pkg;

	public XlsxReader(SharedStringsTable sst, XMLEventReader parser, int rowCacheSize) {
		this.sst = sst;
		this.parser = parser;
		this.rowCacheSize = rowCacheSize;
	}

	public XlsxReader() {
	}

	public int getRowCacheSize() {
		return this.rowCacheSize;
	}

	public void setRowCacheSize(final int rowCacheSize) {
		this.rowCacheSize = rowCacheSize;
	}

	public int getBufferSize() {
		return this.bufferSize;
	}

	public void setBufferSize(final int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public int getSheetIndex() {
		return this.sheetIndex;
	}

	public void setSheetIndex(final int sheetIndex) {
		this.sheetIndex = sheetIndex;

	}

	public String getSheetName() {
		return this.sheetName;
	}

	public void setSheetName(final String sheetName) {
		this.sheetName = sheetName;
	}

	/**
	 * The workbook package is closed, unsaved, and the temporary file is deleted only on an
	 * instance created by read(InputStream).
	 */
	@Override
	public void close() throws Exception {
		try {
			// Parser close failures are printed so the package and file cleanup still run.
			this.parser.close();
		} catch (final XMLStreamException e) {
			e.printStackTrace();
		}
		if (this.pkg != null) {
			this.pkg.revert();
		}
		if (this.tmp != null) {
			this.tmp.delete();
		}

	}

	@Override
	public Iterator<Row> iterator() {
		final XlsxIterator xlsxIterator = new XlsxIterator();
		xlsxIterator.setParser(this.parser);
		xlsxIterator.setSst(this.sst);
		xlsxIterator.setRowCacheSize(this.rowCacheSize);
		return xlsxIterator;
	}

	public XlsxReader read(final InputStream is) throws IOException, AppException {
		File f = null;
		try {
			// The stream is copied to disk first because OPCPackage.open is given a File; the copy
			// also closes the stream.
			f = this.writeInputStreamToFile(is, this.bufferSize);
			final XlsxReader r = this.read(f);
			// The temp file is attached to the returned instance, so closing that instance deletes
			// it.
			r.tmp = f;
			return r;
		} catch (final RuntimeException | AppException e) {
			// On failure the temporary file is deleted before the exception is passed on.
			f.delete();
			throw e;
		}
	}

	private File writeInputStreamToFile(final InputStream is, final int bufferSize) throws IOException {
		// Created in the default temporary directory with a generated unique name.
		final File f = Files.createTempFile("tmp-", ".xlsx").toFile();
		try {
			try (FileOutputStream fos = new FileOutputStream(f)) {
				final byte[] bytes = new byte[bufferSize];
				int read = -1;
				while ((read = is.read(bytes)) != -1) {
					fos.write(bytes, 0, read);
				}
			}
		} finally {
			// The caller's stream is closed here whether or not the copy succeeds.
			is.close();
		}
		return f;
	}

	public XlsxReader read(final File f) throws AppException {
		InputStream sheet = null;
		OPCPackage pkg = null;
		XlsxReader r = null;
		try {
			pkg = OPCPackage.open(f);
			final XSSFReader reader = new XSSFReader(pkg);

			// read(File) also sets sst and parser on this instance, not only on the one it
			// returns.
			this.sst = reader.getSharedStringsTable();
			sheet = this.findSheet(reader);
			if (sheet == null) {
				throw new AppException("XlsxReader", "read",
						"Unable to find sheet at index [" + this.sheetIndex + "]",
						null);
			}
			final XMLInputFactory factory = XMLInputFactory.newInstance();
			// DTDs and external entities are turned off for the sheet XML parser.
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			this.parser = factory.createXMLEventReader(sheet);

			// The new instance keeps the default sheetIndex, bufferSize and no sheetName. It holds the
			// package open for its parser and closes it.
			r = new XlsxReader(this.sst, this.parser, this.rowCacheSize);
			r.pkg = pkg;
			return r;
		} catch (final IOException e) {
			throw new AppException("XlsxReader", "read", "Failed to open file", e);
		} catch (final OpenXML4JException e) {
			throw new AppException("XlsxReader", "read", "Unable to read workbook", e);
		} catch (final XMLStreamException e) {
			throw new AppException("XlsxReader", "read", "Unable to read workbook", e);
		} finally {
			// The package is reverted only when no reader was built, that is on failure; on
			// success the returned instance owns it.
			if (r == null && pkg != null) {
				pkg.revert();
			}
		}
	}

	private InputStream findSheet(final XSSFReader reader) throws InvalidFormatException, IOException, AppException {

		// A sheetName takes priority over sheetIndex; if no sheet has that name, index 0 is used,
		// and if several match, the last wins.
		int index = this.sheetIndex;
		InputStream sheet = null;
		if (this.sheetName != null) {
			index = 0;
			final XlsxXmlParser xmlUtils = new XlsxXmlParser();
			// Sheet order in the workbook XML gives the position used to pick from getSheetsData.
			final NodeList nl = xmlUtils.searchForNodeList(xmlUtils.document(reader.getWorkbookData()), "/workbook/sheets/sheet");
			for (int i = 0; i < nl.getLength(); i++) {
				if (Objects.equals(nl.item(i).getAttributes().getNamedItem("name").getTextContent(), this.sheetName)) {
					index = i;
				}
			}
		}
		// Streams before the chosen sheet are closed, the chosen one stays open for the parser,
		// and null is returned when the index is past the last sheet.
		final Iterator<InputStream> iter = reader.getSheetsData();
		int i = 0;
		while (iter.hasNext()) {
			final InputStream next = iter.next();
			if (i++ == index) {
				sheet = next;
				break;
			}
			next.close();
		}
		return sheet;
	}
}
