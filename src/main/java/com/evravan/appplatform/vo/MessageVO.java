package com.evravan.appplatform.vo;

import java.io.Serializable;

import com.evravan.appplatform.enumeration.MessageType;

/**
 * {@link MessageVO} holds a message key and its type
 */
public class MessageVO implements Serializable {

	private static final long serialVersionUID = -6208377405117735390L;

	private MessageType type;
	private String message;

	/*
	 * Getter & Setter for Type
	 */
	public MessageType getType() {
		return type;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

	/*
	 * Getter & Setter for Message
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
