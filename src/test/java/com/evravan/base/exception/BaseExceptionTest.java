/*
 * Checks what BaseException keeps from each constructor and how toString and the chained-message
 * methods render a chain of causes with its parameters and attributes. It also checks that
 * logExceptiontoFile writes a file under /logs/errlogs. That file holds the cause's class and
 * message, or the plain message when there is no cause.
 */
package com.evravan.base.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class BaseExceptionTest {

	@Test
	public void constructorsKeepWhatTheyAreGiven() {
		IOException io = new IOException("disk full");
		BaseException wrapped = new BaseException(io);
		// Wrapping another exception takes over its message, and both getCause and getPrevious
		// return the wrapped exception.
		assertEquals("disk full", wrapped.getMessage());
		assertSame(io, wrapped.getCause());
		assertSame(io, wrapped.getPrevious());

		BaseException keyed = new BaseException("Loader", "run", "key.load.failed", "file.csv");
		assertEquals("Loader", keyed.getClassName());
		assertEquals("run", keyed.getMethodName());
		assertEquals("key.load.failed", keyed.getMessage());
		assertEquals("file.csv", keyed.getFirstArgumet());

		BaseException outer = new BaseException("Loader", "read", "could not read", wrapped);
		// An outer exception wrapping a BaseException shares that exception's instance id and
		// includes the inner message in its own.
		assertEquals(wrapped.getInstanceId(), outer.getInstanceId());
		assertTrue(outer.getMessage().contains("disk full"));
		assertEquals("plain", new BaseException("Loader", "read", "plain").getMessage());
	}

	@Test
	public void textsShowTheChainOfCauses() {
		BaseException outer = new BaseException("outer failure", new BaseException(new IllegalStateException("root cause")));
		outer.setParameter("file", "a.csv");
		outer.setAttribute("user", null);
		String alone = outer.toString(false);
		// Text from each @ to the end of its line is stripped before comparing, so toString() and
		// toString(false) must agree on everything else. The false form lists parameters and
		// attributes, showing a null value as null, but leaves out the root cause.
		assertEquals(outer.toString().replaceAll("@.*\\n", ""), alone.replaceAll("@.*\\n", ""));
		assertTrue(alone.contains("file: a.csv"));
		assertTrue(alone.contains("user: null"));
		assertFalse(alone.contains("root cause"));
		String chain = outer.getChainedExceptionMessages();
		// The chain numbers each exception from the outside in: [1] is the outer exception, [2]
		// the wrapping BaseException and [3] the root cause with its class name. The HTML form
		// puts <br> in front of the third entry.
		assertTrue(chain.contains("[1]"));
		assertTrue(chain.contains("[2]"));
		assertTrue(chain.contains("[3] java.lang.IllegalStateException: root cause"));
		assertTrue(outer.getChainedExceptionMessagesHtml().contains("<br>[3] java.lang.IllegalStateException: root cause"));
	}

	@Test
	public void logsTheCauseToAFile() throws Exception {
		// A nanoTime suffix keeps this run's two log files apart from others in the shared
		// directory, so the filter below finds exactly those two.
		String name = "base-exception-test-" + System.nanoTime();
		new BaseException(new IOException("logged cause")).logExceptiontoFile(name);
		new BaseException("no cause").logExceptiontoFile(name + "-alone");
		File[] logs = new File("/logs/errlogs").listFiles((dir, file) -> file.startsWith(name));
		assertEquals(2, logs.length);
		for (File log : logs) {
			String text = FileUtils.readFileToString(log, StandardCharsets.UTF_8);
			// The file whose name has -alone holds the bare message, and the other holds the
			// IOException's class and message. Each file is deleted once it has been checked.
			assertTrue(text, text.contains(log.getName().contains("alone") ? "no cause" : "java.io.IOException: logged cause"));
			log.delete();
		}
	}
}
