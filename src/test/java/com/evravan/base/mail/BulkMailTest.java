/*
 * Drives bulk mailing against GreenMail. BulkMailThreadPool hands out BulkMailer instances that
 * send plain, HTML and image mail to a recipient list. BulkMailProcessor sends a whole address
 * list and then indexes the mail. startServer runs first: it creates the node and rewrites its
 * mailconfig.properties to GreenMail's SMTP port and a per-thread mail count of 2.
 */
package com.evravan.base.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.TestNode;
import com.evravan.base.index.Indexer;
import com.evravan.base.util.SpringBeanUtils;
import com.icegreen.greenmail.util.GreenMail;

/**
 * Bulk mail through the node's mailconfig.properties, pointed at GreenMail's SMTP port.
 */
public class BulkMailTest {

	private static GreenMail greenMail;
	private static File logo;

	@BeforeClass
	public static void startServer() throws Exception {
		File node = TestNode.create();
		greenMail = MailServer.start();
		File config = new File(node, "resources/mailconfig.properties");
		// Plain text replacement of the shipped default lines. If either line in the file differs,
		// the setting stays as it was.
		FileUtils.writeStringToFile(config, FileUtils.readFileToString(config, StandardCharsets.UTF_8)
				.replace("mail.smtp.port=25", "mail.smtp.port=" + greenMail.getSmtp().getPort())
				.replace("mails.count.perthread=50", "mails.count.perthread=2"), StandardCharsets.UTF_8);
		logo = File.createTempFile("logo", ".png");
		FileUtils.writeByteArrayToFile(logo, new byte[] { (byte) 0x89, 'P', 'N', 'G' });
	}

	@AfterClass
	public static void stopServer() {
		greenMail.stop();
	}

	/**
	 * Empties the mailboxes, then sends synchronously by calling run on the current thread. Every
	 * recipient must get a message. The sender comes from the configuration, since no test sets
	 * one on a BulkMailer. Returns the flattened parts of the first message.
	 */
	private static List<Part> send(BulkMailer mailer, String... recipients) throws Exception {
		greenMail.purgeEmailFromAllMailboxes();
		mailer.setSubject("Bulk");
		mailer.setRecipientList(Arrays.asList(recipients));
		mailer.run();
		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(recipients.length, received.length);
		assertEquals("noreply@corp.example", received[0].getFrom()[0].toString());
		return MailServer.parts(received[0]);
	}

	@Test
	public void bulkMailersSendEachType() throws Exception {
		BulkMailThreadPool pool = BulkMailThreadPool.getInstance();
		// The size is checked again after a send, showing that taking a mailer and running it
		// leaves the pool size unchanged.
		assertEquals(2, pool.getThreadPoolSize());
		BulkMailer mailer = pool.getBulkMailer();
		mailer.setMessage("plain bulk");
		assertTrue(String.valueOf(send(mailer, "a@corp.example", "b@corp.example").get(0).getContent()).startsWith("plain bulk"));
		assertEquals(2, pool.getThreadPoolSize());

		mailer = pool.getBulkMailer();
		mailer.setMailType(MailType.HTML);
		mailer.setHtmlMessage("<b>html bulk</b>");
		assertTrue(send(mailer, "c@corp.example").get(0).isMimeType("text/html"));

		mailer = pool.getBulkMailer();
		mailer.setMailType(MailType.IMAGE);
		// The HTML refers to cid:image1, the Content-ID that the assertions expect on the first
		// image attached.
		mailer.setHtmlMessage("<img src=\"cid:image1\"/>");
		HashMap<String, String> images = new HashMap<>();
		images.put("header.png", logo.getPath());
		images.put("footer.png", logo.getPath());
		// Two keys pointing to the same file. Only the names tell the attached parts apart.
		mailer.setInlineImage(images);
		List<Part> parts = send(mailer, "d@corp.example");
		assertTrue(String.valueOf(parts.get(0).getContent()).contains("cid:image1"));
		// by the keys' order, whatever the map's
		assertEquals("<image1>", parts.get(1).getHeader("Content-ID")[0]);
		assertEquals("footer.png", parts.get(1).getFileName());
		assertEquals("header.png", parts.get(2).getFileName());
	}

	@Test
	public void processorSendsTheListInBatchesAndIndexes() throws Exception {
		greenMail.purgeEmailFromAllMailboxes();
		String run = UUID.randomUUID().toString().substring(0, 8);
		List<String> recipients = new ArrayList<>();
		for (int i = 0; i < 5; i++)
			recipients.add("user" + i + "@corp.example");
		BulkMailProcessor processor = new BulkMailProcessor();
		processor.setFromAddress("news@corp.example");
		processor.setSubject("Newsletter " + run);
		processor.setMessage("news");
		processor.setFullAddressList(recipients);
		// An in-memory part named terms.txt, added to the newsletter next to the text.
		processor.setMultipartAttachment("terms.txt", new javax.mail.util.ByteArrayDataSource("terms", "text/plain"));
		processor.start();
		processor.join();
		// After join, waitForIncomingEmail allows up to 10000 ms for all five messages to be
		// present.
		assertTrue(greenMail.waitForIncomingEmail(10000, 5));
		// Each message has one recipient. Comparing sets checks that the five addresses were
		// reached, regardless of arrival order.
		TreeSet<String> to = new TreeSet<>();
		for (MimeMessage message : greenMail.getReceivedMessages()) {
			to.add(message.getAllRecipients()[0].toString());
			assertEquals("news@corp.example", message.getFrom()[0].toString());
		}
		assertEquals(new TreeSet<>(recipients), to);

		// indexMail stores the newsletter once, not per recipient, so the run-tagged query expects
		// one record.
		processor.indexMail();
		Indexer mailSearcher = (Indexer) SpringBeanUtils.getInstance("base-beans-config.xml", "mailSearcher");
		assertEquals(1, mailSearcher.queryData("subject:" + run, null).get("Total Records").getAsLong());
	}
}
