/*
 * Lists the delivery states an XMPP entity can be in.
 */
package com.vellenor.common.entitys.xmpp;

public enum XMPPEntityStatus {
    SENT,
    WAITING,
    QUEUED,
    SENDING,
    NO_USER,
    PHANTOMIZED,
    ARRIVED,
    ERROR,
    FAILED,
    NO_STATUS;
}
