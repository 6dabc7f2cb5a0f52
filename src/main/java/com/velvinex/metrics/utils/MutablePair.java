/*
 * Two-field holder whose public fields callers read and overwrite in place.
 */
package com.velvinex.metrics.utils;

public class MutablePair<K, V> {
    public K first;
    public V second;

    public MutablePair(K first, V second) {
        this.first = first;
        this.second = second;
    }
}
