/*
 * Holds one user-facing message: its key, its module, up to five string arguments, a CSS class and
 * a reason key. The constructor derives the CSS class from whether the key contains "error", and
 * the reason key as the key plus "_Reason".
 */
package com.evravan.base.util;

public final class TransactionMessage {
	private String fifthArgument;
	private String firstArgument;
	private String fourthArgument;
	private String key;
	private String module;
	private String secondArgument;
	private String thirdArgument;
	private String cssClass;
	private String reasonKey;

	public String getReasonKey() {
		return reasonKey;
	}

	public void setReasonKey(String reasonKey) {
		this.reasonKey = reasonKey;
	}

	/**
	 * For the key "key.error.Save" the class is "TrnMessageFont" and the reason key is
	 * "key.error.Save_Reason"; a null key throws NullPointerException, and a later setKey does not
	 * recompute either value.
	 */
	public TransactionMessage(String key, String module) {
		this.key = key;
		this.module = module;
		if (key.indexOf("error") != -1) {// if it is error set css class to
											// TrnMessageFont else set it to
											// normal.
			setCssClass("TrnMessageFont");
		} else {
			setCssClass("TrnMessageFontNormal");
		}
		setReasonKey(key + "_Reason");
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getFifthArgument() {
		return fifthArgument;
	}

	public void setFifthArgument(String fifthArgument) {
		this.fifthArgument = fifthArgument;
	}

	public String getFirstArgument() {
		return firstArgument;
	}

	public void setFirstArgument(String firstArgument) {
		this.firstArgument = firstArgument;
	}

	public String getFourthArgument() {
		return fourthArgument;
	}

	public void setFourthArgument(String fourthArgument) {
		this.fourthArgument = fourthArgument;
	}

	public String getSecondArgument() {
		return secondArgument;
	}

	public void setSecondArgument(String secondArgument) {
		this.secondArgument = secondArgument;
	}

	public String getThirdArgument() {
		return thirdArgument;
	}

	public void setThirdArgument(String thirdArgument) {
		this.thirdArgument = thirdArgument;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

}
