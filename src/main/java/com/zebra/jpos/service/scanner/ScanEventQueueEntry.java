/*
 * One queued scanner event: the JavaPOS event and its type code, with fields for the scan type,
 * the data and type lengths, a BCD flag and the raw scan bytes.
 */
package com.zebra.jpos.service.scanner;

import jpos.events.JposEvent;

public class ScanEventQueueEntry
{
    public JposEvent _jpe;
    public int _iEventType;      // 0 data, 1 direct IO, 2 error, 3 status update
    public int _iScanType;
    public int _iDataLength;
    public int _iTypeLength;
    public boolean _fIsBCD;
    public byte[] _abScanData;

    public ScanEventQueueEntry(JposEvent jpe, int iEventType)
    {
        _jpe = jpe;
        _iEventType = iEventType;
    }
}
