/*
 * Sends mail through ApplicationMailer to a local GreenMail server and checks what arrives:
 * recipients and copies, authentication, file and in-memory attachments, HTML with images embedded
 * by URL or found in a directory, SSL and TLS, and indexing of sent mail. Each test builds its
 * mailers with the mailer helper, which fills a settings map plus a fixed sender, recipient,
 * subject and text body. The server and the image directory are set up once per class. Mailboxes
 * are emptied before every test, so counts of received messages start from zero.
 */
package com.evravan.base.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.mail.Message.RecipientType;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.TestNode;
import com.sun.net.httpserver.HttpServer;
import com.evravan.base.index.Indexer;
import com.evravan.base.security.StringEncrypter;
import com.evravan.base.util.SpringBeanUtils;
import com.icegreen.greenmail.util.GreenMail;

public class ApplicationMailerTest {

	private static GreenMail greenMail;
	/**
	 * Temporary directory holding logo.png. It is used both as a file URL and as the image
	 * directory for sendImageHtmlEmail.
	 */
	private static File images;

	@BeforeClass
	public static void startServer() throws Exception {
		TestNode.create();
		greenMail = MailServer.start();
		images = java.nio.file.Files.createTempDirectory("images").toFile();
		FileUtils.writeByteArrayToFile(new File(images, "logo.png"), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
	}

	@AfterClass
	public static void stopServer() {
		greenMail.stop();
	}

	@Before
	public void emptyMailboxes() throws Exception {
		greenMail.purgeEmailFromAllMailboxes();
	}

	private static ApplicationMailer mailer(String protocol, int port, String password) throws Exception {
		Map<String, String> domain = new HashMap<>();
		domain.put("HOST", "127.0.0.1");
		domain.put("PORT", String.valueOf(port));
		domain.put("USERNAME", MailServer.USER);
		domain.put("AUTHENTICATION", "Y");
		// The password is stored encrypted with TestNode.SERIAL, the serial of the node created in
		// startServer. Passing anything other than MailServer.PASSWORD makes the server refuse the
		// login.
		domain.put("PASSWORD", StringEncrypter.encrypt(password, TestNode.SERIAL));
		domain.put("COMMUNICATION_PROTOCOL", protocol);
		ApplicationMailer mailer = new ApplicationMailer(domain);
		mailer.setFromAddress("mailer@corp.example");
		mailer.setToAddress(new String[] { "ann@corp.example" });
		mailer.setSubject("Report");
		mailer.setMessage("plain text");
		return mailer;
	}

	private static int smtp() {
		return greenMail.getSmtp().getPort();
	}

	@Test
	public void simpleMailWithCopiesAndAuthentication() throws Exception {
		// A null protocol gives plain SMTP on GreenMail's SMTP port; SSL and TLS are covered in
		// sslOnTheGivenPortAndTlsRequired.
		ApplicationMailer mailer = mailer(null, smtp(), MailServer.PASSWORD);
		mailer.setCcAddress(new String[] { "cc@corp.example" });
		mailer.setBccAddress(new String[] { "bcc@corp.example" });
		mailer.sendSimpleMail();
		MimeMessage[] received = greenMail.getReceivedMessages();
		// GreenMail delivers one copy per recipient, so one send to TO, CC and BCC yields three
		// received messages.
		assertEquals(3, received.length);
		assertEquals("Report", received[0].getSubject());
		assertEquals("ann@corp.example", received[0].getRecipients(RecipientType.TO)[0].toString());
		assertEquals("cc@corp.example", received[0].getRecipients(RecipientType.CC)[0].toString());
		assertTrue(String.valueOf(received[0].getContent()).startsWith("plain text"));
		try {
			// A fresh mailer whose only difference is the wrong password. The send must end in
			// EmailException.
			mailer(null, smtp(), "wrong").sendSimpleMail();
			fail("a wrong password was taken");
		} catch (EmailException expected) {
			// AUTH is refused
		}
	}

	@Test
	public void attachmentsAndEmbeddedImages() throws Exception {
		File report = File.createTempFile("report", ".csv");
		FileUtils.writeStringToFile(report, "a,b\n", StandardCharsets.UTF_8);
		ApplicationMailer mailer = mailer(null, smtp(), MailServer.PASSWORD);
		EmailAttachment attachment = new EmailAttachment();
		attachment.setPath(report.getPath());
		attachment.setName("report.csv");
		mailer.setAttachment(Arrays.asList(attachment));
		// The in-memory data source is attached under its map key as file name, next to the file
		// attachment.
		mailer.setDataSourceMap(Collections.singletonMap("notes.txt", new ByteArrayDataSource("notes", "text/plain")));
		mailer.sendEmailWithAttachments();

		mailer = mailer(null, smtp(), MailServer.PASSWORD);
		mailer.setImageUrl(new URL[] { new File(images, "logo.png").toURI().toURL() });
		// The image is given by URL, and the HTML names it through a cid: reference. The loop
		// below checks that the sent HTML refers to the Content-ID the image part actually
		// carries.
		mailer.setHtmlMessage("<html><img src=\"cid:<cid1>\"/></html>");
		mailer.sendHtmlEmail();

		mailer = mailer(null, smtp(), MailServer.PASSWORD);
		// Here the image is found in the directory by the relative src in the HTML, with no URL
		// given.
		mailer.setImageDir(images);
		mailer.setHtmlMessage("<html><img src=\"logo.png\"/></html>");
		mailer.sendImageHtmlEmail();

		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(3, received.length);
		// Part 0 is the text body, so the file attachment and the data source follow at 1 and 2.
		List<Part> withAttachments = MailServer.parts(received[0]);
		assertEquals("report.csv", withAttachments.get(1).getFileName());
		assertEquals("notes.txt", withAttachments.get(2).getFileName());
		// Messages 1 and 2 are the two HTML mails. Each must hold an HTML part and an image part
		// with a Content-ID.
		for (int i = 1; i <= 2; i++) {
			Part html = null;
			Part image = null;
			for (Part part : MailServer.parts(received[i])) {
				if (part.isMimeType("text/html"))
					html = part;
				else if (part.getHeader("Content-ID") != null)
					image = part;
			}
			assertNotNull(image);
			// Content-ID values carry angle brackets, which are stripped before looking for
			// cid:<id> in the HTML.
			String cid = image.getHeader("Content-ID")[0].replaceAll("[<>]", "");
			assertTrue(String.valueOf(html.getContent()).contains("cid:" + cid));
		}
	}

	@Test
	public void sslOnTheGivenPortAndTlsRequired() throws Exception {
		// SSL connects straight to the SMTPS port given in PORT.
		mailer("SSL", greenMail.getSmtps().getPort(), MailServer.PASSWORD).sendSimpleMail();
		assertEquals(1, greenMail.getReceivedMessages().length);
		try {
			mailer("TLS", smtp(), MailServer.PASSWORD).sendSimpleMail();
			fail("sent without STARTTLS");
		} catch (EmailException expected) {
			// GreenMail offers no STARTTLS, which the TLS setting requires
			assertTrue(String.valueOf(expected.getCause()).contains("STARTTLS"));
		}
	}

	@Test
	public void sentMailIsIndexed() throws Exception {
		// An eight-character random tag keeps this run's subjects apart from mail indexed by
		// earlier runs, so the count below can be exactly two.
		String run = UUID.randomUUID().toString().substring(0, 8);
		ApplicationMailer mailer = mailer(null, smtp(), MailServer.PASSWORD);
		mailer.setSubject("Indexed " + run);
		mailer.setIndex(true);
		mailer.sendSimpleMail();
		// an image served over HTTP, embedded and indexed
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Serves the logo bytes for any path, so the mailer must fetch the image over HTTP before
		// it can embed it.
		http.createContext("/", exchange -> {
			byte[] png = FileUtils.readFileToByteArray(new File(images, "logo.png"));
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		http.start();
		try {
			mailer = mailer(null, smtp(), MailServer.PASSWORD);
			mailer.setSubject("Indexed image " + run);
			mailer.setIndex(true);
			mailer.setImageUrl(new URL[] { new URL("http://127.0.0.1:" + http.getAddress().getPort() + "/logo.png") });
			mailer.setHtmlMessage("<html><img src=\"cid:<cid1>\"/></html>");
			mailer.sendHtmlEmail();
		} finally {
			// Stopping in finally frees the HTTP port even when sending fails.
			http.stop(0);
		}
		Indexer mailSearcher = (Indexer) SpringBeanUtils.getInstance("base-beans-config.xml", "mailSearcher");
		// Both mails were sent with setIndex(true) and carry the run tag in their subject, so the
		// query expects two records.
		assertEquals(2, mailSearcher.queryData("subject:" + run, null).get("Total Records").getAsLong());
	}
}
