/*
 * Public header exception subtype for failures while parsing a header.
 */
package com.velvinex.metrics.stun;

public class MessageHeaderParsingException extends MessageHeaderException {

	private static final long serialVersionUID = 3544393617029607478L;
}
