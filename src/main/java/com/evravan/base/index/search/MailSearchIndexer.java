/*
 * Sends a Solr input document that is already built to the Solr server at getClientURL() and
 * commits it, wrapping Solr and I/O failures in BaseException.
 */
package com.evravan.base.index.search;

import com.evravan.base.exception.BaseException;
import com.evravan.base.index.DataIndexer;

import java.io.IOException;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.common.SolrInputDocument;

public final class MailSearchIndexer extends DataIndexer {
	/* (non-Javadoc)
	 * @see com.evravan.base.index.DataIndexer#indexData(java.lang.Object)
	 */
	@Override
	public void indexData(Object object) throws BaseException {
		// The argument must already be a SolrInputDocument, because any other type fails this cast
		// before a connection is opened.
		SolrInputDocument document = (SolrInputDocument) object;		
		SolrClient client = null;
		try {
			client = new HttpSolrClient(getClientURL());
			client.add(document);
			client.commit();
		} catch (SolrServerException | IOException e) {
			throw new BaseException(e);
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}

}
