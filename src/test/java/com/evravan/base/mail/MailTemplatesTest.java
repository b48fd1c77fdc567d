/*
 * Checks the template paths used for mail. An XSL stylesheet is applied to an XML string by
 * ApplicationMailer. A Velocity template is read by both ApplicationMailer and MailUtils. An
 * inline Velocity string is filled from a map. TestNode.create runs once before the tests.
 */
package com.evravan.base.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.apache.velocity.VelocityContext;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.TestNode;

public class MailTemplatesTest {

	@BeforeClass
	public static void createNode() throws Exception {
		TestNode.create();
	}

	@Test
	public void xslAndVelocityTemplates() throws Exception {
		// An empty settings map is enough, since no mail is sent.
		ApplicationMailer mailer = new ApplicationMailer(new HashMap<String, String>());
		String xsl = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:output method=\"html\"/><xsl:template match=\"/\"><p><xsl:value-of select=\"order/item\"/></p>"
				+ "</xsl:template></xsl:stylesheet>";
		String html = mailer.getHTMLContentforMail(new ByteArrayInputStream(xsl.getBytes(StandardCharsets.UTF_8)),
				"<order><item>Bolts & Nuts</item></order>");
		// The HTML output method writes the ampersand as an entity. The whole output is the
		// failure message.
		assertTrue(html, html.contains("<p>Bolts &amp; Nuts</p>"));

		VelocityContext context = new VelocityContext();
		context.put("name", "Ann");
		context.put("account", "A-7");
		String expected = "Hello Ann,\n\nyour account A-7 is ready.\n";
		// The mailer takes the bare file name while MailUtils takes a templates/ path, and both
		// must render the same text.
		assertEquals(expected, mailer.generateMessageFromTemplate(context, "welcome.vm"));
		assertEquals(expected, new MailUtils().processMessageTemplate("templates/welcome.vm", context));

		HashMap<String, Object> data = new HashMap<>();
		data.put("name", "Bo");
		// An undefined reference is left in the output as written, not blanked.
		assertEquals("Dear Bo, $missing", new MailUtils().templateTransformationProcess("Dear $name, $missing", data));
	}

	@Test(expected = AppException.class)
	public void aBrokenTemplateFails() throws Exception {
		// An unclosed #if cannot be parsed, and the failure surfaces as AppException.
		new MailUtils().templateTransformationProcess("#if(", new HashMap<String, Object>());
	}
}
