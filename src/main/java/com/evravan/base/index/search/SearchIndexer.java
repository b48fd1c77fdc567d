/*
 * Indexes a persistence entity in Solr as one document keyed by the value of the entity's GUID
 * getter, holding its table name, its primary key and each top-level JSON property as a lowercase
 * string field ending in _s. The object's loggedUserId and orgId getters select the cached profile
 * that drives JSON serialization. The cache and the Solr client are closed in finally, and Solr or
 * I/O failures are rethrown as BaseException.
 */
package com.evravan.base.index.search;

import com.evravan.appplatform.json.JSONUtils;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.base.cache.Cache;
import com.evravan.base.cache.CacheUtils;
import com.evravan.base.exception.BaseException;
import com.evravan.base.index.DataIndexer;
import com.evravan.base.util.EvravanReflection;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.common.SolrInputDocument;

public final class SearchIndexer extends DataIndexer {
	/* (non-Javadoc)
	 * @see com.evravan.base.index.DataIndexer#indexData(java.lang.Object)
	 */
	@Override
	public void indexData(Object object) throws BaseException {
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
			userId = (int) EvravanReflection.executeGetterMethod(object, "loggedUserId");
			orgId = (int) EvravanReflection.executeGetterMethod(object, "orgId");
			cache = CacheUtils.getBaseCache(orgId, false);
			profileVO = (ProfileVO) cache.retrieve("PROFILE-" + userId);
			// Grouping is switched off on the retrieved profile before that profile configures
			// JSONUtils.
			profileVO.setGroupingUsed(false);
			entityData = new JSONUtils(profileVO).objectToJson(object);			
			GUID = (String) EvravanReflection.executeGetterMethod(object, "GUID");
			Class<?> clazz = object.getClass();
			if (clazz.isAnnotationPresent(Entity.class)) {
				Table table = clazz.getAnnotation(Table.class);
				// Without @Table the table is named after the entity: @Entity's name, else the class's
				// simple name.
				String name = clazz.getAnnotation(Entity.class).name();
				entityName = table != null ? table.name() : name.isEmpty() ? clazz.getSimpleName() : name;
			}
			Field[] fieldArr =  clazz.getDeclaredFields();
			for(Field field : fieldArr) {
				// the first declared field with @Id is the primary key
				if(field.isAnnotationPresent(Id.class)){
					int id = (int) EvravanReflection.executeGetterMethod(object, field);
					// pk1 stays null when no declared field has @Id, and inherited fields are not
					// searched because getDeclaredFields is used.
					pk1 = String.valueOf(id);
					break;
				}
			}
			client = new HttpSolrClient(getClientURL());
			SolrInputDocument document = new SolrInputDocument();
			document.setField("id", GUID);
			document.setField("entity_name", entityName);
			document.setField("pk1", pk1);
			// pk2 is never assigned, so it is always sent as null.
			document.setField("pk2", pk2);
			JsonParser parser = new JsonParser();
			// The cast assumes the entity serializes to a JSON object, not to an array or a
			// primitive.
			JsonObject jsObj = (JsonObject) parser.parse(entityData);
			Set<Map.Entry<String, JsonElement>> set = jsObj.entrySet();
	        for(Map.Entry<String, JsonElement> entry : set) {
	        	// Each property name is lowercased and given the suffix _s, so "orgName" becomes
	        	// "orgname_s". getAsString needs a primitive value, so a nested object or a JSON
	        	// null throws here.
	        	document.setField(entry.getKey().toLowerCase()+"_s", entry.getValue().getAsString());
	        }
			client.add(document);
			client.commit();
		} catch (SecurityException | NoSuchFieldException | SolrServerException | IOException exe) {
			throw new BaseException(exe);
		} finally {
			try {
				if (client != null)
					client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (cache != null)
				cache.close();
		}
	}

}
