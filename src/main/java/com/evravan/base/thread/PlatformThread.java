package com.evravan.base.thread;

import java.util.UUID;

/**
 * {@link PlatformThread} is abstract class which implements Runnable which
 * gives ThreadInfo to ThreadPool, adds & removes thread info from
 * ThreadInfoVector and declares the abstract doRun() method to allow
 * consumer to implement ThreadBody
 */
public abstract class  PlatformThread implements Runnable {

	/*
	 * info is to display details when thread is shown in Admin Console
	 */
	private String info = null;
	private int orgId;

	/*
	 * Constructor is used to initialize the details for thread execution
	 */
	public PlatformThread(String info, int orgId) {
		this.info = info;
		this.orgId = orgId;
	}

	/*
	 * {@PlatformThread} is abstract class which doesn't have implementation for
	 * ThreadBody.
	 * 
	 * The subclass of PlatformThread should provide the implementation of the
	 * Thread BODY
	 */
	public abstract void doRun();

	/*
	 * {@link Runnable} is overridden by {@link PlatformThread} to add and remove
	 * PlatformThreadInfo from ThreadInfoVector, to set thread information
	 * & class name and to execute doRun(), which every subclass of
	 * PlatformThread should implement
	 */
	@Override
	public void run() {
		// A new info object is made per run, so one PlatformThread submitted twice is listed
		// twice.
		PlatformThreadInfo platformThreadInfo = new PlatformThreadInfo();
		platformThreadInfo.setStartTime(System.currentTimeMillis());
		platformThreadInfo.setThreadClass(getClass().getName());
		if (info != null) {
			platformThreadInfo.setThreadInfo(info);
		}
		platformThreadInfo.setOrgId(orgId);
		// A random UUID gives each run its own id; equals compares only this id, so the remove
		// below drops only this run's entry.
		platformThreadInfo.setThreadId(UUID.randomUUID().toString());
		// Registered before doRun so the admin console lists the task while its body executes.
		PlatformThreadPool.getThreadinfovector().add(platformThreadInfo);
		try {
			doRun();
		} finally {
			// Removal matches by threadId through PlatformThreadInfo.equals, also when doRun throws.
			PlatformThreadPool.getThreadinfovector().remove(platformThreadInfo);
		}
		System.out.println(PlatformThreadPool.getThreadinfovector().size());
	}

}
