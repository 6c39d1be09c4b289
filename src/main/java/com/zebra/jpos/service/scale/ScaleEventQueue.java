/*
 * Buffers scale events and delivers them one at a time on a daemon thread that the constructor
 * starts; the sink is called outside the lock. Producers call enqueue, while the service toggles
 * data events, freezing and status events. The data event and freeze setters wake the thread so
 * that held entries are checked again. Status updates are filtered on the way in, and data and
 * error events are held back on the way out.
 */
package com.zebra.jpos.service.scale;

import java.util.Iterator;
import java.util.LinkedList;

import jpos.events.StatusUpdateEvent;

/**
 * Queue of the events for the application, handed to the sink in order by a thread of its own.
 * Data and error events wait while DataEventEnabled is false; every event waits while events are frozen.
 */
public class ScaleEventQueue implements Runnable {
    private final ScaleEventSink sink;
    private final LinkedList<ScaleEventQueueEntry> entries = new LinkedList<ScaleEventQueueEntry>();
    private boolean dataEventEnabled = false;
    private boolean freezeEvents = false;
    private boolean bStatusEventEnabled = false;
    /**
     * Last status passed on. -1 means none yet, so the first status after enabling is not taken
     * for a repeat.
     */
    private int lastStatus = -1;

    public ScaleEventQueue(ScaleEventSink sink) {
        this.sink = sink;
        Thread thread = new Thread(this, "ScaleEventQueue");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void enqueue(ScaleEventQueueEntry entry) {
        if (entry.iEventType == ScaleEventQueueEntry.EVENT_TYPE_STATUS) {
            int status = ((StatusUpdateEvent) entry.jpe).getStatus();
            // A status equal to the last one is dropped, so two unstable readings in a row yield a
            // single event.
            if (!bStatusEventEnabled || status == lastStatus) {
                return;
            }
            lastStatus = status;
        }
        entries.addLast(entry);
        notifyAll();
    }

    public synchronized boolean isEventQueueEmpty() {
        return entries.isEmpty();
    }

    public synchronized void clear() {
        entries.clear();
    }

    public synchronized boolean getDataEventEnabled() {
        return dataEventEnabled;
    }

    public synchronized void setDataEvent(boolean dataEventEnabled) {
        this.dataEventEnabled = dataEventEnabled;
        notifyAll();
    }

    public synchronized void setFreezeEvents(boolean freezeEvents) {
        this.freezeEvents = freezeEvents;
        notifyAll();
    }

    public synchronized void setbStatusEventEnabled(boolean bStatusEventEnabled) {
        this.bStatusEventEnabled = bStatusEventEnabled;
        // Reset so that the current status is reported again after the flag changes. No wake-up is
        // needed because this filter acts in enqueue, not in delivery.
        lastStatus = -1;
    }

    // The first entry that may be delivered now, taken off the queue
    private ScaleEventQueueEntry removeNext() {
        if (freezeEvents) {
            return null;
        }
        for (Iterator<ScaleEventQueueEntry> it = entries.iterator(); it.hasNext(); ) {
            ScaleEventQueueEntry entry = it.next();
            // While data events are off, status and direct IO entries may overtake the data and
            // error entries held before them.
            if (dataEventEnabled || (entry.iEventType != ScaleEventQueueEntry.EVENT_TYPE_DATA
                    && entry.iEventType != ScaleEventQueueEntry.EVENT_TYPE_ERROR)) {
                it.remove();
                return entry;
            }
        }
        return null;
    }

    @Override
    public void run() {
        while (true) {
            ScaleEventQueueEntry entry;
            synchronized (this) {
                while ((entry = removeNext()) == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends the delivery thread for good.
                        return;
                    }
                }
                if (entry.iEventType == ScaleEventQueueEntry.EVENT_TYPE_DATA) {
                    // Delivering a data event turns data events off, so the application must
                    // enable them again before the next one is delivered.
                    dataEventEnabled = false;
                }
            }
            // Called outside the lock so that producers and setters are not blocked while the
            // application handles the event.
            sink.scaleEventHandler(entry);
        }
    }
}
