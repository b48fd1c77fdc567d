package com.evravan.base.file.writer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes a xml file in the appLoad layout that XmlFileManager reads: the first
 * row as the Heading (a colName per column, its description and its one-based
 * columnIndex), then a Data block of colValue elements per row.
 */
public final class XmlWriter {

	/**
	 * @param fileName -fileName.
	 * @param dataList -dataList.
	 * @throws IOException -IOException.
	 */

	public void writeFile(final String fileName, final List<LinkedList<? extends Object>> dataList) throws IOException {
		// The file is created, or truncated if it exists. A null value is written as an empty
		// colValue.
		try (OutputStream out = new FileOutputStream(fileName)) {
			XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeStartElement("appLoad");
			for (int i = 0; i < dataList.size(); i++) {
				writer.writeStartElement(i == 0 ? "Heading" : "Data");
				List<? extends Object> rowData = dataList.get(i);
				for (int j = 0; j < rowData.size(); j++) {
					String value = rowData.get(j) == null ? "" : rowData.get(j).toString();
					if (i == 0) {
						writer.writeEmptyElement("colName");
						writer.writeAttribute("description", value);
						writer.writeAttribute("columnIndex", String.valueOf(j + 1));
					} else {
						writer.writeStartElement("colValue");
						writer.writeCharacters(value);
						writer.writeEndElement();
					}
				}
				writer.writeEndElement();
			}
			writer.writeEndElement();
			writer.writeEndDocument();
			writer.close();
		} catch (XMLStreamException exe) {
			throw new IOException(exe);
		}
	}

	/**
	 * @param fileName -fileName.
	 * @param dataList -dataList.
	 * @throws IOException -IOException.
	 */
	public void writeFile(final String fileName, final LinkedList<LinkedHashMap<String, ? extends Object>> dataList)
			throws IOException {
		// Each map contributes only its values, in insertion order, as XlsWriter does.
		List<LinkedList<? extends Object>> rowList = new LinkedList<>();
		for (LinkedHashMap<String, ? extends Object> dataMap : dataList) {
			rowList.add(new LinkedList<>(dataMap.values()));
		}
		writeFile(fileName, rowList);
	}

}
