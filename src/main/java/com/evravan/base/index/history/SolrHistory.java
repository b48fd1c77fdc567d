package com.evravan.base.index.history;

import com.evravan.appplatform.json.JSONUtils;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.base.cache.Cache;
import com.evravan.base.cache.CacheUtils;
import com.evravan.base.exception.BaseException;
import com.evravan.base.index.DataIndexer;
import com.evravan.base.util.EvravanReflection;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.common.SolrInputDocument;

/**
 * Every call stores a new history document, because the Solr id is generated fresh each time.
 * Indexing one object twice adds two documents instead of replacing one.
 */
public final class SolrHistory extends DataIndexer {
	/* (non-Javadoc)
	 * @see com.evravan.base.index.DataIndexer#indexData(java.lang.Object)
	 */
	@Override
	public void indexData(Object object) {
		ProfileVO profileVO = null;
		String GUID = null;
		int userId = 0;
		int orgId = 0;
		String entityName = null;
		String pk1 = null;
		String pk2 = null;
		String entityData = null;
		SolrClient client = null;
		Cache cache = null;
		try {
			// The object must have loggedUserId and orgId getters that return int. Together they
			// select the org cache and the user's profile.
			userId = (int) EvravanReflection.executeGetterMethod(object, "loggedUserId");
			orgId = (int) EvravanReflection.executeGetterMethod(object, "orgId");
			cache = CacheUtils.getBaseCache(orgId, false);
			profileVO = (ProfileVO) cache.retrieve("PROFILE-" + userId);
			entityData = new JSONUtils(profileVO).objectToJson(object);
			UUID uuid = UUID.randomUUID();
			// The UUID's two halves are folded into one long, so the id keeps 64 of its random bits.
			long idBits = uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
			// Radix 36 writes the long, read unsigned, with the digits 0-9 and a-z, so the id is
			// shorter than its decimal form.
			GUID = Long.toUnsignedString(idBits, 36);
			Class<?> clazz = object.getClass();
			// For classes without @Entity, entity_name is sent as null.
			if (clazz.isAnnotationPresent(Entity.class)) {
				Table table = clazz.getAnnotation(Table.class);
				// Without @Table the table is named after the entity: @Entity's name, else the class's
				// simple name.
				String name = clazz.getAnnotation(Entity.class).name();
				entityName = table != null ? table.name() : name.isEmpty() ? clazz.getSimpleName() : name;
			}
			Field[] fieldArr =  clazz.getDeclaredFields();
			for(Field field : fieldArr) {
				// The first declared field with @Id is the primary key; pk1 stays null without one.
				// pk2 is never assigned, so it is always sent as null.
				if(field.isAnnotationPresent(Id.class)){
					int id = (int) EvravanReflection.executeGetterMethod(object, field);
					pk1 = String.valueOf(id);
					break;
				}
			}
			client = new HttpSolrClient(getClientURL());
			SolrInputDocument document = new SolrInputDocument();
			document.setField("id", GUID);
			document.setField("entity_name", entityName);
			document.setField("pk1", pk1);
			document.setField("pk2", pk2);
			document.setField("entity_data", entityData);
			client.add(document);
			client.commit();
		} catch (SecurityException | NoSuchFieldException | SolrServerException | IOException | BaseException exe) {
			// Failures are printed, not thrown, so the caller gets no sign that indexing failed.
			exe.printStackTrace();
		} finally {
			try {
				if (client != null)
					client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The client is closed first, and the cache only if it was obtained.
			if (cache != null)
				cache.close();
		}
	}
}
