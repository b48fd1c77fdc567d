import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.evravan.base.file.manager.CsvFileManager;
import com.evravan.base.file.manager.FileManagerFactory;
import com.evravan.base.file.manager.FileType;
import com.evravan.base.file.writer.XlsWriter;

/**
 * The README's example: reads the CSV file named first, prints its rows and
 * writes them as the .xls file named second.
 */
public class CsvToXls {

	public static void main(String[] args) throws Exception {
		CsvFileManager csv = (CsvFileManager) FileManagerFactory.getFileManager(FileType.CSV);
		csv.loadFile(args[0]);
		List<LinkedList<? extends Object>> rows = new ArrayList<>();
		while (csv.hasNext()) {
			Map<String, Object> row = csv.next();
			System.out.println(rows.isEmpty() ? row.keySet() : row);
			rows.add(new LinkedList<>(rows.isEmpty() ? row.keySet() : row.values()));
		}
		new XlsWriter().writeFile(args[1], rows);
		System.out.println("Wrote " + (rows.size() - 1) + " rows to " + args[1]);
	}
}
