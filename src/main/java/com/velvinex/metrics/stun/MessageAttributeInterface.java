/*
 * Holds the nested enum of STUN message attribute types, with Dummy as its final constant.
 */
package com.velvinex.metrics.stun;

public interface MessageAttributeInterface {

	/**
	 * STUN message attribute types
	 */
	enum MessageAttributeType {

		MappedAddress, ResponseAddress, ChangeRequest, SourceAddress, ChangedAddress, Username, Password, MessageIntegrity, ErrorCode, UnknownAttribute, ReflectedFrom,

		Dummy
	}
}
