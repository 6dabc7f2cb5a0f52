/*
 * Checked exception for STUN message attribute errors, with no added fields.
 */
package com.velvinex.metrics.stun;

public class MessageAttributeException extends Exception {

	private static final long serialVersionUID = 3258131345099404850L;
}
