package com.evravan.base.index;

import com.evravan.base.exception.BaseException;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Null implementation of <code>Indexer</code>. Mainly used for testing, but
 * when you want to seperate indexing logic from the rest, you can use this
 *
 */
public final class VoidIndexer implements Indexer {

	@Override
	public void indexData(Object object) {
		//NOP
	}

	@Override
	public JsonObject queryData(String mainQuery, String[] filterQuery) {
		// NOP
		return null;
	}

	@Override
	public JsonObject queryData(String mainQuery, String[] filterQuery, int startIndex, int rows) {
		// NOP
		return null;
	}

	@Override
	public JsonObject queryData(String mainQuery, String[] filterQuery, int startIndex, int rows, String... fields) {
		// NOP
		return null;
	}

	@Override
	public Map<String, Object> queryDataAsMap(String GUID) throws BaseException {
		//NOP
		return null;
	}

}
