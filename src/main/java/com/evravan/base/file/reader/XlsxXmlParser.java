package com.evravan.base.file.reader;

import com.evravan.appplatform.exception.AppException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * {@link XlsxXmlParser} parses the XML parts of a workbook into DOM documents
 * and searches them by XPath. DTDs and external entities are refused.
 */
public final class XlsxXmlParser {

	/**
	 * Parses the stream into a document
	 */
	public Document document(InputStream is) throws AppException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setExpandEntityReferences(false);
			return factory.newDocumentBuilder().parse(is);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new AppException("XlsxXmlParser", "document", "Unable to parse XML", e);
		}
	}

	/**
	 * Gives the nodes the XPath expression selects, an empty list when none
	 */
	public NodeList searchForNodeList(Document document, String xpath) throws AppException {
		try {
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			throw new AppException("XlsxXmlParser", "searchForNodeList", "Invalid XPath " + xpath, e);
		}
	}
}
