/*
 * Sends one batch of mail on its own thread. The setters fill fields it inherits from
 * AbstractBulkMailer, and run picks the send method by mail type. Whatever the outcome, run ends
 * by asking the pool to add a newly built mailer, which lets BulkMailProcessor take mailers for
 * later batches; the finished instance is not put back.
 */
package com.evravan.base.mail;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.util.ByteArrayDataSource;

/**
 * Bulk sending Mailer class that sends mails to all the addresses in the
 * given recipient list.
 */
public class BulkMailer extends AbstractBulkMailer implements Runnable {

	/**
	 * SIMPLE unless set; a null value makes run throw NullPointerException before any send, though
	 * finally still adds the replacement mailer.
	 */
	private MailType mailType = MailType.SIMPLE;

	public BulkMailer(Properties configProperties) {
		super(configProperties);
	}

	@Override
	public void setRecipientList(List<String> recipientList) {
		this.recipientList = recipientList;
	}

	@Override
	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setMailType(MailType mailType) {
		this.mailType = mailType;
	}

	@Override
	public void setIndex(boolean index) {
		this.index = index;
	}

	@Override
	public void run() {
		// Messaging failures are only printed, so the caller is not told that a batch failed.
		try {
			if (mailType.equals(MailType.SIMPLE)) {
				sendBulkMessage();
			} else if (mailType.equals(MailType.HTML)) {
				sendBulkHtmlMessages();
			} else if (mailType.equals(MailType.IMAGE)) {
				sendBulkImageMessages();
			}
		} catch (MessagingException e) {
			e.printStackTrace();
		} finally {
			try {
				// Release sits in finally so the pool regains a mailer even when sending throws.
				BulkMailThreadPool.getInstance().releaseBulkMailThread();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void setHtmlMessage(String htmlMessage) {
		this.htmlMessage = htmlMessage;
	}

	@Override
	public void setImageUrl(URL[] imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public void setDataSourceMap(Map<String, ByteArrayDataSource> dataSourceMap) {
		this.dataSourceMap = dataSourceMap;
	}
}
