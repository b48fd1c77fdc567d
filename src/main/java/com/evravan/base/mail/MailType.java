/*
 * Selects which send method BulkMailer.run uses for a batch.
 */
package com.evravan.base.mail;

public enum MailType {
	SIMPLE, HTML, IMAGE
}
