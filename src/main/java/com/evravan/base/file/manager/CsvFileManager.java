/*
 * Reads CSV input row by row through OpenCSV and turns each data row into a map from header name
 * to cell value. loadFile resets the state and builds a CSVReader from the configured separator,
 * quote and escape characters. Callers then alternate hasNext() and next(): the first pair yields
 * the header row and later pairs yield data rows. The returned map is one shared instance that is
 * refilled on each call. getCsvWriter builds a writer that carries the separator and enclosure
 * over.
 */
package com.evravan.base.file.manager;

import com.evravan.base.file.writer.CsvWriter;
import com.evravan.base.file.writer.FileWriter;
import com.evravan.base.file.writer.XmlWriter;
import com.opencsv.CSVReader;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CsvFileManager extends FileManager {

	private String separatedBy = ",";
	private String enclosedBy;
	private CSVReader reader=null;
	private String[] headerData=null;
	private String[] lineData=null;
	private int currentRow=0;
	private LinkedHashMap<String, Object> dataMap=null;
	private LinkedHashMap<Integer,String> dataHeaderIndexMap=null;
	/**
	 * Used only by loadFile; setting it to null builds a reader with separator and quote but no
	 * explicit escape character.
	 */
	private String escapeCharacter="\u263A";

	public String getEscapeCharacter() {
		return escapeCharacter;
	}
	public void setEscapeCharacter(String escapeCharacter) {
		this.escapeCharacter = escapeCharacter;
	}

	public void setDelimiters(String separatedBy,String enclosedBy) 
	{
		this.separatedBy = separatedBy;
		this.enclosedBy = enclosedBy;
	}
	public void setDelimiters(String separatedBy,String enclosedBy,String escapeCharacter) 
	{
		this.separatedBy = separatedBy;
		this.enclosedBy = enclosedBy;
		this.escapeCharacter=escapeCharacter;
	}
	
	@Override
	public void loadFile(String fileName) throws FileNotFoundException {
		loadFile(new FileInputStream(fileName));
	}
	@Override
	public void loadFile(byte[] data) {
		loadFile(new ByteArrayInputStream(data));
	}
	@Override
	public void loadFile(InputStream inputStream) {
		currentRow = 0;
		dataMap=new LinkedHashMap<String, Object>();
		dataHeaderIndexMap=new LinkedHashMap<Integer,String>();
		// Only the first character of each delimiter string is used, so a separator of "||" reads
		// as "|". The constructor chosen is the richest one whose arguments are all set.
		if (separatedBy != null&& enclosedBy != null && escapeCharacter!=null) 
			reader = new CSVReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8),separatedBy.charAt(0),enclosedBy.charAt(0),escapeCharacter.charAt(0));
		else if(separatedBy != null&& enclosedBy != null)
			reader = new CSVReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8),separatedBy.charAt(0),enclosedBy.charAt(0));
		else if(separatedBy != null)
			reader = new CSVReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8),separatedBy.charAt(0));
		}

	@Override
	public boolean hasNext() throws IOException {
		// Counts every call, so hasNext must be called exactly once before each next(); row 1 is
		// always read as the header.
		currentRow++;
		boolean hasNext=false;
		try {		
			if(currentRow==1)
				hasNext = (headerData = this.reader.readNext())!= null;
			else
				hasNext = (lineData = this.reader.readNext())!= null;
		} finally {
			// The reader is closed at end of input and also when readNext throws, because hasNext
			// is still false in the finally block.
			if(!hasNext) {
				this.reader.close();
			}
		}
		return hasNext;
	}
	@Override
	public Map<String, Object> next() throws IOException {

		if(currentRow==1)
			fillHeaderData();
		else
			fillLinesData();
		return dataMap;
	}
	/**
	 * A row shorter than the header has null in its missing columns. Extra values beyond the
	 * header go under a null key.
	 */
	private void fillLinesData() {
		// The map is cleared and refilled in place, so a caller that keeps rows must copy them. If
		// two columns share a header name, the later column's value overwrites the earlier one.
		dataMap.clear();
		for (String header : dataHeaderIndexMap.values())
			dataMap.put(header, null);
		for(int i=0;i<lineData.length;i++) 
			dataMap.put(dataHeaderIndexMap.get(i),lineData[i]);
	}
	/**
	 * Records each column's position for fillLinesData and fills the first returned row with the
	 * header names mapped to empty strings.
	 */
	private void fillHeaderData() {
		for(int i=0;i<headerData.length;i++) {
			dataHeaderIndexMap.put(i,headerData[i]);
			dataMap.put(headerData[i],"");
		}
	}
	@Override
	@Deprecated
	public FileWriter getWriter() {
		throw new UnsupportedOperationException("Method not supported for CSV files.Use \"getCsvWriter()\" instead.");
	}
	@Override
	public CsvWriter getCsvWriter() {
		CsvWriter writer=new CsvWriter();
		// The enclosure is applied only together with a separator, and the escape character is not
		// passed to the writer.
		if(separatedBy != null&& enclosedBy != null) 
		{
			writer.setEnclosedBy(enclosedBy);
			writer.setSeparator(separatedBy);
		}
		else if(separatedBy != null) 
		{
			writer.setSeparator(separatedBy);
		}
		return writer;
	}
	@Override
	@Deprecated
	public XmlWriter getXmlWriter() {
		throw new UnsupportedOperationException("Method not supported for CSV files.Use \"getCsvWriter()\" instead.");
	}
}
