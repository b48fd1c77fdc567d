package com.evravan.base.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public final class JarUtil {

	/**
	 * Add source file to a jar with default manifest file
	 * 
	 * @param fName 		source file name
	 * @param delete 		delete source file
	 * @throws IOException
	 */
	public static void addFile(String fName, boolean delete) throws IOException {
		JarUtil.addFile(fName, delete,null);
    }
	
	/**
	 * Add source file to a jar
	 * 
	 * @param fName 		source file
	 * @param delete 		delete source file
	 * @param manifest 		manifest file for jar
	 * @throws IOException
	 */
	public static void addFile(String fName, boolean delete, Manifest manifest) throws IOException {
		File file = new File(fName);
		String fileName = file.getName();
		// The source name must contain a dot or substring(0, -1) throws. Only the last extension
		// is dropped: "report.data.txt" becomes "report.data.jar".
		fileName = fileName.substring(0, fileName.lastIndexOf("."));
		String jarFileName = fileName + ".jar";
		JarUtil.createJar(file, jarFileName, manifest);
		if (delete) {
			file.delete();
		}
	}
	
	/**
	 * Add source file to a jar, using the default manifest file if none is given
	 * 
	 * @param sourceFile 	source file
	 * @param fileName 		destination file
	 * @param manifest 		manifest file for jar
	 * @throws IOException
	 */
	private static void createJar(File sourceFile, String fileName, Manifest manifest) throws IOException {
		// The jar is written beside the source file, so the source's parent directory must be
		// writable.
		File zFile = new File(sourceFile.getAbsoluteFile().getParent() + "/" + fileName);
		
		if (zFile.exists()) {
			zFile.delete();
		}
		
		if(manifest == null) manifest = JarUtil.addDefaultManifest();
		
		try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(zFile),manifest);) {
			byte[] buff = FileUtils.readFileToByteArray(sourceFile);
            // FilenameUtils.getPath drops the root prefix, so the entry keeps the rest of the
            // absolute path: "/home/u/a.txt" is stored as "home/u/a.txt".
            addToArchive(jos, FilenameUtils.getPath(sourceFile.getAbsolutePath())+sourceFile.getName(), buff);
        }
		
	}

	/**
	 * Add files to a Jar using specific file names with default manifest file
	 * 
	 * @param fileNames 				source files
	 * @param targetDirectory 			destination folder
	 * @param targetArchiveFileName 	jar file name
	 * @throws IOException
	 */
	public static void addFiles(String[] fileNames, String targetDirectory, String targetArchiveFileName) throws IOException {
		JarUtil.addFiles(fileNames, targetDirectory, targetArchiveFileName, null);		
	}
	
	/**
	 * Add files to a Jar using specific file names
	 * 
	 * @param fileNames source files
	 * @param targetDirectory destination folder
	 * @param targetArchiveFileName destination jar file
	 * @throws IOException
	 */
	public static void addFiles(String[] fileNames, String targetDirectory, String targetArchiveFileName, Manifest manifest) throws IOException {
		File file = null;
		String fName = null;
		File jarFile = new File(targetDirectory + File.separator + targetArchiveFileName);
		
		if(manifest == null) manifest = JarUtil.addDefaultManifest();
		
		// An existing jar with this name is overwritten. If any source file cannot be read, the
		// IOException leaves a partly written jar.
		try(FileOutputStream fos = new FileOutputStream(jarFile);
			JarOutputStream jos = new JarOutputStream(fos, manifest);){
			
			for (String fileName : fileNames) {				
				file = new File(fileName);
				fName = FilenameUtils.getPath(file.getAbsolutePath())+file.getName();
				byte[] buff = FileUtils.readFileToByteArray(file);
                JarUtil.addToArchive(jos, fName, buff);
            }
		}
	}

	/**
	 * Add files to a Jar using File array with default manifest file
	 * 
	 * @param files 					source file
	 * @param targetDirectory 			destination folder
	 * @param targetArchiveFileName 	destination file
	 * @throws IOException
	 */
	public static void addFiles(File[] files, String targetDirectory, String targetArchiveFileName) throws IOException {
		JarUtil.addFiles(files, targetDirectory, targetArchiveFileName, null,null);
	}
	
	/**
	 * Add files to a Jar using File array
	 * 
	 * @param files 					source file
	 * @param targetDirectory 			destination folder
	 * @param targetArchiveFileName 	destination jar file
	 * @throws IOException
	 */
	public static void addFiles(File[] files, String targetDirectory, String targetArchiveFileName, Manifest manifest) throws IOException {
		JarUtil.addFiles(files, targetDirectory, targetArchiveFileName, manifest,null);
	}
	
	/**
	 * Add files to a Jar using File array
	 * 
	 * @param files 					source file
	 * @param targetDirectory 			destination folder
	 * @param targetArchiveFileName 	destination jar file
	 * @param manifest 					manifest file for jar
	 * @param baseName 					entry names start at this name when given
	 * @throws IOException
	 */
	public static void addFiles(File[] files, String targetDirectory, String targetArchiveFileName, Manifest manifest, String baseName) throws IOException {
		File jarFile = new File(targetDirectory + File.separator + targetArchiveFileName);
		String fName = null;
		
		if(manifest == null) manifest = JarUtil.addDefaultManifest();
		
		try( FileOutputStream fos = new FileOutputStream(jarFile);
			 JarOutputStream jos = new JarOutputStream(fos,manifest);){
			
			for (File inFile : files) {
				
				fName = FilenameUtils.getPath(inFile.getAbsolutePath())+inFile.getName();
				byte[] buff = FileUtils.readFileToByteArray(inFile);
				if(baseName!=null){
					// The entry name is cut at the first occurrence of baseName anywhere in the
					// path, not only at a whole folder name. If baseName is absent, indexOf
					// returns -1 and substring throws.
					fName = fName.substring(fName.indexOf(baseName));
				}
                JarUtil.addToArchive(jos, fName, buff);
            }
		}
	}	
	

	/**
	 * Add source directory to a jar
	 * 
	 * @param sourceDirectory 			source directory
	 * @param targetDirectory 			destination folder
	 * @param targetArchiveFileName 	jar file
	 * @throws IOException
	 */
	public static void addFiles(File sourceDirectory, String targetDirectory, String targetArchiveFileName) throws IOException {
	    JarUtil.addFiles(sourceDirectory, targetDirectory, targetArchiveFileName, null);
    }

	/**
	 * Add source directory to a jar
	 * 
	 * @param sourceDirectory 			source directory
	 * @param targetDirectory 			destination folder
	 * @param targetArchiveFileName 	jar file
	 * @throws IOException
	 */
	public static void addFiles(File sourceDirectory, String targetDirectory, String targetArchiveFileName, Manifest manifest) throws IOException {
		
		// This is the last path segment without its extension, so "build/classes" gives "classes"
		// and every entry starts with "classes/".
		String baseName = FilenameUtils.getBaseName(sourceDirectory.getPath());
		List<File> fileList = new ArrayList<File>();
		JarUtil.listFiles(sourceDirectory,fileList);		
		// An empty directory, or one holding only subdirectories, produces no jar file at all.
		if (fileList != null && fileList.size() > 0) {
			File inFiles[] = new File[fileList.size()];
			fileList.toArray(inFiles);
			JarUtil.addFiles(inFiles, targetDirectory, targetArchiveFileName,manifest,baseName);
		}
	}
	
	/**
	 * Retrieve all files from a directory
	 * 
	 * @param sourceDirectory 	source directory
	 * @param fileList 			list that receives the files from source directory
	 */
	private static void listFiles(File sourceDirectory,List<File> fileList){
		// listFiles returns null when the path is not a readable directory, which makes this loop
		// throw NullPointerException. Empty subdirectories add nothing, so they do not appear in
		// the jar.
		for (File file : sourceDirectory.listFiles()) {
			if (file.isDirectory()) {
				JarUtil.listFiles(file,fileList);
			} else {
				fileList.add(file);
			}
		}
	}

	/**
	 * Add file to jar
	 * 
	 * @param jos 		JarOutputStream
	 * @param fileName 	jar file name
	 * @param buff 		byte array
	 * @throws IOException
	 */
	private static void addToArchive(JarOutputStream jos, String fileName, byte[] buff) throws IOException {
		// Jar entry names use forward slashes, so backslashes from Windows paths are converted
		// before the entry is created.
		fileName = fileName.replace("\\","/");
		jos.putNextEntry(new JarEntry(fileName));
        // The whole file content is held in memory, so very large files need a matching heap size.
        jos.write(buff, 0, buff.length);
        jos.closeEntry();
		jos.flush();
	}

	/**
	 * Retrieve file from jar
	 * 
	 * @param jarFileName 	jar file name
	 * @param fileName 		actual file name to retrieve
	 * @return byte array
	 * @throws IOException
	 */
	public static byte[] getFile(String jarFileName, String fileName) throws IOException {
		JarFile jarFile = new JarFile(jarFileName);
		return JarUtil.getFileAsBytes(jarFile, fileName);
	}

	/**
	 * Retrieve all files from jar
	 * 
	 * @param jarFileName 	jar file name
	 * @return 				Map contains file name and file content
	 * @throws IOException
	 */
	public static Map<String, byte[]> getAllFiles(String jarFileName) throws IOException {
		Map<String, byte[]> fileMap = new HashMap<String, byte[]>();
		byte[] fileContent = null;
		String entryName = null;
		JarFile jarFile = new JarFile(jarFileName);
		JarEntry jarEntry = null;
		Enumeration<? extends JarEntry> entries = jarFile.entries();
		while (entries.hasMoreElements()) {
			jarEntry = entries.nextElement();
			entryName = jarEntry.getName();
			fileContent = JarUtil.getFileAsBytes(jarFile, entryName);
			fileMap.put(entryName, fileContent);
		}
		return fileMap;
	}

	/**
	 * Extract all files from jar
	 * 
	 * @param jarFileName 		jar file name
	 * @param destinationFolder destination folder
	 * @throws IOException
	 */
	public static void extractFiles(String jarFileName, String destinationFolder) throws IOException {
		byte[] fileContent = null;
		String entryName = null;
		JarFile jarFile = new JarFile(jarFileName);
		JarEntry jarEntry = null;
		File file = null;
		Enumeration<? extends JarEntry> entries = jarFile.entries();
		while (entries.hasMoreElements()) {
			jarEntry = entries.nextElement();
			entryName = jarEntry.getName();	
			// The entry is validated before any directory or file is created for it, so an entry
			// that fails the check writes nothing.
			JarUtil.checkEntryTarget(destinationFolder, entryName);
			// A folder entry only makes its folder.
			if (jarEntry.isDirectory()) {
				new File(destinationFolder, entryName).mkdirs();
				continue;
			}
			
			//store file in same folder structure
			// Entry names separate folders with "/" on every platform.
			if(entryName.indexOf('/') != -1){
				file = new File(destinationFolder+File.separator+entryName.substring(0,entryName.lastIndexOf('/')));
				if(!file.isDirectory()){
					file.mkdirs();
				}		
			}				
			
			fileContent = JarUtil.getFileAsBytes(jarFile, entryName);
			try(FileOutputStream fos = new FileOutputStream(destinationFolder + File.separator + entryName)){
				fos.write(fileContent);
				fos.flush();
			}
		}
	}

	/**
	 * Ensure that the entry resolves to a location within the destination folder
	 * 
	 * @param destinationFolder destination folder
	 * @param entryName 		name of the entry in the jar
	 * @throws IOException
	 */
	private static void checkEntryTarget(String destinationFolder, String entryName) throws IOException {
		// Canonical paths resolve ".." segments and symbolic links. Path.startsWith compares whole
		// name elements, so "/out2/x" is not accepted as lying inside "/out".
		File base = new File(destinationFolder + File.separator).getCanonicalFile();
		File target = new File(destinationFolder + File.separator + entryName).getCanonicalFile();
		if (!target.toPath().startsWith(base.toPath())) {
			// Because this exception is thrown mid-loop, entries extracted before the offending
			// one stay on disk.
			throw new IOException("Entry is outside of the destination folder: " + entryName);
		}
	}

	/**
	 * Retrieve file content from jar
	 * 
	 * @param jarFile 	jar file
	 * @param entryName name of the entry in the jar
	 * @return byte array from jar file
	 * @throws IOException
	 */
	private static byte[] getFileAsBytes(JarFile jarFile, String entryName) throws IOException {
		JarEntry jarEntry = jarFile.getJarEntry(entryName);
		InputStream stream = jarFile.getInputStream(jarEntry);
		byte[] buff = IOUtils.toByteArray(stream);
		return buff;
	}
	
	/**
	 * Add default manifest
	 * 
	 * @return default manifest file
	 */
	private static Manifest addDefaultManifest(){
		Manifest manifest = new Manifest();
		// Add manifest attributes
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		return manifest;
	}

}
