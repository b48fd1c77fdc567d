/*
 * The four file formats that FileManagerFactory can build a manager for.
 */
package com.evravan.base.file.manager;

public enum FileType{
	XLS,XLSX,CSV,XML
}
