/*
 * Receives ScanEventQueue deliveries; ScanDataReceived follows ScanEventHandler for each data
 * event.
 */
package com.zebra.jpos.service.scanner;

public interface ScanEventSink
{
    void ScanEventHandler(ScanEventQueueEntry entry);

    void ScanDataReceived();
}
