/*
 * Callback that takes a single scale event queue entry to handle.
 */
package com.zebra.jpos.service.scale;

interface ScaleEventSink {
    void scaleEventHandler(ScaleEventQueueEntry e);
}
