package com.evravan.base.file;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.evravan.base.file.manager.FileManager;

/**
 * Walks a loaded FileManager as callers do (hasNext, then next) and copies each row.
 */
public final class Rows {

	public static List<Map<String, Object>> read(FileManager manager) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		while (manager.hasNext())
			rows.add(new LinkedHashMap<>(manager.next()));
		return rows;
	}
}
