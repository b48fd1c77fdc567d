package com.evravan.base.mail;

import com.evravan.base.constants.BaseConstants;
import com.evravan.base.util.PropertiesUtils;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * BulkMail Thread Pool repository which holds all the Bulk Mail threads until
 * some other thread uses it.
 */
public final class BulkMailThreadPool {
	private Vector<BulkMailer> threadPool = null;
	private static BulkMailThreadPool bulkMailThreadPool = null;
	private Properties mailConfig = null;

	static {
		bulkMailThreadPool = new BulkMailThreadPool();
	}

	/**
	 * Pre-initialized number of BulkMailThreads which can be executed when a
	 * new request is received.
	 */
	private BulkMailThreadPool() {
		BulkMailer mailThread = null;
		try {
			mailConfig = PropertiesUtils.getExternalizedProperties(BaseConstants.NODE_INSTALL_PATH,
					"/resources/mailconfig.properties");
			// Pool size comes from mail.process.threads.
			int noOfThreads = Integer.parseInt(mailConfig.getProperty("mail.process.threads").trim());
			threadPool = new Vector<BulkMailer>(noOfThreads);
			for (int i = 0; i < noOfThreads; i++) {
				mailThread = new BulkMailer(mailConfig);
				threadPool.add(mailThread);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @return singleton BulkMailThreadPool instance
	 */
	public static BulkMailThreadPool getInstance() {
		return bulkMailThreadPool;
	}

	/**
	 * 
	 * @return the remaining thread count in ThreadPool
	 */
	public int getThreadPoolSize() {
		return threadPool.size();
	}

	public Vector<BulkMailer> getThreadPool() {
		return threadPool;
	}

	/**
	 * 
	 * @return a BulkMailThread from this threadpool
	 */
	public synchronized BulkMailer getBulkMailer() {
		// Takes the oldest idle mailer. Vector.remove throws ArrayIndexOutOfBoundsException on an
		// empty pool, so callers check the size first.
		return threadPool.remove(0);
	}

	/**
	 * When we are no longer using BulkMailThread it should be added to the
	 * ThreadPool
	 * 
	 * @throws IOException
	 */
	public synchronized void releaseBulkMailThread() throws IOException {
		// Adds a newly built mailer rather than the used one, so recipients, subject and message
		// from the last batch never carry over.
		threadPool.add(new BulkMailer(mailConfig));
	}

	public Properties getMailConfig() {
		return mailConfig;
	}
}
