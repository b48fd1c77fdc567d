/*
 * Tests the Solr indexers against a running Solr. SearchIndexer and SolrHistory index entities and
 * read them back, and queryData gives totals, pages and chosen fields. MailSearchIndexer takes raw
 * documents, VoidIndexer stores nothing, and DynamicSessionFactory.commitIndexed indexes into the
 * core the configured searcher reads. Setup points the organization's cache at Redis and puts a
 * US-locale profile for USER there. Document ids carry a per-run token, so runs against the same
 * Solr cores do not see each other's documents.
 */
package com.evravan.base.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.net.ServerSocket;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.apache.solr.common.SolrInputDocument;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.base.TestDatabase;
import com.evravan.base.cache.CacheUtils;
import com.evravan.base.db.DynamicSessionFactory;
import com.evravan.base.exception.BaseException;
import com.evravan.base.index.history.SolrHistory;
import com.evravan.base.index.search.MailSearchIndexer;
import com.evravan.base.index.search.SearchIndexer;
import com.evravan.base.util.SpringBeanUtils;
import com.google.gson.JsonObject;

/**
 * The indexers against the Solr that run-tests.sh starts (127.0.0.1, -Dsolr.port or 8983). The
 * entities' organization caches on Redis, where the user's profile is kept.
 */
public class IndexersTest {

