/*
 * Loads properties from a folder plus a file name, from a full path and from the class path. Also
 * checks the reason key, module and css class of TransactionMessage.
 */
package com.evravan.base.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class PropertiesUtilsTest {

	@Test
	public void propertiesFromTheClasspathAFolderAndAFile() throws Exception {
		File dir = Files.createTempDirectory("props").toFile();
		FileUtils.writeStringToFile(new File(dir, "app.properties"), "mode=TEST\n", StandardCharsets.UTF_8);
		assertEquals("TEST", PropertiesUtils.getExternalizedProperties(dir.getPath(), "app.properties").getProperty("mode"));
		assertEquals("TEST", PropertiesUtils.getExternalizedProperties(dir.getPath() + "/app.properties").getProperty("mode"));
		// A resource that the commons-io jar carries in its META-INF, so the test needs no
		// resource file of its own.
		assertEquals("commons-io", PropertiesUtils.getPropertiesFromClasspath("/META-INF/maven/commons-io/commons-io/pom.properties")
				.getProperty("artifactId"));
	}

	@Test(expected = FileNotFoundException.class)
	public void aMissingFileFails() throws Exception {
		// A missing file throws FileNotFoundException instead of giving empty properties.
		PropertiesUtils.getExternalizedProperties("/no/such/app.properties");
	}

	@Test
	public void transactionMessagesKeyTheirReasonAndStyle() {
		TransactionMessage error = new TransactionMessage("key.error.save", "orders");
		// The reason key is the message key followed by _Reason. key.error.save gets
		// TrnMessageFont, while key.saved gets TrnMessageFontNormal.
		assertEquals("key.error.save_Reason", error.getReasonKey());
		assertEquals("TrnMessageFont", error.getCssClass());
		assertEquals("orders", error.getModule());
		assertEquals("TrnMessageFontNormal", new TransactionMessage("key.saved", "orders").getCssClass());
	}
}
