/*
 * Buffers scanner events and delivers them one at a time to the sink on a daemon thread, which
 * runs only after start is called. The flags are public fields that the service reads and sets
 * directly. Setting them under the queue's lock with notifyAll lets the thread recheck held
 * entries. Entries are held or released by their type codes. Each delivered data entry is followed
 * by ScanDataReceived on the sink.
 */
package com.zebra.jpos.service.scanner;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Queue of the events for the application, handed to the sink in order by a thread of its own.
 * Data and error events wait while DataEventEnabled is false; every event waits while events are frozen.
 */
public class ScanEventQueue implements Runnable
{
    public boolean _fEnabled = false;
    public boolean _fDataEventEnabled = false;
    public boolean _fFreezeEvents = false;
    public boolean _fStopThread = false;

    private final ScanEventSink _sink;
    private final LinkedList<ScanEventQueueEntry> _lstEntries = new LinkedList<ScanEventQueueEntry>();
    private Thread _thread = null;

    public ScanEventQueue(ScanEventSink sink)
    {
        _sink = sink;
    }

    public synchronized void start()
    {
        // A second start while the thread is alive does nothing.
        if (_thread != null && _thread.isAlive())
            return;
        _thread = new Thread(this, "ScanEventQueue");
        _thread.setDaemon(true);
        _thread.start();
    }

    public synchronized void AddTail(ScanEventQueueEntry entry)
    {
        _lstEntries.addLast(entry);
        notifyAll();
    }

    public synchronized void Clear()
    {
        _lstEntries.clear();
    }

    /**
     * Counts the queued data entries, type 0, whether or not they are currently held.
     */
    public synchronized int DataCount()
    {
        int iCount = 0;
        for (ScanEventQueueEntry entry : _lstEntries){
            if (entry._iEventType == 0)
                iCount++;
        }
        return iCount;
    }

    // The first entry that may be delivered now, taken off the queue
    private ScanEventQueueEntry RemoveNext()
    {
        if (_fFreezeEvents)
            return null;
        for (Iterator<ScanEventQueueEntry> it = _lstEntries.iterator(); it.hasNext();){
            ScanEventQueueEntry entry = it.next();
            // Types 0 and 2, data and error, stay queued while data events are off; entries of
            // other types may pass them.
            if (_fDataEventEnabled || (entry._iEventType != 0 && entry._iEventType != 2)){
                it.remove();
                return entry;
            }
        }
        return null;
    }

    public void run()
    {
        while (true){
            ScanEventQueueEntry entry;
            synchronized (this){
                entry = RemoveNext();
                // Interrupts are ignored and the loop waits again. Only _fStopThread ends it, and
                // then an entry already taken is not delivered.
                while (!_fStopThread && entry == null){
                    try{
                        wait();
                    } catch (InterruptedException e){
                    }
                    entry = RemoveNext();
                }
                if (_fStopThread)
                    return;
                // Delivering a data entry clears DataEventEnabled, so the application must set it
                // again for the next scan.
                if (entry._iEventType == 0)
                    _fDataEventEnabled = false;
            }
            _sink.ScanEventHandler(entry);
            // ScanDataReceived runs after the handler has returned, outside the lock.
            if (entry._iEventType == 0)
                _sink.ScanDataReceived();
        }
    }
}
