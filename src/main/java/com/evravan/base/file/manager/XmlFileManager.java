/*
 * Loads XML data through XmlParser into a list of string rows, keeping the heading row apart, and
 * serves rows by index. Each loadFile overload funnels into the byte-array one, which wraps I/O
 * and parser failures in AppException. seek reads a row and records its index in currentRowNo, and
 * hasNext reports whether a row exists after that index without moving it.
 */
package com.evravan.base.file.manager;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.file.reader.XmlParser;
import com.evravan.base.file.writer.CsvWriter;
import com.evravan.base.file.writer.FileWriter;
import com.evravan.base.file.writer.XmlWriter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.xml.sax.SAXException;

public final class XmlFileManager extends FileManager {
	private List<LinkedList<String>> xmlDataList;
	private List<String> headingList;

	public List<LinkedList<String>> getXmlDataList() {
		return xmlDataList;
	}

	public void setXmlDataList(List<LinkedList<String>> xmlDataList) {
		this.xmlDataList = xmlDataList;
	}
	public List<String> getHeadingList() {
		return headingList;
	}

	public void setHeadingList(List<String> headingList) {
		this.headingList = headingList;
	}

	@Override
	public void loadFile(String fileName) throws AppException{
		try (InputStream inputStream = new FileInputStream(fileName)) {
			loadFile(inputStream);

		} catch (IOException exe) {
			throw new AppException(exe);
		}
	}

	@Override
	public void loadFile(InputStream inputStream) throws AppException {
		try {
			// The whole stream is read into memory before parsing.
			loadFile(IOUtils.toByteArray(inputStream));
		} catch (IOException exe) {
			throw new AppException(exe);
		}

	}

	@Override
	public void loadFile(byte[] data) throws AppException {
		XmlParser fileParser = new XmlParser();
		resetFile();
		try {
			fileParser.parseFile(data);
			List<LinkedList<String>> xmlDataList = fileParser.getXmlDataList();
			// When headingList is null, every parsed row is treated as data.
			headingList = fileParser.getHeadingList();
			// The parser gives the heading row first: only the data rows are kept and counted.
			this.xmlDataList = headingList == null ? xmlDataList : xmlDataList.subList(1, xmlDataList.size());
			// noOfRows counts data rows only: a parsed list of four rows with headings present
			// gives 3. The kept list is a subList view backed by the parser's list.
			noOfRows = this.xmlDataList.size();
		} catch (ParserConfigurationException | SAXException | IOException exe) {
			throw new AppException(exe);
		}
	}

	@Override
	public boolean hasNext() {
		// With noOfRows 3, after seek(1) this tests 2 < 3 and returns true; after seek(2) it
		// returns false. Neither hasNext nor next changes currentRowNo.
		if (currentRowNo + 1 < noOfRows) {
			return true;
		}
		return false;
	}

	@Override
	public Map<String, Object> next() {
		return null;
	}

	@Override
	public List<String> seek(int rowNo) {
		// rowNo is a zero-based index into the data rows. An index out of range throws
		// IndexOutOfBoundsException.
		LinkedList<String> rowData = xmlDataList.get(rowNo);
		currentRowNo = rowNo;
		return rowData;

	}

	@Override
	@Deprecated
	public FileWriter getWriter() {
		throw new UnsupportedOperationException(
				"Method not supported for XML files."
						+ "Use \"getXmlWriter()\" instead.");
	}

	@Override
	@Deprecated
	public CsvWriter getCsvWriter() {
		throw new UnsupportedOperationException(
				"Method not supported for XML files."
						+ "Use \"getXmlWriter()\" instead.");
	}

	@Override
	public XmlWriter getXmlWriter() {
		return new XmlWriter();
	}

}
