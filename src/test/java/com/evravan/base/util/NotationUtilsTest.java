/*
 * Pins the names NotationUtils derives from display names, database names and numeric ids. Class
 * names come out in upper camel case and property names in lower camel case. Table, column, id and
 * sequence names come out in upper snake case, and numbered tables get a PFM_ prefix. getTableName
 * keeps the module in lower case, while getSharingTableName upper-cases it and adds _S.
 */
package com.evravan.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NotationUtilsTest {

	@Test
	public void javaAndDatabaseNames() {
		assertEquals("SalesOrder", NotationUtils.changeClassName("sales order"));
		assertEquals("SalesOrder", NotationUtils.getClassName("Sales Order"));
		assertEquals("orderLineId", NotationUtils.changePropertyName("ORDER_LINE_ID"));
		assertEquals("getOrderLineId", NotationUtils.getterMethodName("orderLineId"));
		assertEquals("setOrderLineId", NotationUtils.setterMethodName("orderLineId"));
		assertEquals("PFM_crm_12", NotationUtils.getTableName(12, "crm"));
		assertEquals("SALES_ORDER", NotationUtils.getTableName("Sales Order"));
		assertEquals("PFM_CRM_12_S", NotationUtils.getSharingTableName(12, "crm"));
		assertEquals("PFM_12_ID", NotationUtils.getIdName(12));
		assertEquals("PFM_12_ID_SEQ", NotationUtils.getSequenceName(12));
		// An id property is the camel-cased table name followed by Id: ORDER_LINE gives
		// orderLineId.
		assertEquals("orderLineId", NotationUtils.getIdPropertyName("ORDER_LINE"));
		assertEquals("INVOICE_NO", NotationUtils.getColumnName("Invoice No"));
		assertEquals("SALES_ORDER_INVOICE_NO_SEQ", NotationUtils.getAutoNumberName("Invoice No", "Sales Order"));
	}
}
