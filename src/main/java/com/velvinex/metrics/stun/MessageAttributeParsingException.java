/*
 * Attribute exception subtype for failures while parsing an attribute.
 */
package com.velvinex.metrics.stun;

public class MessageAttributeParsingException extends MessageAttributeException {

	private static final long serialVersionUID = 3258409534426263605L;

}
