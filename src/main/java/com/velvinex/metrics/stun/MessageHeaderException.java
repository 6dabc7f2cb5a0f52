/*
 * Package-private checked base exception for STUN message header errors.
 */
package com.velvinex.metrics.stun;

class MessageHeaderException extends Exception {

	private static final long serialVersionUID = 3689066248944103737L;
}
