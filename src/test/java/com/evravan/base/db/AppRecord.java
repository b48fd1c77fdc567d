/*
 * A Hibernate entity on table app_record whose App* properties are each bound by @Type to a user
 * type class. This lets the tests save and load every value type. CREATE_TABLE gives the same
 * schema on MariaDB and PostgreSQL.
 */
package com.evravan.base.db;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

import com.evravan.base.type.AppCurrency;
import com.evravan.base.type.AppDate;
import com.evravan.base.type.AppDecimal;
import com.evravan.base.type.AppNumber;
import com.evravan.base.type.AppTimestamp;

/**
 * A test entity (table app_record, see CREATE_TABLE) with a property of each type/ user type.
 */
@Entity
@Table(name = "app_record")
public class AppRecord {

	public static final String CREATE_TABLE = "CREATE TABLE app_record (id INT PRIMARY KEY, name VARCHAR(50), "
			+ "price DOUBLE PRECISION, rate DOUBLE PRECISION, quantity BIGINT, day BIGINT, stamp BIGINT)";

	@Id
	private int id;
	private String name;
	/**
	 * Each user type is named by its class name, which is resolved only when the mapping is built.
	 */
	@Type(type = "com.evravan.base.type.AppCurrencyType")
	private AppCurrency price;
	@Type(type = "com.evravan.base.type.AppDecimalType")
	private AppDecimal rate;
	@Type(type = "com.evravan.base.type.AppNumberType")
	private AppNumber quantity;
	@Type(type = "com.evravan.base.type.AppDateType")
	private AppDate day;
	@Type(type = "com.evravan.base.type.AppTimestampType")
	private AppTimestamp stamp;

	/**
	 * Hibernate needs this no-argument constructor to build the instances it loads.
	 */
	public AppRecord() {
	}

	public AppRecord(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() { return id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public AppCurrency getPrice() { return price; }
	public void setPrice(AppCurrency price) { this.price = price; }
	public AppDecimal getRate() { return rate; }
	public void setRate(AppDecimal rate) { this.rate = rate; }
	public AppNumber getQuantity() { return quantity; }
	public void setQuantity(AppNumber quantity) { this.quantity = quantity; }
	public AppDate getDay() { return day; }
	public void setDay(AppDate day) { this.day = day; }
	public AppTimestamp getStamp() { return stamp; }
	public void setStamp(AppTimestamp stamp) { this.stamp = stamp; }
}
