package com.evravan.base.mail;

import java.io.IOException;
import java.net.ServerSocket;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * GreenMail on 127.0.0.1 with SMTP and SMTPS on free ports and one user. The JVM trusts
 * GreenMail's own certificate, as a caller trusts its mail server's.
 */
public final class MailServer {

	public static final String USER = "mailer";
	public static final String PASSWORD = "mail-secret";

	/**
	 * Binding port 0 lets the system pick a free port. The socket is closed before returning, so
	 * only the number is handed on.
	 */
	public static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	public static GreenMail start() throws Exception {
		SSLContext trustAll = SSLContext.getInstance("TLS");
		trustAll.init(null, new TrustManager[] { new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		SSLContext.setDefault(trustAll);
		GreenMail greenMail = new GreenMail(new ServerSetup[] { new ServerSetup(freePort(), "127.0.0.1", "smtp"),
				new ServerSetup(freePort(), "127.0.0.1", "smtps") });
		// The mailbox address adds a domain to USER, while the login is USER alone with PASSWORD,
		// as the mailer tests configure it.
		greenMail.setUser(USER + "@corp.example", USER, PASSWORD);
		greenMail.start();
		return greenMail;
	}

	/**
	 * The parts of a message, nested multiparts flattened
	 */
	public static List<Part> parts(Part part) throws Exception {
		// Depth first: a multipart contributes its children's leaves in message order, and a part
		// that is not multipart is its own single leaf.
		List<Part> parts = new ArrayList<>();
		if (part.getContent() instanceof Multipart) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				BodyPart body = multipart.getBodyPart(i);
				parts.addAll(parts(body));
			}
		} else {
			parts.add(part);
		}
		return parts;
	}
}
