package com.evravan.base;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;

/**
 * A temporary copy of the sample node folder (node/) with its own License, as an operator sets
 * one up. create points -Dinstall.path at it: call it before BaseConstants is first used.
 */
public final class TestNode {

	public static final String SERIAL = "TEST-SERIAL-0123456789ABCDEF";

	public static File create(boolean withLicense) throws IOException {
		File dir = Files.createTempDirectory("node").toFile();
		FileUtils.copyDirectory(new File("node"), dir);
		File settings = new File(dir, "resources/appPLATFORM.properties");
		String text = FileUtils.readFileToString(settings, StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(settings, text.replace("node_install_path=node", "node_install_path=" + dir),
				StandardCharsets.UTF_8);
		if (withLicense)
			FileUtils.writeStringToFile(new File(dir, "License"),
					"product.serialNumber=" + SERIAL + "\nproduct.guid=GUID-1\n", StandardCharsets.UTF_8);
		System.setProperty("install.path", dir.getPath());
		return dir;
	}

	public static File create() throws IOException {
		return create(true);
	}
}
