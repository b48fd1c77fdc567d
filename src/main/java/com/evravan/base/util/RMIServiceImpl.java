/*
 * Answers remote callers with RmiServiceUtils' shared static flag, set once bindServices finishes
 * binding.
 */
package com.evravan.base.util;

import com.evravan.base.logs.BaseLogger;

public final class RMIServiceImpl implements RMIService {

	BaseLogger logger = BaseLogger.getLogger(RMIServiceImpl.class);

	@Override
	public boolean isAllServiceStarted() {
		return RmiServiceUtils.isAllServicesStarted;
	}

}
