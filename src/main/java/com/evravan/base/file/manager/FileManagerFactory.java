/*
 * Maps each FileType constant to a new FileManager subclass instance, returning a fresh manager on
 * every call; a null type throws NullPointerException.
 */
package com.evravan.base.file.manager;

public final class FileManagerFactory {

	public static FileManager getFileManager(FileType fileType){   
		
		if(fileType.equals(FileType.XLS))
			return new XlFileManager();
		else if(fileType.equals(FileType.XLSX))
			return new XlsxFileManager();
		else if(fileType.equals(FileType.CSV))
			return new CsvFileManager();
		else if(fileType.equals(FileType.XML))
			return new XmlFileManager();
		 return null;
	} 
}
