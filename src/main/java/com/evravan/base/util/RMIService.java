package com.evravan.base.util;

public interface RMIService {

	/**
	 * 
	 * @return true means, all service started otherwise false
	 */
	public boolean isAllServiceStarted();
}
