/*
 * Integer codes 1 to 6 naming the kinds of cell value found in XLSX sheet XML.
 */
package com.evravan.base.file.reader;

public final class XSSFDataType {

    public static final int BOOL = 1;
    public static final int ERROR = 2;
    public static final int FORMULA = 3;
    public static final int INLINESTR = 4;
    public static final int SSTINDEX = 5;
    public static final int NUMBER = 6;
}
