package com.evravan.base.mail;

import com.evravan.base.constants.BaseConstants;
import com.evravan.base.exception.BaseException;
import com.evravan.base.index.Indexer;
import com.evravan.base.security.StringEncrypter;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.base.util.StringUtils;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.util.ByteArrayDataSource;
import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.mail.ImageHtmlEmail;
import org.apache.commons.mail.MultiPartEmail;
import org.apache.commons.mail.SimpleEmail;
import org.apache.commons.mail.resolver.DataSourceFileResolver;
import org.apache.commons.mail.resolver.DataSourceUrlResolver;
import org.apache.solr.common.SolrInputDocument;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * The <code>AbstractMailer</code> class is used to send in SMTP mail message of
 * Simple, HTML and HTML mail templates
 * 
 */
public abstract class AbstractMailer {

	protected String subject;
	protected String message;
	protected String htmlMessage;
	protected URL[] imageUrl;
	protected File imageDir;
	protected String fromAddress;
	protected String[] toAddress;
	protected String[] ccAddress;
	protected String[] bccAddress;
	protected List<EmailAttachment> attachments;
	protected Map<String, ByteArrayDataSource> dataSourceMap;
	private final Map<String, String> mailDomainMap;
	protected boolean index;

	public AbstractMailer(Map<String, String> mailDomainMap) {
		this.mailDomainMap = mailDomainMap;
	}

	public abstract void setSubject(String subject);

	public abstract void setMessage(String message);

	public abstract void setHtmlMessage(String htmlMessage);

	/**
	 * To set multiple inline images with HTML embedded mail messages and
	 * automatically resolves the image resource URL
	 * 
	 * @param url
	 *            Array of image URL(s)
	 */
	public abstract void setImageUrl(URL[] url);

	/**
	 * To set all the inline images with HTML mail messages which are kept in a
	 * directory and automatically resolves the image resource
	 * 
	 * @param file
	 *            represents a directory file containing all the images or a
	 *            single image file
	 */
	public abstract void setImageDir(File file);

	public abstract void setToAddress(String[] toAddress);

	public abstract void setCcAddress(String[] ccAddress);

	public abstract void setBccAddress(String[] bccAddress);

	/**
	 * Sets the sender address; when it is empty, the configured mail domain
	 * user name is used instead
	 * 
	 * @param fromAddress
	 */
	public abstract void setFromAddress(String fromAddress);

	/**
	 * To set multiple attachments(physical files) to send through this mailer
	 * 
	 * @param attachments
	 */
	public abstract void setAttachment(List<EmailAttachment> attachments);

	/**
	 * To set multiple attachments using DataSource objects to send through
	 * this mailer
	 * 
	 * @param attachmentsDataSource
	 */
	public abstract void setDataSourceMap(Map<String, ByteArrayDataSource> attachmentsDataSource);
	
	public abstract void setIndex(boolean index);

