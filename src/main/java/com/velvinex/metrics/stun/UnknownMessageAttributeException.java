/*
 * Attribute parsing exception that carries a private message attribute type field.
 */
package com.velvinex.metrics.stun;

public class UnknownMessageAttributeException extends
		MessageAttributeParsingException {

	private static final long serialVersionUID = 5375193544145543299L;

	private MessageAttributeInterface.MessageAttributeType type;

}
