/*
 * Checked exception with no state beyond that of Exception.
 */
package com.velvinex.metrics.stun;

public class UtilityException extends Exception {

	private static final long serialVersionUID = 3545800974716581680L;
}