	private static final int ORG = TestDatabase.MARIADB_ORG;
	public static final int USER = 42;
	/**
	 * Eight characters of a random UUID, mixed into the guids and queries of a run.
	 */
	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);

	@BeforeClass
	public static void createNode() throws Exception {
		TestDatabase.create();
		TestDatabase.mariadb("INSERT INTO pfm_org_cache_info VALUES (1, 'REDIS', '127.0.0.1', 6379, 2, 10, NULL)",
				"DROP TABLE IF EXISTS solr_item", SolrItem.CREATE_TABLE);
		ProfileVO profile = new ProfileVO();
		profile.setUserLocale(Locale.US);
		CacheUtils.getBaseCache(ORG).put("PROFILE-" + USER, profile);
	}

	/**
	 * Sets host, port and core; the port is the solr.port system property, or 8983 when that is
	 * unset.
	 */
	private static <T extends DataIndexer> T indexer(T indexer, String core) {
		indexer.setHostName("127.0.0.1");
		indexer.setPortNumber(Integer.getInteger("solr.port", 8983));
		indexer.setCoreName(core);
		return indexer;
	}

	@Test
	public void searchIndexerAndHistoryIndexEntities() throws Exception {
		SearchIndexer searcher = indexer(new SearchIndexer(), "search");
		searcher.indexData(new SolrItem(7, "Blue Bolt", "item-" + RUN, ORG, USER));
		Map<String, Object> document = searcher.queryDataAsMap("item-" + RUN);
		// entity_name comes from the entity's table and pk1 holds the key as text, while name and
		// price come back as name_s and price_s.
		assertEquals("solr_item", document.get("entity_name"));
		assertEquals("7", document.get("pk1"));
		assertEquals("Blue Bolt", document.get("name_s"));
		assertEquals("1234.5", document.get("price_s"));

		SolrHistory history = indexer(new SolrHistory(), "history");
		history.indexData(new SolrItem(7, "Blue Bolt", "item-" + RUN, ORG, USER));
		// Matching RUN in entity_data finds this run's one version, so the total is 1.
		JsonObject versions = history.queryData("entity_data:" + RUN, null);
		assertEquals(1, versions.get("Total Records").getAsLong());
		assertEquals("7", versions.getAsJsonArray("Result").get(0).getAsJsonObject().get("pk1").getAsString());
	}

	/**
	 * An entity without @Table
	 */
	@Entity
	public static class Washer {
		@Id
		private int washerId = 5;
		private String guid;

		public Washer(String guid) {
			this.guid = guid;
		}

		public int getWasherId() { return washerId; }
		public String getGUID() { return guid; }
		public int getOrgId() { return ORG; }
		public int getLoggedUserId() { return USER; }
	}

	@Test
	public void anEntityWithoutATableIsIndexedUnderItsName() throws Exception {
		String token = UUID.randomUUID().toString().substring(0, 8);
		SearchIndexer searcher = indexer(new SearchIndexer(), "search");
		searcher.indexData(new Washer("washer-" + token));
		// With no table, the entity name is the simple class name.
		assertEquals("Washer", searcher.queryDataAsMap("washer-" + token).get("entity_name"));
		SolrHistory history = indexer(new SolrHistory(), "history");
		history.indexData(new Washer("washer-" + token));
		JsonObject versions = history.queryData("entity_data:" + token, null);
		assertEquals("Washer", versions.getAsJsonArray("Result").get(0).getAsJsonObject().get("entity_name").getAsString());
	}

	@Test
	public void aQueryToAServerThatIsNotThereFails() throws Exception {
		int port;
		// The port is free once the socket closes, so nothing answers there.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		SearchIndexer searcher = indexer(new SearchIndexer(), "search");
		searcher.setPortNumber(port);
		Indexer indexer = searcher;
		try {
			// Called through the Indexer interface; an unreachable server must throw BaseException
			// rather than return an empty result.
			indexer.queryData("*:*", null);
			fail("no Solr answered, yet the query passed as empty");
		} catch (BaseException expected) {
			// nothing listens on the port
		}
	}

	@Test
	public void queriesGiveTotalsAndResults() throws Exception {
		SearchIndexer searcher = indexer(new SearchIndexer(), "search");
		for (int i = 1; i <= 3; i++)
			searcher.indexData(new SolrItem(i, "Red Nut", "query-" + RUN + "-" + i, ORG, USER));
		String[] filter = { "name_s:Red Nut", "guid_s:query-" + RUN + "*" };
		JsonObject all = searcher.queryData(null, filter);
		assertEquals(3, all.get("Total Records").getAsLong());
		// Only pk1 2 and 3 match, so the total is 2, while the page of size 1 holds one result.
		JsonObject page = searcher.queryData("pk1:[2 TO 3]", filter, 1, 1);
		assertEquals(2, page.get("Total Records").getAsLong());
		assertEquals(1, page.getAsJsonArray("Result").size());
		// Asking only for id and pk1 leaves name_s out, yet guId is present with the item's guid.
		JsonObject first = searcher.queryData("pk1:1", filter, 0, 10, "id", "pk1").getAsJsonArray("Result").get(0)
				.getAsJsonObject();
		assertEquals("query-" + RUN + "-1", first.get("guId").getAsString());
		assertNull(first.get("name_s"));
		// A query with no match gives null, not an empty result.
		assertNull(searcher.queryData("pk1:99", filter));
	}

	@Test
	public void mailSearcherIndexesDocumentsAndVoidIndexerNothing() throws Exception {
		MailSearchIndexer mailSearcher = indexer(new MailSearchIndexer(), "mail");
		SolrInputDocument mail = new SolrInputDocument();
		mail.addField("id", "mail-" + RUN);
		mail.addField("from", "ops@corp.example");
		mail.addField("subject", "Stock report " + RUN);
		mailSearcher.indexData(mail);
		assertEquals("ops@corp.example", mailSearcher.queryDataAsMap("mail-" + RUN).get("from"));
		VoidIndexer none = new VoidIndexer();
		// VoidIndexer takes the document and keeps nothing; its query returns null.
		none.indexData(mail);
		assertNull(none.queryData("*:*", null));
	}

	@Test
	public void configuredIndexersAndTheIndexedCommit() throws Exception {
		SearchIndexer searcher = (SearchIndexer) SpringBeanUtils.getInstance("base-beans-config.xml", "searcher");
		assertEquals("search", searcher.getCoreName());
		assertEquals("mail", ((DataIndexer) SpringBeanUtils.getInstance("base-beans-config.xml", "mailSearcher")).getCoreName());

		// commitIndexed makes the entity searchable through the configured searcher's core.
		DynamicSessionFactory.commitIndexed(new SolrItem(11, "Green Washer", "commit-" + RUN, ORG, USER));
		assertEquals("Green Washer", searcher.queryDataAsMap("commit-" + RUN).get("name_s"));
	}
}
