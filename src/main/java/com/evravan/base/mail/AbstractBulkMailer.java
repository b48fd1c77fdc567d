/*
 * Sends one prepared JavaMail message to each address on a recipient list, with one SMTP
 * transaction per address. Each send method first calls configMimeMessage, which opens an
 * authenticated Session from the constructor's properties and fills in the sender, subject and
 * date. It then sets the body: plain text alone, or a multipart with the text or HTML part first,
 * followed by either the attachment map or the inline image files. Subclasses supply the setters
 * that fill the protected fields. The attachment and image maps are set here and persist across
 * sends until they are replaced, except that the attachments send clears the image map.
 */
package com.evravan.base.mail;

import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * AbstractBulkMailer is used send emails in BULK way by connecting to the remote server using
 * {@link Session}
 * object. Messages containing Simple, Html or Images with inline attachments can be sent
 * 
 * @see Message
 * @see InternetAddress
 */
public abstract class AbstractBulkMailer {

	/**
	 * Passed to Session.getInstance as the mail settings, and also read for the login user
	 * ("mail.smtp.un"), its password ("mail.smtp.pd") and the fallback sender ("mail.smtp.from").
	 */
	private final Properties configProperties;

	protected String fromAddress;
	protected List<String> recipientList;
	protected String subject;
	protected String message;
	protected String htmlMessage;
	protected URL[] imageUrl;
	protected boolean index;

	/**
	 * Attachment bodies, each keyed by the file name it is given in the message; null means no
	 * attachments.
	 */
	private HashMap<String, ByteArrayDataSource> multiPartMap = null;
	/**
	 * Inline image file paths, each keyed by the file name the image is attached under; null means
	 * no images.
	 */
	private HashMap<String, String> imagesMap = null;

	protected Map<String, ByteArrayDataSource> dataSourceMap;

	public AbstractBulkMailer(Properties configProperties) {
		this.configProperties = configProperties;
	}

	public abstract void setFromAddress(String fromAddress);

	public abstract void setRecipientList(List<String> recipientsList);

	public abstract void setSubject(String subject);

	public abstract void setMessage(String message);

	public abstract void setHtmlMessage(String htmlMessage);

	public abstract void setIndex(boolean index);

	public abstract void setImageUrl(URL[] imageUrl);

	public abstract void setDataSourceMap(Map<String, ByteArrayDataSource> dataSourceMap);

	public void setMultipartAttachment(HashMap<String, ByteArrayDataSource> multiPartMap) {
		this.multiPartMap = multiPartMap;
	}

	public void setInlineImage(HashMap<String, String> imagesMap) {
		this.imagesMap = imagesMap;
	}

	public Message configMimeMessage() throws MessagingException {

		// Session.getInstance builds a new session on each call, so each send works with its own
		// session; the user and password are read from the properties only when the server asks
		// for them.
		Session session = Session.getInstance(configProperties, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(configProperties.getProperty("mail.smtp.un"),
						configProperties.getProperty("mail.smtp.pd"));
			}
		});
		Message mimeMessage = new MimeMessage(session);
		// The sender is the fromAddress field when one is set, else the "mail.smtp.from" property.
		mimeMessage.setFrom(new InternetAddress(fromAddress != null ? fromAddress : configProperties.getProperty("mail.smtp.from")));
		mimeMessage.setSubject(subject);
		// The date is stamped once here, so every recipient's copy from one send carries the same
		// sent date.
		mimeMessage.setSentDate(new Date());
		return mimeMessage;
	}

	public void sendBulkMessage() throws MessagingException {
		Message mimeMessage = this.configMimeMessage();
		// The whole body is the plain text of message, with no multipart around it.
		mimeMessage.setText(message);
		this.sendMessage(mimeMessage);
	}

	public void sendBulkMessageWithAttachments() throws MessagingException {

		Message mimeMessage = this.configMimeMessage();
		MimeBodyPart mBodyPart = new MimeBodyPart();
		mBodyPart.setText(message);
		// Clearing the image map here means a later sendBulkImageMessages sends only the HTML part
		// unless setInlineImage is called again.
		imagesMap = null;
		Multipart multiPart = this.buildMimeMultipart(mBodyPart);
		mimeMessage.setContent(multiPart);
		this.sendMessage(mimeMessage);
	}

	public void sendBulkHtmlMessages() throws MessagingException {

		Message mimeMessage = this.configMimeMessage();
		MimeBodyPart mBodyPart = new MimeBodyPart();
		mBodyPart.setContent(htmlMessage, "text/html");

		Multipart multiPart = this.buildMimeMultipart(mBodyPart);
		mimeMessage.setContent(multiPart, "text/html");
		this.sendMessage(mimeMessage);
	}

	public void sendBulkImageMessages() throws MessagingException {

		Message mimeMessage = this.configMimeMessage();
		MimeBodyPart mBodyPart = new MimeBodyPart();
		mBodyPart.setContent(htmlMessage, "text/html");

		// Unlike sendBulkHtmlMessages, this path attaches the image files rather than the
		// multiPartMap entries.
		Multipart multiPart = this.buildImageMultiPart(mBodyPart);
		mimeMessage.setContent(multiPart, "text/html");
		this.sendMessage(mimeMessage);
	}

	private void sendMessage(Message message) throws MessagingException {

		// The same Message object is reused: setRecipient replaces the TO address on each pass,
		// and saveChanges refreshes the headers before Transport.send. Each address therefore gets
		// its own copy and sees no other recipient. An empty list sends nothing, and a failure on
		// one address throws and stops the loop, leaving the earlier addresses already sent.
		for (int i = 0; i < recipientList.size(); i++) {
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(recipientList.get(i)));
			message.saveChanges();
			Transport.send(message);
		}
	}

	private Multipart buildMimeMultipart(MimeBodyPart mBodyPart) throws MessagingException {

		Multipart multiPart = new MimeMultipart();
		// The body part passed in is always the first part, so the text or HTML comes before any
		// attachment.
		multiPart.addBodyPart(mBodyPart);
		DataSource source = null;

		if (multiPartMap != null) {
			// Every map entry becomes one attachment named by its key, placed after the text part.
			// A null map leaves only the text part.
			for (String dataKey : multiPartMap.keySet()) {
				mBodyPart = new MimeBodyPart();
				source = multiPartMap.get(dataKey);
				mBodyPart.setDataHandler(new DataHandler(source));
				mBodyPart.setFileName(dataKey);
				multiPart.addBodyPart(mBodyPart);
			}
		}
		return multiPart;
	}

	private Multipart buildImageMultiPart(MimeBodyPart mBodyPart) throws MessagingException {

		Multipart multiPart = new MimeMultipart();
		multiPart.addBodyPart(mBodyPart);
		DataSource source = null;

		if (imagesMap != null) {
			int counter = 1;
			// Copying the keys into a TreeSet sorts them, so the image numbering follows key order
			// rather than HashMap iteration order.
			for (String imageKey : new TreeSet<String>(imagesMap.keySet())) {
				mBodyPart = new MimeBodyPart();
				// Each map value is a file-system path, which is read through FileDataSource.
				source = new FileDataSource(imagesMap.get(imageKey));
				mBodyPart.setDataHandler(new DataHandler(source));
				mBodyPart.setFileName(imageKey);
				// Content IDs run image1, image2 and so on, in the order of the keys. For example,
				// "a.png" gets <image1> and "b.png" <image2>.
				mBodyPart.setHeader("Content-ID", "<image" + counter++ + ">");
				multiPart.addBodyPart(mBodyPart);
			}

		}
		return multiPart;
	}
}
