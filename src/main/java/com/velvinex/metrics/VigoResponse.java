/*
 * A plain holder that the senders fill in and return to callers.
 */
package com.velvinex.metrics;

/**
 * What a sender got back: the status code (0 until one is read) and the body.
 */
public class VigoResponse {
    public int code;
    public byte[] body;
}
