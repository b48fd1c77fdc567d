package com.evravan.base.file.writer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * It handles writing rows of values into a delimited text file.- It also
 * contains methods to write header and rows.
 */
public final class CsvWriter {

	/**
	 * It is a instance variable and used to store newLine.
	 */

	private String newLine = "\n";

	/**
	 * It is a instance variable and used to store separator.
	 */

	private String separator = null;

	/**
	 * It is a instance variable and used to store enclosedBy.
	 */

	private String enclosedBy = null;


	/**
	 * By default fields are separated by a comma, values are not enclosed, and lines end with
	 * "\n". The setters can change all three.
	 */
	public CsvWriter() {

		separator = ",";
	}


	/**
	 * @param separator -separator.
	 */

	public void setSeparator(final String separator) {
		this.separator = separator;
	}

	/**
	 * @param enclosedBy -enclosedBy.
	 */

	public void setEnclosedBy(final String enclosedBy) {
		this.enclosedBy = enclosedBy;
	}

	/**
	 * @param newLine -newLine.
	 */

	public void setNewLine(final String newLine) {
		this.newLine = newLine;
	}

	/**
	 * @param fileName -fileName.
	 * @param dataList -dataList.
	 * @throws IOException -IOException.
	 */
	public void writeFile(final String fileName, final List<LinkedList<? extends Object>> dataList) throws IOException {

		List rowData = null;
		// The file is created, or truncated if it exists. Try-with-resources closes it even when a
		// row write throws.
		try (java.io.FileWriter fileWriter = new java.io.FileWriter(fileName);) {

			for (int i = 0; i < dataList.size(); i++) {
				rowData = dataList.get(i);
				// The first element of dataList is always written as the header and every later
				// element as a data line. An empty dataList produces an empty file.
				if (i == 0) {
					addHeader(fileWriter, rowData);
				} else {
					addLines(fileWriter, rowData);
				}
			}
			fileWriter.flush();
		}
	}

	/**
	 * @param fileName -fileName.
	 * @param dataList -dataList.
	 * @throws IOException -IOException.
	 */

	public void writeFile(final String fileName, final LinkedList<LinkedHashMap<String, ? extends Object>> dataList)
			throws IOException {
		List rowData = null;
		LinkedHashMap<String, ? extends Object> dataMap = null;

		try (java.io.FileWriter fileWriter = new java.io.FileWriter(fileName);) {

			for (int i = 0; i < dataList.size(); i++) {
				dataMap = dataList.get(i);
				// Only the map values are written, in insertion order. The keys are never written,
				// not even for the first row.
				rowData = new LinkedList<>(dataMap.values());
				if (i == 0) {
					addHeader(fileWriter, rowData);
				} else {
					addLines(fileWriter, rowData);
				}
			}
			fileWriter.flush();
		}
	}

	/**
	 * @param fileName -fileName.
	 * @return FileWriter
	 * @throws IOException -IOException.
	 */

	public java.io.FileWriter getCsvWriter(final String fileName) throws IOException {
		// The writer is opened here and returned open, so the caller must close it.
		return new java.io.FileWriter(fileName);
	}

	/**
	 * @param fileWriter -fileWriter.
	 * @param headerMap -headerMap.
	 * @throws IOException-IOException.
	 */
	public void addHeader(final java.io.FileWriter fileWriter, final Map<String, ? extends Object> headerMap)
			throws IOException {
		// The map values, not the keys, become the header fields.
		List headerList = new LinkedList<>(headerMap.values());
		addHeader(fileWriter, headerList);
	}

	/**
	 * @param fileWriter -fileWriter.
	 * @param headerList -headerList.
	 * @throws IOException -IOException.
	 */

	public void addHeader(final java.io.FileWriter fileWriter, final List<? extends Object> headerList)
			throws IOException {
		for (int i = 0; i < headerList.size(); i++) {
			if (enclosedBy != null) {
				// enclosedBy is placed around the value, and doubled inside it.
				fileWriter.append(enclosedBy + String.valueOf(headerList.get(i)).replace(enclosedBy, enclosedBy + enclosedBy) + enclosedBy);
			} else {
				// Concatenating with "" turns a null element into the text "null".
				fileWriter.append(headerList.get(i) + "");
			}
			// The separator goes only between fields, so there is no trailing separator. For
			// example, [a, b, c] with "," gives "a,b,c".
			if ((i + 1) < headerList.size()) {
				fileWriter.append(separator);
			}
		}

		// newLine is always appended, so an empty list still writes a blank line.
		fileWriter.append(newLine);
	}

	/**
	 * @param fileWriter -fileWriter.
	 * @param dataMap -dataMap.
	 * @throws IOException -IOException.
	 */
	public void addLines(final java.io.FileWriter fileWriter, final Map<String, ? extends Object> dataMap)
			throws IOException {
		List lineList = new LinkedList<>(dataMap.values());
		addLines(fileWriter, lineList);

	}

	/**
	 * @param fileWriter -fileWriter.
	 * @param lineList -lineList.
	 * @throws IOException -IOException.
	 */

	public void addLines(final java.io.FileWriter fileWriter, final List<? extends Object> lineList)
			throws IOException {
		for (int i = 0; i < lineList.size(); i++) {
			if (enclosedBy != null) {
				fileWriter.append(enclosedBy + String.valueOf(lineList.get(i)).replace(enclosedBy, enclosedBy + enclosedBy) + enclosedBy);
			} else {
				fileWriter.append(String.valueOf(lineList.get(i)));
			}
			if ((i + 1) < lineList.size()) {
				fileWriter.append(separator);
			}
		}

		fileWriter.append(newLine);
	}

}
