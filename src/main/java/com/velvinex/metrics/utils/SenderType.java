package com.velvinex.metrics.utils;

public enum SenderType {
    DEFAULT, OKHTTP3
}
