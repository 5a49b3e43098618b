// Stand-in for Fast Android Networking's request priority (com.androidnetworking.common.Priority),
// which is not served here. Requests run as they come; the priority is only accepted.
package com.androidnetworking.common;

/**
 * The library's enum also has LOW, which this one lacks.
 */
public enum Priority {
    MEDIUM,
    HIGH,
    IMMEDIATE
}
