/*
 * SAX handler that turns an XML layout of Heading/colName and Data/colValue elements into table
 * rows. Inside a Heading, each colName with non-empty description and columnIndex attributes puts
 * its description at position columnIndex minus one. The descriptions also form the first row of
 * xmlDataList. Each Data element then adds one row whose colValue texts are placed in the order
 * they appear. Element names are compared ignoring case, using qName on start tags and localName
 * on end tags, and results build up across parses on the same instance.
 */
package com.evravan.base.file.reader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlParser extends DefaultHandler {

	/**
	 * Rows in document order: the heading row when it comes first, then one list per Data element.
	 */
	private final List<LinkedList<String>> xmlDataList = new ArrayList<>();
	private String tagData = "";
	private LinkedList<String> headingList = null;
	private LinkedList<String> dataList = null;
	/**
	 * One-based position of the current colValue inside its Data element.
	 */
	private int count = 1;

	public List<String> getHeadingList() {
		return this.headingList;
	}

	public List<LinkedList<String>> getXmlDataList() {
		return this.xmlDataList;
	}

	@Override
	public void characters(final char[] text, final int startIndex, final int length) throws SAXException {
		// Chunks are appended until the next end tag.
		this.tagData += new String(text, startIndex, length);
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(final String uri, final String local, final String qName, final Attributes att)
			throws SAXException {

		if (qName != null) {
			if (qName.equalsIgnoreCase("Heading")) {
				this.headingList = new LinkedList<>();
				this.dataList = new LinkedList<>();
			} else if (qName.equalsIgnoreCase("colName")) {
				if (att.getValue("description") != null && !att.getValue("description").equals("")
						&& att.getValue("columnIndex") != null && !att.getValue("columnIndex").equals("")) {
					// LinkedList.add by index needs the index to be no larger than the current
					// size, so columnIndex values 1, 2, 3 in that order fill positions 0, 1 and 2,
					// while a value that skips ahead throws IndexOutOfBoundsException.
					this.headingList.add(Integer.parseInt(att.getValue("columnIndex")) - 1,
							att.getValue("description"));
					this.dataList.add(Integer.parseInt(att.getValue("columnIndex")) - 1, att.getValue("description"));
				}
			} else if (qName.equalsIgnoreCase("Data")) {
				this.dataList = new LinkedList<>();
				// Reset to 0 and raised at each colValue start, so the first value lands at index
				// 0.
				this.count = 0;
			} else if (qName.equalsIgnoreCase("colValue")) {
				this.count++;
			}
		}
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {

		try {
			if (this.tagData != null) {
				// Trimming drops indentation and surrounding whitespace from each value.
				this.tagData = this.tagData.trim();
			}
			if (localName.equalsIgnoreCase("Heading")) {
				// The heading row added here is a separate list holding the same descriptions as
				// headingList.
				this.xmlDataList.add(this.dataList);
			}
			if (localName.equalsIgnoreCase("colValue")) {
				this.dataList.add(this.count - 1, this.tagData);
			}

			if (localName.equalsIgnoreCase("Data")) {
				this.xmlDataList.add(this.dataList);
			}
			// Text is cleared at every end tag, so a value holds only text gathered since the
			// previous closing tag.
			this.tagData = "";
		} catch (final Exception e) {
			// Errors are printed and parsing carries on with the next element.
			e.printStackTrace();
		}
	}

	@Override
	public void endDocument() throws SAXException {
	}

	/**
	 * Parses an in-memory document; null data is rejected with a SAXException.
	 */
	public void parseFile(final byte[] fileData) throws ParserConfigurationException, SAXException, IOException {

		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		parserFactory.setNamespaceAware(true);
		parserFactory.setValidating(false);
		// External entities and the external DTD are switched off so the XML cannot pull in outside
		// content.
		parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser parser = parserFactory.newSAXParser();
		if (fileData != null) {
			parser.parse(new ByteArrayInputStream(fileData), this);
		} else {
			throw new SAXException("XML File Not Found");
		}
	}

	public void parseFile(String xmlPath, final int uniqueId, String fileName)
			throws ParserConfigurationException, SAXException, IOException {

		// The file name is rebuilt as uniqueId_fileName_xmlPath, and if no such file exists the
		// method returns without parsing or error.
		fileName = uniqueId + "_" + fileName + "_" + xmlPath;
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		parserFactory.setNamespaceAware(true);
		parserFactory.setValidating(false);
		parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser parser = parserFactory.newSAXParser();
		if (new File(fileName).exists()) {
			parser.parse(fileName, this);
		}
	}

}