	/**
	 * Configures email object with required mail domain specific details
	 * 
	 * @param email
	 * @throws EmailException
	 */
	private void configMailObject(Email email) throws EmailException {
		// Every exception here is caught and printed. If PORT is missing or not numeric, or
		// decryption fails, the mail is still sent with whatever was set before the failure.
		try {
			email.setHostName(mailDomainMap.get("HOST"));
			email.setSmtpPort(Integer.parseInt(mailDomainMap.get("PORT")));

			// Authentication is used only when AUTHENTICATION is exactly "Y". PASSWORD is stored
			// encrypted and decrypted here.
			if (this.mailDomainMap.get("AUTHENTICATION") != null && this.mailDomainMap.get("AUTHENTICATION").equals("Y")) {
				email.setAuthenticator(new DefaultAuthenticator(this.mailDomainMap.get("USERNAME"),
						StringEncrypter.decrypt(this.mailDomainMap.get("PASSWORD"))));
			}
			// "TLS" requires STARTTLS on a plain connection, and "SSL" connects over SSL from the
			// start, to PORT as well. Any other value, or none, leaves the library defaults.
			if (this.mailDomainMap.get("COMMUNICATION_PROTOCOL") != null
					&& this.mailDomainMap.get("COMMUNICATION_PROTOCOL").equals("TLS")) {
				email.setStartTLSEnabled(true);
				email.setStartTLSRequired(true);
				email.setSSLOnConnect(false);
			} else if (this.mailDomainMap.get("COMMUNICATION_PROTOCOL") != null
					&& this.mailDomainMap.get("COMMUNICATION_PROTOCOL").equals("SSL")) {
				email.setSSLOnConnect(true);
				email.setSslSmtpPort(mailDomainMap.get("PORT"));
				email.setStartTLSEnabled(false);
				email.setStartTLSRequired(false);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * sends Simple SMTP mail message. This method assumes that the text message
	 * passed is in plain text format
	 * 
	 * @throws EmailException
	 */
	public void sendSimpleMail() throws EmailException {
		// toAddress must be non-null, because iterating a null array throws. The cc and bcc
		// addresses are optional.
		Email simpleMail = new SimpleEmail();
		this.configMailObject(simpleMail);

		simpleMail.setSubject(subject);
		simpleMail.setMsg(message);
		// A null or empty sender falls back to the configured USERNAME.
		if ((fromAddress != null) && (!fromAddress.equals(""))) {
			simpleMail.setFrom(fromAddress);
		} else {
			simpleMail.setFrom(this.mailDomainMap.get("USERNAME"));
		}

		for (String address : toAddress) {
			simpleMail.addTo(address);
		}

		if (ccAddress != null) {
			for (String address : ccAddress) {
				simpleMail.addCc(address);
			}
		}
		if (bccAddress != null) {
			for (String address : bccAddress) {
				simpleMail.addBcc(address);
			}
		}
		simpleMail.send();

		// Indexing runs only after a successful send. An indexing error therefore reaches the
		// caller even though the mail went out.
		if (index)
			indexMail();
	}

	/**
	 * sends Simple SMTP mail message with one or more attachments to the given
	 * Mail ID. This method assumes that the text message passed is in plain
	 * text format and the attachments
	 * 
	 * @throws EmailException
	 */
	public void sendEmailWithAttachments() throws EmailException {
		MultiPartEmail multipartMail = new MultiPartEmail();
		this.configMailObject(multipartMail);

		multipartMail.setSubject(subject);
		multipartMail.setMsg(message);
		if ((fromAddress != null) && (!fromAddress.equals(""))) {
			multipartMail.setFrom(fromAddress);
		} else {
			multipartMail.setFrom(this.mailDomainMap.get("USERNAME"));
		}

		for (String address : toAddress) {
			multipartMail.addTo(address);
		}

		if (ccAddress != null) {
			for (String address : ccAddress) {
				multipartMail.addCc(address);
			}
		}
		if (bccAddress != null) {
			for (String address : bccAddress) {
				multipartMail.addBcc(address);
			}
		}
		// add attachments
		this.addAttachments(multipartMail);
		multipartMail.send();

		if (index)
			indexMail();
	}

	/**
	 * sends HTML SMTP mail message to the given Mail ID. In order to this
	 * method's receiving side to display the message in HTML format, it has to
	 * be either an e-mail client(MS Outlook, Google Gmail, etc) or a web
	 * browser.
	 * 
	 * @throws EmailException
	 */
	public void sendHtmlEmail() throws EmailException {
		HtmlEmail htmlMail = new HtmlEmail();
		this.configMailObject(htmlMail);

		htmlMail.setSubject(subject);
		htmlMail.setMsg(message);
		if ((fromAddress != null) && (!fromAddress.equals(""))) {
			htmlMail.setFrom(fromAddress);
		} else {
			htmlMail.setFrom(this.mailDomainMap.get("USERNAME"));
		}

		for (String address : toAddress) {
			htmlMail.addTo(address);
		}

		if (ccAddress != null) {
			for (String address : ccAddress) {
				htmlMail.addCc(address);
			}
		}
		if (bccAddress != null) {
			for (String address : bccAddress) {
				htmlMail.addBcc(address);
			}
		}
		// Placeholders are one-based and embedded names are zero-based. For example, with two
		// URLs, "<cid1>" is replaced by the reference returned for embed(imageUrl[0], "0"). The
		// htmlMessage field itself is rewritten, so a later send from the same instance sees the
		// replaced text. Without any "<cid" in the text, nothing is embedded.
		if (imageUrl != null && (htmlMessage.indexOf("<cid") != -1)) {
			for (int i = 0; i < imageUrl.length; i++) {
				htmlMessage = htmlMessage.replaceAll("<cid" + (i + 1) + ">", htmlMail.embed(imageUrl[i], "" + i));
			}
		}

		htmlMail.setHtmlMsg(htmlMessage);
		htmlMail.setTextMsg("Your email client does not support HTML messages");

		// add attachments
		this.addAttachments(htmlMail);
		// send the message
		htmlMail.send();

		if (index)
			indexMail();
	}

	/**
	 * sends HTML SMTP mail message with one or more attached images in HTML
	 * MESSAGE to the given Mail ID. This method automatically resolves the
	 * images file resource URLs, which are local files on target server or
	 * Internet Protocol (IP) Based System resource files. In order to this
	 * method's receiving side to display the message in HTML format it has to
	 * be either an e-mail client (MS-Outlook, Google Gmail, etc.)or a web
	 * browser.
	 * 
	 * @throws EmailException
	 */
	public void sendImageHtmlEmail() throws EmailException {
		ImageHtmlEmail imageHtmlmail = new ImageHtmlEmail();
		this.configMailObject(imageHtmlmail);

		imageHtmlmail.setSubject(subject);
		imageHtmlmail.setMsg(message);
		if ((fromAddress != null) && (!fromAddress.equals(""))) {
			imageHtmlmail.setFrom(fromAddress);
		} else {
			imageHtmlmail.setFrom(this.mailDomainMap.get("USERNAME"));
		}

		// set the url for the images
		if (imageUrl != null) {
			// Only the first URL is used, as the base for resolving image references. A URL array
			// takes precedence over imageDir.
			imageHtmlmail.setDataSourceResolver(new DataSourceUrlResolver(imageUrl[0]));
		}

		// set the image directory
		else if (imageDir != null) {
			imageHtmlmail.setDataSourceResolver(new DataSourceFileResolver(imageDir));
		}

		for (String address : toAddress) {
			imageHtmlmail.addTo(address);
		}
		if (ccAddress != null) {
			for (String address : ccAddress) {
				imageHtmlmail.addCc(address);
			}
		}
		if (bccAddress != null) {
			for (String address : bccAddress) {
				imageHtmlmail.addBcc(address);
			}
		}
		imageHtmlmail.setHtmlMsg(htmlMessage);
		imageHtmlmail.setTextMsg("Your email client does not support HTML messages");

		// add attachments
		this.addAttachments(imageHtmlmail);

		// send the message
		imageHtmlmail.send();

		if (index)
			indexMail();
	}

	/**
	 * This method closes xslStream, so the caller must not reuse it.
	 */
	public String getHTMLContentforMail(InputStream xslStream, String xmlData) throws TransformerException {
		ByteArrayOutputStream finalHTML = new ByteArrayOutputStream();
		TransformerFactory tFactory = null;
		Transformer transformer = null;
		StringReader xmlStream = null;
		Source xslSource = null;
		Source xmlSource = null;

		try {
			// Bare ampersands are escaped so the XML parses, but existing entities are escaped
			// too. For example, "&lt;" becomes "&amp;lt;".
			xmlData = xmlData.replaceAll("&", "&amp;");
			xmlStream = new StringReader(xmlData);
			xslSource = new StreamSource(xslStream);
			xmlSource = new StreamSource(xmlStream);
			tFactory = TransformerFactory.newInstance();
			// keep the parser from loading external DTDs and entities
			try {
				tFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			} catch (IllegalArgumentException e) {
				// attribute not supported by this transformer implementation
			}
			transformer = tFactory.newTransformer(xslSource);
			transformer.transform(xmlSource, new StreamResult(finalHTML));

		} finally {
			if (xslStream != null) {
				try {
					xslStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (xmlStream != null) {
				xmlStream.close();
			}
		}

		// The bytes are decoded with the platform default charset.
		return new String(finalHTML.toByteArray());
	}

	// This method adds attachments to a MultiPartEmail instance for sending
	// emails
	private void addAttachments(MultiPartEmail email) throws EmailException {

		if (attachments != null) {
			for (EmailAttachment attachment : attachments) {
				// This overwrites the disposition on the caller's attachment objects.
				attachment.setDisposition(EmailAttachment.ATTACHMENT);
				email.attach(attachment);
			}
		}

		if (dataSourceMap != null) {
			// The key becomes the file name, with an empty description.
			for (String name : dataSourceMap.keySet()) {
				email.attach(dataSourceMap.get(name), name, "", EmailAttachment.ATTACHMENT);
			}
		}
	}

	/**
	 * A new engine is built on every call. Templates are loaded from the templates folder under
	 * NODE_INSTALL_PATH.
	 */
	protected String generateMessageFromTemplate(VelocityContext context, String templateName) {
		VelocityEngine ve = new VelocityEngine();

		ve.setProperty("file.resource.loader.path",
				BaseConstants.NODE_INSTALL_PATH + "/" + "templates");
		ve.init();
		Template t = ve.getTemplate(templateName);
		StringWriter sw = new StringWriter();
		t.merge(context, sw);

		return sw.toString();
	}

	/**
	 * The mail-search indexer bean is looked up on each call. Every indexed mail gets a new UUID
	 * as its id.
	 */
	private void indexMail() throws EmailException {
		Indexer indexer = (Indexer) SpringBeanUtils.getInstance("base-beans-config.xml", "mailSearcher");
		SolrInputDocument document = new SolrInputDocument();
		try {
			document.addField("id", StringUtils.generateUUID());
			document.addField("from", fromAddress);
			document.addField("to", Arrays.asList(toAddress));

			if (ccAddress != null)
				document.addField("cc", Arrays.asList(ccAddress));
			if (bccAddress != null)
				document.addField("bcc", Arrays.asList(bccAddress));

			document.addField("subject", subject);
			document.addField("message", message);
			document.addField("html_message", htmlMessage);
			if (this.imageUrl != null) {
				List<byte[]> imageContent = new ArrayList<>();
				File imageFile = null;
				for (URL url : imageUrl) {
					// Any URL the mail can embed, file: or http:, is read through the URL itself.
					imageFile = new File(url.toURI().getPath());
					imageContent.add(IOUtils.toByteArray(url));
					document.addField("imageContent", imageFile.getName());
				}
			}
			if (this.dataSourceMap != null) {
				HashMap<String, byte[]> dataMap = new HashMap<>();
				// Each attachment key is added to the "attachments" field once its body is read.
				for (String key : dataSourceMap.keySet()) {
					ByteArrayDataSource bads = dataSourceMap.get(key);
					dataMap.put(key, IOUtils.toByteArray(bads.getInputStream()));
					document.addField("attachments", key);
				}
			}
			indexer.indexData(document);
		} catch (IOException | URISyntaxException | BaseException exe) {
			// IO, URI and indexer failures are rethrown as EmailException after the mail has
			// already been sent.
			throw new EmailException(exe);
		}
	}
}
