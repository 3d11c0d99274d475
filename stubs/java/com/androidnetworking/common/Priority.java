/*
 * Stand-in for Fast Android Networking's request priority (com.androidnetworking.common.Priority),
 * because Maven Central does not serve that library. The app only ever asks for HIGH, so every
 * request has the same priority and requests run in the order they are sent.
 */
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
