package com.evravan.base.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a folder of jars, one jar or a URL array into a URLClassLoader.
 */
public final class ExternalClassLoader {
	
	private File file=null;
	private URL[] urls=null;
	/**
	 * The constructor receives the folder's name as parameter.
	 * 
	 * @param fileFolder
	 */
	public ExternalClassLoader(String fileFolder) throws IOException{
		this.file = new File(fileFolder);
		File[] files = file.listFiles();
		List<URL> fileList= new ArrayList<URL>();
		for(File file:files){
			// Only direct children whose names end in ".jar" (case-sensitive) are added;
			// subfolders are not searched.
			if(file.getName().endsWith(".jar")){
				fileList.add(file.toURI().toURL());
			}
		}
		// With no jar in the folder, urls is empty and the loader finds only its parent's classes.
		this.urls = new URL[fileList.size()];
		fileList.toArray(this.urls);
	}
	
	/**
	 * The constructor receives the file as parameter.
	 * 
	 * @param file
	 */
	public ExternalClassLoader(File file) throws IOException{
		this.file = file;
		this.urls = new URL[] {this.file.toURI().toURL()};
	}
	
	/**
	 * The constructor receives the set of urls as parameter.
	 * 
	 * @param urls
	 */
	public ExternalClassLoader(URL[] urls) throws IOException{
		this.urls = urls;
	}
	/**
	 * This method creates the class loader from the jar file.
	 * 
	 * @return URLClassLoader
	 */
	public ClassLoader getClassLoader() throws ClassNotFoundException{
		// The parent is this class's loader, and parent-first delegation means a class visible
		// there wins over a copy inside the jars.
		return new URLClassLoader(urls,ExternalClassLoader.class.getClassLoader());
	}
}
