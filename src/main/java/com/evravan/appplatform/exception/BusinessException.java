package com.evravan.appplatform.exception;

import java.util.List;

import com.evravan.appplatform.vo.MessageVO;

/**
 * {@link BusinessException} carries the message (a message key with its type)
 * and the list of further messages to show the user.
 */
public class BusinessException extends Exception {

	private static final long serialVersionUID = 5064913587012937215L;

	private MessageVO messageVO;
	private List<MessageVO> messageVOList;

	@Override
	public String getMessage() {
		return messageVO == null ? null : messageVO.getMessage();
	}

	/*
	 * Getter & Setter for MessageVO
	 */
	public MessageVO getMessageVO() {
		return messageVO;
	}

	public void setMessageVO(MessageVO messageVO) {
		this.messageVO = messageVO;
	}

	/*
	 * Getter & Setter for MessageVOList
	 */
	public List<MessageVO> getMessageVOList() {
		return messageVOList;
	}

	public void setMessageVOList(List<MessageVO> messageVOList) {
		this.messageVOList = messageVOList;
	}
}
