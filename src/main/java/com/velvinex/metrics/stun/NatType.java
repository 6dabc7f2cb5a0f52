package com.velvinex.metrics.stun;

public enum NatType {

	/** No knowledge of value. */
	NAT_UNDEFINED((byte) 0),

	/** No Network Address Translation */
	NAT_NO((byte) 1),

	/** Symetric Nat. */
	NAT_SYMETRIC((byte) 2),

	/** Full Cone Nat. */
	NAT_FULL_CONE((byte) 3),

	/** Port restricted cone nat */
	NAT_PORT_RESTRICTED((byte) 4),

	/** Restricted Cone Nat */
	NAT_IP_RESTRICTED((byte) 5);

	/**
	 * Byte code of each NAT kind, from 0 for undefined up to 5.
	 */
	private final byte value;

	private NatType(int value) {
		this((byte) value);
	}

	private NatType(byte value) {
		this.value = value;
	}
}
