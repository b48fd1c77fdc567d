package com.evravan.base.thread;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.util.NodeUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * {@link PlatformThreadPool} keeps one fixed thread pool per organization,
 * sized by the process limit configured for that organization
 */
public final class PlatformThreadPool {

	/**
	 * Pools are built when the class loads; init also assigns serviceMap itself before returning
	 * it.
	 */
	private static Map<Integer, ExecutorService> serviceMap = init();

	/*
	 * VectorImpl is used to add and remove thread information. Vector is used
	 * instead of ArrayList because Vector has a synchronized method.
	 */
	private static final Vector<PlatformThreadInfo> threadInfoVector = new Vector<>();

	/*
	 * Creates a fixed thread pool for every organization from the configured pool sizes
	 */
	private static Map<Integer, ExecutorService> init() {

		NodeUtilities nodeUtilities = new NodeUtilities();
		List<Map<String, Object>> poolList = nodeUtilities.getPoolSize();
		// Each call makes a new map, so organizations missing from the configuration get no pool.
		serviceMap = new HashMap<>();
		for (Map<String, Object> map : poolList) {
			// A missing key gives the string "null" and a NumberFormatException. A processLimit of
			// zero or less makes newFixedThreadPool throw IllegalArgumentException. If an orgId
			// appears twice, the later row's pool replaces the earlier one.
			int processLimit = Integer.parseInt(String.valueOf(map.get("processLimit")));
			int orgId = Integer.parseInt(String.valueOf(map.get("orgId")));
			ExecutorService service = Executors.newFixedThreadPool(processLimit);
			serviceMap.put(orgId, service);
		}
		return serviceMap;
	}

	/*
	 * {@link submit} is used to submit the Runnable task to the thread pool of the
	 * organization. BusinessException is thrown when the task is rejected by the
	 * thread pool, e.g. when it is stopped.
	 */
	public static synchronized Future<?> submit(Runnable task, int orgId) throws BusinessException{
		Future<?> future = null;
		List<MessageVO> messageVOList = new ArrayList<>();
		try {
			// The orgId must have a configured pool. Otherwise service is null and a
			// NullPointerException escapes instead of a BusinessException.
			ExecutorService service = serviceMap.get(orgId);
			future = service.submit(task);
		} catch (RejectedExecutionException exception) {
			String message = "key.alert.ThreadNotStarted";
			MessageVO messageVO = new MessageVO();
			MessageVO listMessageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setMessage("key.common.transactionfailed");
			listMessageVO.setMessage(message);
			listMessageVO.setType(MessageType.WARNING);
			messageVOList.add(listMessageVO);
			BusinessException businessException = new BusinessException();
			businessException.setMessageVO(messageVO);
			businessException.setMessageVOList(messageVOList);		
			throw businessException;
		}
		return future;
	}

	/*
	 * {@link stopThreadPool} is executed by jmx admin console to
	 * stop the threadpool and newTasks will be rejected. This method allows to
	 * complete the previously submitted tasks
	 */
	public static void stopThreadPool() {
		System.out.println("Shutting down Thread Pool");
		for(Map.Entry<Integer, ExecutorService> entry:serviceMap.entrySet()) {
			if (entry.getValue() != null) {
				ExecutorService service = entry.getValue();
				// shutdown lets queued and running tasks finish but does not wait for them.
				service.shutdown();
			}
		}
		System.out.println("THread Pool Shutdown");
	}

	/* {@link startThreadPool} is executed by
	 * jmx admin console to create the thread pools again
	 */
	public static void startThreadPool() {
		// Replaces every organization's pool with one built from the current configuration.
		serviceMap = init();
	}

	public static Map<Integer, ExecutorService> getThreadPoolExecutor() {
		// Returns the live map, or null when no organization is configured.
		if (serviceMap.size() > 0) {
			return serviceMap;
		} else {
			return null;
		}
	}

	/*
	 * {@link getThreadinfovector} is used to get the details of running thread
	 */
	public static Vector<PlatformThreadInfo> getThreadinfovector() {
		// Returns the shared live vector, not a copy.
		return threadInfoVector;
	}

}
