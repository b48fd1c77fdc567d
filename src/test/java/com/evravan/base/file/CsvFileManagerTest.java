/*
 * Checks the CSV parts of the file layer. CsvFileManager with custom delimiters writes through its
 * CsvWriter and loads the result back from a path or from bytes. CsvReader parses a file either
 * whole or row by row, and CsvWriter writes a header and map rows to a stream. Each test writes a
 * temporary file and compares exact text or parsed lists.
 */
package com.evravan.base.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.evravan.base.file.manager.CsvFileManager;
import com.evravan.base.file.manager.FileManagerFactory;
import com.evravan.base.file.manager.FileType;
import com.evravan.base.file.reader.CsvReader;
import com.evravan.base.file.writer.CsvWriter;

public class CsvFileManagerTest {

	@Test
	public void readsWhatCsvWriterWroteWithItsDelimiters() throws Exception {
		File file = File.createTempFile("people", ".csv");
		CsvFileManager manager = (CsvFileManager) FileManagerFactory.getFileManager(FileType.CSV);
		// A semicolon separates fields, a single quote encloses each one, and a backslash is
		// passed as the third delimiter. The expected text shows every field quoted, so the
		// semicolon inside Lee; Jr stays within one field.
		manager.setDelimiters(";", "'", "\\");
		List<LinkedList<? extends Object>> rows = new ArrayList<>();
		rows.add(new LinkedList<>(Arrays.asList("Name", "City", "Age")));
		rows.add(new LinkedList<>(Arrays.asList("Lee; Jr", "Oslo", 45)));
		rows.add(new LinkedList<>(Arrays.asList("Ann", "Pune")));
		// The third row has only two fields. It is written with two and read back with Age as
		// null.
		manager.getCsvWriter().writeFile(file.getPath(), rows);
		assertEquals("'Name';'City';'Age'\n'Lee; Jr';'Oslo';'45'\n'Ann';'Pune'\n",
				FileUtils.readFileToString(file, StandardCharsets.UTF_8));

		manager.loadFile(file.getPath());
		List<Map<String, Object>> read = Rows.read(manager);
		// The header line supplies the keys, and the first map read back has no value text for
		// them, so the data rows begin at index 1.
		assertEquals("{Name=, City=, Age=}", read.get(0).toString());
		assertEquals("{Name=Lee; Jr, City=Oslo, Age=45}", read.get(1).toString());
		assertEquals("{Name=Ann, City=Pune, Age=null}", read.get(2).toString());
		// Loading the same file as bytes must give rows equal to those loaded by path.
		manager.loadFile(FileUtils.readFileToByteArray(file));
		assertEquals(read, Rows.read(manager));
	}

	@Test
	public void csvReaderParsesAFileAndReadsItRowByRow() throws Exception {
		File file = File.createTempFile("codes", ".csv");
		FileUtils.writeStringToFile(file, "code,label\n1,\"one, first\"\n2,two\n", StandardCharsets.UTF_8);
		CsvReader reader = new CsvReader();
		// parseFile reads the header and every line at once, and the quoted field keeps its comma.
		reader.parseFile(file.getPath(), ",", "\"");
		assertEquals(Arrays.asList("code", "label"), reader.getHeader());
		assertEquals(Arrays.asList(Arrays.asList("1", "one, first"), Arrays.asList("2", "two")), reader.getLineList());

		// parseHeader with a null quote character reads only the header and leaves the reader
		// ready for readNext. readNext returns null once both rows are used up.
		assertEquals(Arrays.asList("code", "label"), reader.parseHeader(file.getPath(), ",", null));
		assertEquals(Arrays.asList("1", "one, first"), reader.readNext());
		assertEquals(Arrays.asList("2", "two"), reader.readNext());
		assertNull(reader.readNext());
	}

	@Test(expected = java.io.FileNotFoundException.class)
	public void aMissingFileFailsAsSuch() throws Exception {
		// A path that does not exist throws FileNotFoundException rather than returning an empty
		// header.
		new CsvReader().parseHeader("/no/such/file.csv", ",", null);
	}

	@Test
	public void csvWriterWritesMapsAndStreams() throws Exception {
		File file = File.createTempFile("maps", ".csv");
		CsvWriter writer = new CsvWriter();
		// try-with-resources closes the FileWriter before the file is read back, so all written
		// text is on disk by then.
		try (java.io.FileWriter out = writer.getCsvWriter(file.getPath())) {
			java.util.LinkedHashMap<String, Object> row = new java.util.LinkedHashMap<>();
			row.put("a", "x");
			row.put("b", 1);
			writer.addHeader(out, Arrays.asList("a", "b"));
			writer.addLines(out, row);
		}
		// By default, commas separate fields, no field is quoted and each line ends with a
		// newline.
		assertEquals("a,b\nx,1\n", FileUtils.readFileToString(file, StandardCharsets.UTF_8));
	}
}
