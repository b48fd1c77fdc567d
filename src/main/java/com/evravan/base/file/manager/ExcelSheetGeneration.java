/*
 * Converts a loader's XML or CSV data file into an .xls workbook with Apache POI.
 * generateExcelSheet picks a parser by fileType and keeps the parsed headings and rows in the
 * headingList and dataList fields. It then writes the headings to row 0 and the data from row 1
 * on, and saves the workbook to a file named loaderId_fileName. The two heading methods parse a
 * file only to return its column headings.
 */
package com.evravan.base.file.manager;

import com.evravan.base.file.reader.CsvReader;
import com.evravan.base.file.reader.XmlParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.xml.sax.SAXException;

public final class ExcelSheetGeneration {
	private HSSFWorkbook workbook=new HSSFWorkbook();
	private HSSFSheet curSheet;
	private HSSFRow row;
	private HSSFCell cell;
	private FileOutputStream fileOut;
	private File fileDataPath;
	private List<String> headingList;
	private List<LinkedList<String>> dataList;
	/**
	 * Runs a full XML parse only to return the heading list; nothing is written.
	 */
	public List<String> getExcelColumnHeading(int loaderId,String fileName,String xmlFileName)
			throws ParserConfigurationException, SAXException, IOException {

		XmlParser xmlParser = new XmlParser();
		xmlParser.parseFile(xmlFileName, loaderId, fileName);		
		return xmlParser.getHeadingList();
	}
	/**
	 * CSV counterpart of getExcelColumnHeading, using the given separator and enclosure.
	 */
	public List<String> getCSVColumnHeading(int loaderId,String fileName,String xmlFileName,String seperator,String enclosedBy) throws IOException {

		CsvReader csvRead = new CsvReader();
		csvRead.parseFile(xmlFileName, loaderId, fileName,seperator,enclosedBy);
		return csvRead.getHeader();
	}

		public boolean generateExcelSheet(int loaderId, String fileName,String xmlFileName, String fileType, String seperator,String enclosedBy)
	{
		
		boolean generated=false;
		try {
				
			fileDataPath =new File("");
			if(!fileDataPath.exists())
				fileDataPath.mkdir();
			// The output file is created relative to the working directory, for example
			// 7_orders.csv for loader 7 and file orders.csv, and any file of that name is
			// overwritten.
			fileOut = new FileOutputStream(loaderId+"_"+fileName);
			
			
			workbook = new HSSFWorkbook();
			
					
			curSheet = workbook.createSheet("Sheet1");			 
			
			row = curSheet.createRow(0);
			cell = row.createCell(0);			
			
			// Only the exact string ".xml" selects the XML parser; null, ".XML" or any other value
			// goes down the CSV path.
			if(fileType != null && fileType.equals(".xml")){
				generateXMLContent(xmlFileName, loaderId, fileName);	
			}
			else{
				generateCSVContent(xmlFileName, loaderId, fileName,seperator,enclosedBy);
			}
			
	createExcelColumnHeading(row,cell,headingList);
				createExcelData(curSheet,dataList);
				
				workbook.write(fileOut);
				fileOut.close();
				generated=true;
		
		} catch (Exception e) {
			generated=false;
			e.printStackTrace();
			
		}
		finally
		{
			try{
				if (fileOut != null)
					fileOut.close();
				fileOut=null;
			}catch(Exception e){}
		}
		return generated;
	}

	/**
	 * The cell argument is replaced for each heading. Headings fill row 0 from column 0, and a
	 * null or empty list leaves that row blank.
	 */
	private void createExcelColumnHeading(HSSFRow row,HSSFCell cell, List<String> colHeading)
	{
		if(colHeading != null && colHeading.size()>0)
		{
			for(int i=0; i<colHeading.size(); i++)
			{
				cell = row.createCell(i);
				cell.setCellValue(colHeading.get(i));
				
			}
		}
	}
	private void createExcelData(HSSFSheet sheet, List<LinkedList<String>>  excelList)
 {
		if(excelList != null && excelList.size()>0)
		{
			for(int k=0; k<excelList.size(); k++ )
			{
				LinkedList<String> rowData = excelList.get(k);
				// List entry k goes to sheet row k+1 because row 0 holds the headings; an empty
				// entry still creates a blank row.
				HSSFRow row = sheet.createRow(k+1);
				if(rowData.size()>0)
				{
					for(int j=0; j<rowData.size(); j++)
					{
						
						HSSFCell cell = row.createCell(j);
					
						cell.setCellValue(rowData.get(j));
					}
				}
			}
		}
	}
	
	private void  generateXMLContent(String processFileName, int loaderId,
			String fileName) throws ParserConfigurationException, SAXException, IOException
	{
		XmlParser xmlParse = new XmlParser();
		xmlParse.parseFile(processFileName, loaderId, fileName);
		headingList = xmlParse.getHeadingList();
		dataList = xmlParse.getXmlDataList();
		// The parser gives the heading row first; it is written once, by createExcelColumnHeading.
		if (headingList != null)
			dataList = dataList.subList(1, dataList.size());

		
	}
	private void  generateCSVContent(String processFileName, int loaderId,
			String fileName, String seperator,String enclosedBy) throws IOException
	{
		// Sets the headingList and dataList fields that generateExcelSheet writes next.
		CsvReader csvRead = new CsvReader();
		csvRead.parseFile(processFileName, loaderId, fileName,seperator,enclosedBy);
		headingList = csvRead.getHeader();
		dataList = csvRead.getLineList();

		
	}
	
	

}
