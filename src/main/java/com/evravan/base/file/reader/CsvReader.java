/*
 * Reads a delimited text file with opencsv, treating the first record as the header and every
 * later record as a data row. It can work in two ways: parseFile loads the whole file into
 * lineList at once, or parseHeader opens the file into the reader field and repeated readNext
 * calls then stream one row at a time. Both ways share the header and lines fields, which always
 * hold the most recently parsed header and row.
 */
package com.evravan.base.file.reader;

import com.opencsv.CSVReader;

import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public final class CsvReader {

	private List<LinkedList<String>> lineList = null;
	private LinkedList<String> lines;
	private LinkedList<String> header;

	private CSVReader reader;

	public void parseFile(final String csvPath, final int uniqueId, final String fileName, final String seperator,
			final String enclosedBy) throws IOException {
		// The path is built by joining the three parts with underscores, so uniqueId 7, fileName
		// "a.csv" and csvPath "/tmp" open "7_a.csv_/tmp".
		this.parseFile(uniqueId + "_" + fileName + "_" + csvPath, seperator, enclosedBy);
	}

	public void parseFile(final String fileNameWithPath, final String seperator, final String enclosedBy)
			throws IOException {
		// A local reader is used rather than the field, so a full parse does not disturb a
		// streaming session started by parseHeader.
		CSVReader reader = null;
		int cnt = 1;
		String[] data = null;
		try {
			// Each call replaces lineList, dropping earlier rows; it is set before the file is
			// opened, so a failed open still leaves an empty list.
			this.lineList = new LinkedList<>();
			if (enclosedBy != null) {
				// Only the first character of separator and enclosedBy is used, and an empty
				// separator throws StringIndexOutOfBoundsException.
				reader = new CSVReader(new FileReader(fileNameWithPath), seperator.charAt(0), enclosedBy.charAt(0));
			} else {
				reader = new CSVReader(new FileReader(fileNameWithPath), seperator.charAt(0));
			}
			while ((data = reader.readNext()) != null) {
				// cnt starts at 1, so only the first record becomes the header. A header-only file
				// leaves lineList empty, and an empty file leaves header as an earlier call set
				// it.
				if (cnt == 1) {
					this.header = new LinkedList<>();
				} else {
					this.lines = new LinkedList<>();
				}
				for (int i = 0; i < data.length; i++) {
					if (cnt == 1) {
						this.header.add(data[i]);
					} else {
						this.lines.add(data[i]);
					}
				}
				if (cnt > 1) {
					this.lineList.add(this.lines);
				}
				cnt++;
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (final IOException e) {
					// Close failures are printed, not thrown, so they do not hide an exception
					// from the read loop.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Opens the file into the reader field and reads only the first record. The reader stays open
	 * after a header is found, so readNext continues from the second record.
	 */
	public LinkedList<String> parseHeader(final String fileNameWithPath, final String seperator,
			final String enclosedBy) throws IOException {
		String[] data = null;
		boolean hasNext = false;
		try {
			if (enclosedBy != null) {
				this.reader = new CSVReader(new FileReader(fileNameWithPath), seperator.charAt(0), enclosedBy.charAt(0));
			} else {
				this.reader = new CSVReader(new FileReader(fileNameWithPath), seperator.charAt(0));
			}
			if ((data = this.reader.readNext()) != null) {
				hasNext = true;
				this.header = new LinkedList<>();
				for (int i = 0; i < data.length; i++) {
					this.header.add(data[i]);
				}
			}
		} finally {
			// reader is null when the file could not be opened
			if (!hasNext && this.reader != null) {
				this.reader.close();
			}
		}
		return this.header;
	}

	/**
	 * Must follow parseHeader. At end of input the reader is closed and null is returned.
	 */
	public LinkedList<String> readNext() throws IOException {
		String[] data = null;
		boolean hasNext = false;
		try {
			if ((data = this.reader.readNext()) != null) {
				hasNext = true;
				// A fresh list for each row means rows returned by earlier calls are not
				// overwritten.
				this.lines = new LinkedList<>();
				for (int i = 0; i < data.length; i++) {
					this.lines.add(data[i]);
				}
			}
		} finally {
			if (!hasNext) {
				this.lines = null;
				this.reader.close();
			}
		}
		return this.lines;
	}

	public List<LinkedList<String>> getLineList() {
		return this.lineList;
	}

	public void setLineList(final List<LinkedList<String>> lineList) {
		this.lineList = lineList;
	}

	public LinkedList<String> getLines() {
		return this.lines;
	}

	public void setLines(final LinkedList<String> lines) {
		this.lines = lines;
	}

	public LinkedList<String> getHeader() {
		return this.header;
	}

	public void setHeader(final LinkedList<String> header) {
		this.header = header;
	}

}
