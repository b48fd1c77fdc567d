/*
 * Tests BaseLogger in two ways. One test sets the level to INFO, writes through a handler added on
 * a temporary file, and checks which messages reached the file. The other stacks context strings
 * on the current thread and pops them off again.
 */
package com.evravan.base.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.junit.Test;

import com.evravan.base.exception.BaseException;

public class BaseLoggerTest {

	@Test
	public void levelsAndAFileHandler() throws Exception {
		BaseLogger logger = BaseLogger.getLogger(BaseLoggerTest.class);
		File file = File.createTempFile("base", ".log");
		logger.setLevel(Level.INFO);
		assertFalse(logger.isDebugEnabled());
		assertTrue(logger.isInfoEnabled());
		assertTrue(logger.isLoggable(Level.WARN));
		logger.addHandler(file.getPath());
		logger.debug("hidden debug");
		logger.info("shown info");
		logger.warning("Loader", "run", "shown warning");
		// The chain is the outer BaseException, a BaseException wrapping the cause, then the
		// IllegalStateException. The assertion below expects that third link to be written as [3].
		logger.error("chained", new BaseException("outer", new BaseException(new IllegalStateException("inner"))), true);
		// The assertion below expects array arguments to be written as their element type followed
		// by braces, giving int{1, 2} and java.lang.String{x}, while a plain object prints as it
		// is.
		logger.info("arguments", new Object[] {"a", new int[] {1, 2}, new String[] {"x"}});
		logger.removeHandler(file.getPath());
		// Logged after the handler is removed, so the file must not contain it even at ERROR
		// level.
		logger.error("after removal");
		String text = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
		assertFalse(text.contains("hidden debug"));
		assertTrue(text.contains("INFO") && text.contains("shown info"));
		assertTrue(text.contains("Loader") && text.contains("shown warning"));
		assertTrue(text.contains("[3] java.lang.IllegalStateException: inner"));
		assertFalse(text.contains("after removal"));
		assertTrue(text.contains("arguments:(a, int{1, 2}, java.lang.String{x})"));
		logger.setLevel(Level.DEBUG);
		assertEquals(Level.DEBUG, logger.getLevel());
	}

	@Test
	public void contextsArePerThread() throws Exception {
		BaseLogger.setContext("request-1");
		// A second setContext stacks on the first rather than replacing it: unsetContext later
		// returns step-2 and leaves request-1.
		BaseLogger.setContext("step-2");
		assertEquals("step-2", BaseLogger.getContext());
		String[] other = new String[1];
		// A new thread sees an empty string, not the main thread's context, which shows that
		// contexts are kept per thread.
		Thread thread = new Thread(() -> other[0] = BaseLogger.getContext());
		thread.start();
		thread.join();
		assertEquals("", other[0]);
		assertEquals("step-2", BaseLogger.unsetContext());
		assertEquals("request-1", BaseLogger.getContext());
		// removeContext drops the remaining request-1, so getContext falls back to the empty
		// string.
		BaseLogger.removeContext();
		assertEquals("", BaseLogger.getContext());
	}
}
