/*
 * Splits a recipient list into fixed-size batches and hands each batch to a pooled BulkMailer
 * running on its own thread, and can also index the mail's content for search. Callers set the
 * mail fields, attachments and inline images through the setters, then start this thread. run
 * builds the batches from fullAddressList and loops until every batch has been given a mailer from
 * the BulkMailThreadPool singleton. The batch size is read from the pool's shared mail
 * configuration at construction. indexMail works from the same fields and does not depend on run.
 */
package com.evravan.base.mail;

import com.evravan.base.exception.BaseException;
import com.evravan.base.index.Indexer;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.base.util.StringUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.mail.EmailException;
import org.apache.solr.common.SolrInputDocument;

public final class BulkMailProcessor extends Thread {
	private String subject;
	private String message;
	private String htmlMessage;
	private MailType mailType = MailType.SIMPLE;
	private String fromAddress;
	private List<String> fullAddressList;
	/**
	 * Default batch size; the constructor always overwrites it with mails.count.perthread or
	 * throws, so this value never reaches generateBatchList.
	 */
	private int mailsPerThread = 50;
	/**
	 * Read only by indexMail; these images are not passed to the mailers.
	 */
	private URL[] imageUrl;
	/**
	 * Created by the first attachment, so it stays null when there are none; the same reference is
	 * handed to every BulkMailer that takes a batch.
	 */
	private HashMap<String, ByteArrayDataSource> multiPartMap = null;
	/**
	 * Built the same way as the attachment map, keyed by file name, and also shared by reference
	 * with every mailer.
	 */
	private HashMap<String, String> imagesMap = null;

	public BulkMailProcessor() {
		// A missing key fails with NumberFormatException.
		mailsPerThread = Integer.parseInt(String.valueOf(BulkMailThreadPool.getInstance().getMailConfig().getProperty("mails.count.perthread")).trim());
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getHtmlMessage() {
		return htmlMessage;
	}

	public void setHtmlMessage(String htmlMessage) {
		this.htmlMessage = htmlMessage;
	}

	public MailType getMailType() {
		return mailType;
	}

	public void setMailType(MailType mailType) {
		this.mailType = mailType;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public List<String> getFullAddressList() {
		return fullAddressList;
	}

	public void setFullAddressList(List<String> fullAddressList) {
		this.fullAddressList = fullAddressList;
	}

	public void setMultipartAttachment(String fileName, ByteArrayDataSource content) {
		if (multiPartMap == null) {
			multiPartMap = new HashMap<String, ByteArrayDataSource>();
		}
		// A repeated file name replaces the earlier attachment.
		multiPartMap.put(fileName, content);
	}

	public URL[] getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(URL[] imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Use this method to set inline image to the mail.
	 */
	public void setInlineImage(String fileName, String file) {
		if (imagesMap == null) {
			imagesMap = new HashMap<String, String>();
		}
		imagesMap.put(fileName, file);
	}

	@Override
	public void run() {
		processBulkMail();
	}

	private void processBulkMail() {
		List<List<String>> batchList = generateBatchList();

		BulkMailThreadPool bmtp = BulkMailThreadPool.getInstance();
		BulkMailer bulkMailer = null;
		int batchIndex = 0;
		// Each pass either starts one batch or, when the pool is empty, rewinds i so the loop
		// comes back to the same batch; the loop ends only after every batch has a mailer.
		for (int i = 0; i < batchList.size(); i++) {
			batchIndex = i;
			// BulkMailer.run returns a fresh mailer to the pool when it finishes, so this count
			// rises again as earlier batches complete.
			// The size check and the take are one step, so another processor cannot empty the pool
			// in between.
			synchronized (bmtp) {
				bulkMailer = bmtp.getThreadPoolSize() > 0 ? bmtp.getBulkMailer() : null;
			}
			if (bulkMailer != null) {
				// Every mailer gets the same message fields and shared maps; only the recipient
				// list differs between batches.
				bulkMailer.setFromAddress(fromAddress);
				bulkMailer.setMailType(mailType);
				bulkMailer.setSubject(subject);
				bulkMailer.setMessage(message);
				bulkMailer.setHtmlMessage(htmlMessage);
				bulkMailer.setRecipientList(batchList.get(i));
				bulkMailer.setInlineImage(imagesMap);
				bulkMailer.setMultipartAttachment(multiPartMap);
				// Mailers are started without waiting for them, so run can return while batches
				// are still being sent.
				new Thread(bulkMailer).start();
			} else {
				// no free mailer yet, retry the same batch
				i = batchIndex - 1;
			}
		}
	}

	private List<List<String>> generateBatchList() {
		List<List<String>> batchList = new ArrayList<List<String>>();

		List<String> subList = null;
		// A new sublist starts at every multiple of mailsPerThread and the previous one is stored.
		// For 120 addresses and a batch size of 50 this gives batches of 50, 50 and 20. An empty
		// list gives no batches, and a batch size of zero makes i % mailsPerThread throw
		// ArithmeticException.
		for (int i = 0; i < fullAddressList.size(); i++) {
			if (i % mailsPerThread == 0) {
				if (subList != null) {
					batchList.add(subList);
				}
				subList = new ArrayList<String>();
			}
			subList.add(fullAddressList.get(i));
		}

		// The last sublist is never stored inside the loop, so it is added here.
		if (subList != null && subList.size() > 0)
			batchList.add(subList);

		return batchList;
	}

	/**
	 * Method used to prepare index document with all data feeds for mail search
	 * 
	 * @throws EmailException
	 */
	public void indexMail() throws EmailException {
		Indexer indexer = (Indexer) SpringBeanUtils.getInstance("base-beans-config.xml", "mailSearcher");
		SolrInputDocument document = new SolrInputDocument();
		try {
			// Each call gets a new random id, so indexing the same mail twice creates two
			// documents.
			document.addField("id", StringUtils.generateUUID());
			document.addField("from", fromAddress);
			document.addField("to", fullAddressList);
			document.addField("subject", subject);
			document.addField("message", message);
			document.addField("html_message", htmlMessage);

			if (imageUrl != null) {
				ArrayList<byte[]> imageContent = new ArrayList<byte[]>();
				for (URL url : imageUrl) {
					// Any URL the mail can embed, file: or http:, is read through the URL itself.
					imageContent.add(IOUtils.toByteArray(url));
				}
				document.addField("imageContent", imageContent);
			}

			if (multiPartMap != null) {
				HashMap<String, byte[]> dataMap = new HashMap<String, byte[]>();
				Iterator<String> iterator = multiPartMap.keySet().iterator();
				ByteArrayDataSource bads = null;
				String key = null;
				while (iterator.hasNext()) {
					key = iterator.next();
					bads = multiPartMap.get(key);
					// Attachment bytes are copied into a plain map keyed by file name, and that
					// map is serialized into a single byte-array field.
					dataMap.put(key, IOUtils.toByteArray(bads.getInputStream()));
				}
				document.addField("attachments", SerializationUtils.serialize(dataMap));
			}

			indexer.indexData(document);
		} catch (BaseException | IOException exe) {
			// BaseException and IOException from the lookup, the reads and the indexing all reach
			// the caller as EmailException.
			throw new EmailException(exe);
		}
	}
}
