/*
 * Maps a solr_item row to a JPA entity. The constructor fills name, itemId, guid and orgId from
 * its arguments and always sets price to 1234.5. loggedUserId is held only in memory.
 */
package com.evravan.base.index;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A test entity for the indexers (table solr_item, see CREATE_TABLE). Its @Id is not its first
 * field.
 */
@Entity
@Table(name = "solr_item")
public class SolrItem {

	/**
	 * Columns follow the field order, so itemId, the primary key, is the second column and not the
	 * first. The table has no column for loggedUserId.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE solr_item (name VARCHAR(50), itemId INT PRIMARY KEY, "
			+ "guid VARCHAR(50), orgId INT, price DOUBLE)";

	private String name;
	@Id
	private int itemId;
	private String guid;
	private int orgId;
	private double price;
	@Transient
	private int loggedUserId;

	public SolrItem() {
	}

	public SolrItem(int itemId, String name, String guid, int orgId, int loggedUserId) {
		this.itemId = itemId;
		this.name = name;
		this.guid = guid;
		this.orgId = orgId;
		this.loggedUserId = loggedUserId;
		this.price = 1234.5;
	}

	public String getName() { return name; }
	public int getItemId() { return itemId; }
	public String getGUID() { return guid; }
	public int getOrgId() { return orgId; }
	public int getLoggedUserId() { return loggedUserId; }
	public void setLoggedUserId(int loggedUserId) { this.loggedUserId = loggedUserId; }
}
