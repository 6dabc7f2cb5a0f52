/*
 * Maps service identifiers to content types held in a HashMap. A later binding for the same
 * service replaces the earlier one, and looking up a service that was never bound returns null.
 */
package com.velvinex.metrics.content;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class ServiceToContentTypeBinding {
    private Map<String, ContentType> contentTypes;
    public ServiceToContentTypeBinding() {
        this.contentTypes = new HashMap<>();
    }
    @Nullable
    public ContentType getContentType(@NonNull String service) {
        return this.contentTypes.get(service);
    }
    public void bindContentType(@NonNull String service, @NonNull ContentType contentType) {
        this.contentTypes.put(service, contentType);
    }
}
