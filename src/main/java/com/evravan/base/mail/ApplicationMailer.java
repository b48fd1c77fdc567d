/*
 * Concrete mailer whose overrides each store their argument in the matching protected field of
 * AbstractMailer, with no copy or check, for that class's send and index methods to read.
 */
package com.evravan.base.mail;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.mail.EmailAttachment;

/**
 * The class is used to set mail attributes.
 * 
 */

public final class ApplicationMailer extends AbstractMailer {

	/**
	 * The domain map is kept for every later send, which reads HOST, PORT and the login and
	 * security settings from it.
	 */
	public ApplicationMailer(Map<String, String> mailDomainMap) {
		super(mailDomainMap);
	}

	@Override
	public void setSubject(String subject) {
		this.subject = subject;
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
	public void setImageUrl(URL[] url) {
		this.imageUrl = url;
	}

	@Override
	public void setImageDir(File file) {
		this.imageDir = file;
	}

	/**
	 * A null or empty address here makes the send methods fall back to the map's USERNAME as the
	 * sender.
	 */
	@Override
	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}
	@Override
	public void setToAddress(String[] toAddress) {
		this.toAddress = toAddress;
	}

	@Override
	public void setCcAddress(String[] ccAddress) {
		this.ccAddress = ccAddress;
	}

	@Override
	public void setBccAddress(String[] bccAddress) {
		this.bccAddress = bccAddress;
	}

	@Override
	public void setAttachment(List<EmailAttachment> attach) {
		this.attachments = attach;
	}

	@Override
	public void setDataSourceMap(Map<String, ByteArrayDataSource> data) {
		this.dataSourceMap = data;
	}

	@Override
	public void setIndex(boolean index) {
		this.index = index;
	}
}
