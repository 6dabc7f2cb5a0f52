/*
 * Static settings read at each use, so a change applies to later calls; tests replace collector
 * and contentTypeBinding to start from fresh state.
 */
package com.velvinex.metrics;

import com.velvinex.metrics.content.ServiceToContentTypeBinding;
import com.velvinex.metrics.utils.SenderType;

/**
 * The library's settings. The host sets serverUrl, the metrics server's address, before collecting.
 */
public class config {
    public static ServiceToContentTypeBinding contentTypeBinding = new ServiceToContentTypeBinding();
    public static VigoCollector collector = new VigoCollector();
    public static String serverUrl;
    public static SenderType senderType = SenderType.DEFAULT;
}
