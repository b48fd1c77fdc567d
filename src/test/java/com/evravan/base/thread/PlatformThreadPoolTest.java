/*
 * Drives PlatformThreadPool through submit, stop and restart while the ApplicationThread MBean
 * reports on it. A Task blocks on latches, which lets the test look at the MBean while the task is
 * running and then let it finish. The pools are then stopped, and a submit is expected to fail
 * until the MBean starts the pools again. The release has to come before stopThreadPool; otherwise
 * awaitTermination waits out the task's ten-second latch.
 */
package com.evravan.base.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.base.TestDatabase;
import com.evravan.base.mbean.ApplicationThread;

public class PlatformThreadPoolTest {

	@BeforeClass
	public static void createNode() throws Exception {
		TestDatabase.create();
	}

	/**
	 * A Task counts down started as soon as it runs, then waits up to ten seconds on release. If
	 * fail is set, it throws IllegalStateException after that wait.
	 */
	private static class Task extends PlatformThread {
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		final boolean fail;

		Task(String info, boolean fail) {
			super(info, TestDatabase.POSTGRES_ORG);
			this.fail = fail;
		}

		@Override
		public void doRun() {
			started.countDown();
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag, because catching InterruptedException clears it.
				Thread.currentThread().interrupt();
			}
			if (fail)
				throw new IllegalStateException("task failed");
		}
	}

	@Test
	public void poolsRunTasksAndTheMBeanReportsAndRestartsThem() throws Exception {
		ApplicationThread mbean = new ApplicationThread();
		// The POSTGRES_ORG executor allows three threads, while the MBean's JSON entry under key
		// "1" is expected to report 2.
		assertEquals(3, ((ThreadPoolExecutor) PlatformThreadPool.getThreadPoolExecutor().get(TestDatabase.POSTGRES_ORG)).getMaximumPoolSize());
		assertEquals(2, new JSONObject(mbean.getThreadPoolExecutorInfo()).getJSONObject("1").getInt("Max_Pool_Size"));

		Task task = new Task("long report", true);
		PlatformThreadPool.submit(task, TestDatabase.POSTGRES_ORG);
		// Waiting on started makes sure the task is running when the MBean is asked, so "long
		// report" appears in its info.
		assertTrue(task.started.await(10, TimeUnit.SECONDS));
		assertTrue(mbean.getExecutionThreadsInfo().contains("long report"));
		// Releases the failing task before the stop.
		task.release.countDown();
		PlatformThreadPool.stopThreadPool();
		assertTrue(PlatformThreadPool.getThreadPoolExecutor().get(TestDatabase.POSTGRES_ORG).awaitTermination(10, TimeUnit.SECONDS));
		// After termination the info vector is empty, even though the task ended by throwing.
		assertTrue(PlatformThreadPool.getThreadinfovector().isEmpty());
		try {
			// A stopped pool rejects the submit with a BusinessException carrying a message key,
			// not with the executor's own exception.
			PlatformThreadPool.submit(new Task("rejected", false), TestDatabase.POSTGRES_ORG);
			fail("a stopped pool takes no task");
		} catch (BusinessException expected) {
			assertEquals("key.common.transactionfailed", expected.getMessageVO().getMessage());
		}

		// After startThreadPool a task runs on the MARIADB_ORG pool. Its latch is released before
		// the submit, so get returns almost at once.
		mbean.startThreadPool();
		Task again = new Task("again", false);
		again.release.countDown();
		PlatformThreadPool.submit(again, TestDatabase.MARIADB_ORG).get(10, TimeUnit.SECONDS);
	}
}
