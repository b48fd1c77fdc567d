package com.evravan.base.db;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A test entity (table one_off_record) for factories built for given annotated classes.
 */
@Entity
@Table(name = "one_off_record")
public class OneOffRecord {

	public static final String CREATE_TABLE = "CREATE TABLE one_off_record (id INT PRIMARY KEY, name VARCHAR(50))";

	@Id
	private int id;
	private String name;

	public OneOffRecord() {
	}

	public OneOffRecord(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() { return id; }
	public String getName() { return name; }
}
