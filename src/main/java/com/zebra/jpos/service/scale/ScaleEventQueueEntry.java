/*
 * Pairs a JavaPOS event with its kind and weight for the scale event queue; error and status
 * entries get weight zero.
 */
package com.zebra.jpos.service.scale;

import jpos.events.JposEvent;

public class ScaleEventQueueEntry {

    public static final int EVENT_TYPE_DATA = 0;
    public static final int EVENT_TYPE_DIRECT = 1;
    public static final int EVENT_TYPE_ERROR = 2;
    public static final int EVENT_TYPE_STATUS = 3;

    public JposEvent jpe;
    public int iEventType;
    /**
     * The constructor leaves this at its default of 0.
     */
    public int iDataLength;
    public int iWeight;

    public ScaleEventQueueEntry(JposEvent jposEvent, int eventType, int weight) {
        jpe = jposEvent;
        iEventType = eventType;
        iWeight = weight;
    }
}
