package com.evravan.base.index;

import com.evravan.base.exception.BaseException;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * This is to index any data and have an easier search mechanism. This acts as
 * a base for all Indexing related operations
 *
 */
public interface Indexer {

	/**
	 * Adds data to index and saves the existing index
	 *
	 * @throws BaseException
	 */
	void indexData(Object object) throws BaseException;

	/**
	 * Queries the indexed content with main query
	 * 
	 * @param mainQuery
	 *            - The query data to be fetched
	 * @return - the matching records as a JsonObject
	 */
	JsonObject queryData(String mainQuery, String[] filterQuery) throws BaseException;

	/**
	 * Queries the indexed content with main query, start index and number of rows.
	 * 
	 * @param mainQuery
	 *            - The query data to be fetched
	 * @param startIndex
	 *            - index from which rows to be fetched.
	 * @param rows
	 *            - number of rows to be fetched.
	 * @return the matching records as a JsonObject. Please note this
	 *         will vary and depends upon the implementor
	 */

	JsonObject queryData(String mainQuery, String[] filterQuery, int startIndex, int rows) throws BaseException;

	/**
	 * Queries the indexed content with main query, start 
	 * index and number of rows, fields.
	 * 
	 * @param mainQuery
	 *            - The query data to be fetched
	 * @param startIndex
	 *            - index from which rows to be fetched.
	 * @param rows
	 *            - number of rows to be fetched.
	 * @param fields
	 * 			  - fields to fetched
	 * @return the matching records as a JsonObject. Please note this
	 *         will vary and depends upon the implementor
	 */
	JsonObject queryData(String mainQuery, String[] filterQuery, int startIndex, int rows, String... fields) throws BaseException;

	/**
	 * Retrieves details of the data based on the GUID
	 *
	 * @param GUID
	 *            - The data that need to be fetched
	 * @return - map
	 */

	Map<String, Object> queryDataAsMap(String GUID) throws BaseException;

}
