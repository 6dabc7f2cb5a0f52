/*
 * Kinds of content that a service can be bound to for reporting.
 */
package com.velvinex.metrics.content;

public enum ContentType {
    VIDEO, AUDIO, API,VOIP
}
