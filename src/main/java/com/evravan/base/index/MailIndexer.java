package com.evravan.base.index;

import com.evravan.base.exception.BaseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;

public abstract class MailIndexer implements Indexer{
	protected String hostName;

	protected boolean SSLEnabled = false;

	protected int portNumber;

	protected String coreName;

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public boolean isSSLEnabled() {
		return SSLEnabled;
	}

	public void setSSLEnabled(boolean SSLEnabled) {
		this.SSLEnabled = SSLEnabled;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public String getCoreName() {
		return coreName;
	}

	public void setCoreName(String coreName) {
		this.coreName = coreName;
	}

	/**
	 * Adds data to index and saves the existing index
	 */
	@Override
	public abstract void indexData(Object data);

	/**
	 * Queries the indexed content using Apache Solr with main query
	 * 
	 * @param mainQuery
	 *            - The query data to be fetched
	 * @return - the matching records as a JsonObject
	 */

	@Override
	public JsonObject queryData(String mainQuery, String[] filterQuery) throws BaseException {
		return queryData(mainQuery, filterQuery, 0, 500);
	}

	/**
	 * Queries the indexed content using Apache Solr with main query, start index and number of rows.
	 * 
	 * @param mainQuery
	 *            - The query data to be fetched
	 * @param startIndex
	 *            - index from which rows to be fetched.
	 * @param rows
	 *            - number of rows to be fetched.
	 * @return the matching records as a JsonObject
	 */
	@Override
	public JsonObject queryData(String mainQuery, String[] filterQuery,  int startIndex, int rows) throws BaseException {
		String[] fields = null;
		return queryData(mainQuery, filterQuery, startIndex, rows, fields);
	}

	/**
	 * Queries the indexed content using Apache Solr with main query, start 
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
	 * @return the matching records as a JsonObject, or null if nothing was found
	 */
	@Override
	public JsonObject queryData(String mainQuery, String[] filterQuery,  int startIndex,
			int rows, String... fields) throws BaseException {
		SolrClient client = null;
		QueryResponse response = null;
		SolrDocumentList results = null;
		JsonObject jsonObject = null;
		try {
			/** Starting the client to connect to port **/
			client = new HttpSolrClient(getClientURL());

			/** Setting up the query and all relevant data **/
			SolrQuery query = new SolrQuery();

			if (mainQuery != null && !mainQuery.trim().equals("")) {

				mainQuery = mainQuery.trim();
				mainQuery = mainQuery.replace(" ", "\\ ");

				/** Setting up the main query **/
				query.setQuery(mainQuery);
			}

			/** Setting up the filter queries **/
			if (filterQuery != null) {
				for (int i = 0; i < filterQuery.length; i++) {
					filterQuery[i] = filterQuery[i].trim().replace(" ", "\\ ");
					filterQuery[i] = filterQuery[i].trim();
				}
				query.setFilterQueries(filterQuery);
			}

			/** Setting the relevant fields to be returned from the query **/
			if (fields != null) {
				query.setFields(fields);
			}

			/** Setting the range of records to be returned **/
			query.setStart(startIndex);
			query.setRows(rows);

			/** Getting the response **/
			response = client.query(query);
			results = response.getResults();

			/** Preparing the results **/
			if (results != null && results.getNumFound() > 0) {
				jsonObject = processSolrDocumentList(results, results.getNumFound());
			} else {
				jsonObject = null;
			}
		} catch (SolrServerException | IOException e) {
			throw new BaseException(e);
		} finally {
			try {
				if (client != null) {
					client.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	/**
	 * To process the SolrDocumentList & wrap it into JsonObject.
	 * 
	 * @param results
	 *            SolrDocumentList that should be transformed to JsonObject.
	 * @param totalRecords
	 *            Total number of records that matched the query.
	 * @return JsonObject object that contains the results from SolrDocumentList.
	 */

	private JsonObject processSolrDocumentList(SolrDocumentList results, long totalRecords) {
		JsonObject jsObj = null;
		// To check whether the solr document has any value in it or not.
		if (results != null && results.size() > 0) {
			jsObj = new JsonObject();
			JsonArray jsArr = new JsonArray();
			ObjectMapper objMapper = new ObjectMapper();
			try {
				for (SolrDocument solrDocument : results) {
					jsArr.add(new JsonPrimitive(objMapper.writeValueAsString(solrDocument)));
				}
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
			jsObj.add("Total Records", new JsonPrimitive(totalRecords));
			jsObj.add("Result", jsArr);
		} else {
			jsObj = new JsonObject();
		}
		return jsObj;
	}

	protected String getClientURL() {
		String clientURL = "http://";
		if (SSLEnabled) {
			clientURL = "https://";
		}
		clientURL = clientURL + getHostName() + ":" + getPortNumber() + "/solr/" + getCoreName();
		System.out.println(clientURL);
		return clientURL;
	}

}
