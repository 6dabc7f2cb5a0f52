/*
 * Common type for issuing one blocking request to a URL with a string map.
 */
package com.velvinex.metrics.utils;

import com.velvinex.metrics.VigoResponse;

import java.util.Map;

public abstract class AbstractSender {
    public abstract VigoResponse send(String url, Map<String, String> headers);
}
