package com.zebra.jpos.service.scale;

import com.zebra.jpos.jniscale.ArgStruct;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import jpos.JposConst;
import jpos.ScaleConst;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.services.EventCallbacks;

/**
 * Worker that serves one asynchronous weight read per request. It waits on scheduleRead, polls the
 * scale until a usable result or the timeout, then queues one data or error event on the service's
 * event queue. One instance serves one scaleIndex and reuses one ArgStruct across polls.
 */
class ReadWeightAsyncModeThread implements Runnable, ReceiveAsyncErrorResponse {
    /**
     * Guards timeout and bIsReadRequested. The run loop holds it for the whole polling phase and
     * releases it only inside await.
     */
    Lock accessLock = null;
    Condition scheduleRead = null;
    /**
     * Maps the sequence number of each error event this thread queued to the timeout of the read
     * that produced it, so a retry reuses that timeout. It is a concurrent map because the
     * response callback reads and removes entries without holding accessLock.
     */
    Map<Long, Integer> postedErrorEventSequenceNumbers = null;
    int timeout;
    int scaleIndex;
    /**
     * Volatile because the polling loop reads it while requestTerminateThread writes it without
     * the lock.
     */
    volatile boolean bIsTerminateRequested = false;
    boolean bIsReadRequested = false;
    private ArgStruct argStruct = null;     // Data structure required for DCL8 library
    private ScaleServiceImpl scaleServiceImpl = null;
    /* Data member needed for posting events to the application */
    private EventCallbacks eventCallbacks = null;

    /**
     * Handles the application's answer to an error event. Sequence numbers not in the map are
     * ignored, so answers to events posted elsewhere do nothing here.
     */
    @Override
    public void receiveAsyncErrorResponse(long sequenceNumber, int direction) {
        int newTimeout = 0;
        /* If the error event was posted by this thread then check for the client response action */
        if (postedErrorEventSequenceNumbers.containsKey(sequenceNumber)) {
            switch (direction) {
                case JposConst.JPOS_ER_RETRY:
                    // The retry uses the timeout of the failed read, not a new one.
                    newTimeout = postedErrorEventSequenceNumbers.get(sequenceNumber);
                    /* Wait for the read that posted the event to let the lock go */
                    accessLock.lock();
                    try {
                        // accessLock is reentrant, so the tryLock inside scheduleReadWeight
                        // succeeds for this thread. Its result is ignored: if a read is already
                        // pending, this retry is dropped.
                        scheduleReadWeight(newTimeout);
                    } finally {
                        accessLock.unlock();
                    }
                    break;
                default:
                    break;
            }
            // Removed for every direction, so a second answer to the same event does nothing.
            postedErrorEventSequenceNumbers.remove(sequenceNumber);
        }   // End of if(postedErrorEventSequenceNumbers.containsKey(sequenceNumber))
    }   // End of receiveAsyncErrorResponse(long,int)


    /**
     * Non-blocking request for one read. It returns false without waiting when another thread
     * holds the lock, such as during a poll, or when a request is already pending. On true, the
     * read uses this timeout in milliseconds, and JPOS_FOREVER means no limit.
     */
    public boolean scheduleReadWeight(int timeout) {
        boolean isLocked = accessLock.tryLock();
        if (isLocked) {
            try {
                if (bIsReadRequested) {
                    return false;
                }
                this.timeout = timeout;
                bIsReadRequested = true;
                // signal needs the lock held. A request made while the worker is not yet waiting
                // is kept in bIsReadRequested.
                scheduleRead.signal();
            } finally {
                accessLock.unlock();
            }
            return true;
        }
        return false;
    }

    public void requestTerminateThread() {
        /* Set before the lock is taken, so that a read in progress ends */
        bIsTerminateRequested = true;
        // Blocks until a poll in progress has seen the flag and released the lock. The signal then
        // wakes a waiting worker.
        accessLock.lock();
        scheduleRead.signal();
        accessLock.unlock();
    }

    public ReadWeightAsyncModeThread(ArgStruct argumentStructure, int scaleIndex,
                                     ScaleServiceImpl scaleServiceImpl,
                                     EventCallbacks eventCallbacks) {
        argStruct = argumentStructure;
        this.scaleIndex = scaleIndex;
        accessLock = new ReentrantLock();
        // The condition must come from accessLock, because await and signal are only called with
        // that lock held.
        scheduleRead = accessLock.newCondition();
        this.scaleServiceImpl = scaleServiceImpl;
        this.eventCallbacks = eventCallbacks;
        postedErrorEventSequenceNumbers = new ConcurrentHashMap<Long, Integer>();
    }

    /* Posts and queues a failure error event, and changes the state to error */
    private void postFailureErrorEvent() {
        // The locus is JPOS_EL_INPUT when the queue is empty, else JPOS_EL_INPUT_DATA. It is
        // computed before this error is queued, so the error does not count itself.
        ErrorEvent errorEvent = new ErrorEvent(eventCallbacks, JposConst.JPOS_E_FAILURE, 0,
                scaleServiceImpl.scaleEventQueue.isEventQueueEmpty() ? JposConst.JPOS_EL_INPUT : JposConst.JPOS_EL_INPUT_DATA, 0);
        // Recorded before the event is queued, so the entry already exists when an answer from the
        // delivery thread arrives.
        postedErrorEventSequenceNumbers.put(errorEvent.getSequenceNumber(), timeout);
        scaleServiceImpl.scaleEventQueue.enqueue(new ScaleEventQueueEntry(errorEvent, ScaleEventQueueEntry.EVENT_TYPE_ERROR, 0));
        scaleServiceImpl.state = JposConst.JPOS_S_ERROR;
    }

    @Override
    public void run() {
        boolean bNotTerminated = true;
        // Only weight[0] is read after a parse.
        int weight[] = new int[10];
        while (bNotTerminated) {
            // If another thread holds the lock, the outer loop tries again at once without
            // waiting.
            if (accessLock.tryLock()) {
                // An InterruptedException from await ends the thread. Any other exception queues a
                // failure event and the thread keeps serving requests.
                try {
                    /* A request made before this thread waits is not lost */
                    while (!bIsReadRequested && !bIsTerminateRequested) {
                        // The loop also absorbs spurious wakeups.
                        scheduleRead.await();
                    }
                    // A termination request wins over a pending read request.
                    if (bIsTerminateRequested) {
                        bNotTerminated = false;
                        continue;
                    }
                    // Cleared before polling. While this thread holds the lock, scheduleReadWeight
                    // fails, so no new request can be set during the poll.
                    bIsReadRequested = false;
                    int oldReturnValue = -1;
                    int returnValue = 0;
                    /** The content of this loop shall execute when a read weight request is raised */
                    boolean bStopScheduling = false;
                    /* Record starting time of the execution of the following loop */
                    long lStartTime = System.currentTimeMillis();
                    long lCurrentTime = 0;
                    // A termination request ends polling with no event queued.
                    while (!bIsTerminateRequested) {
                        /* Call the read weight method of the jni corescanner weight read function */
                        ScaleService12Impl.invokeCorescannerReadWeight(scaleIndex, argStruct);
                        /* Call the weight and result code retrieval functionality */
                        returnValue = ScaleService12Impl.parseCorescannerReadWeightOutXmlAndGetWeight(
                                argStruct, weight, scaleServiceImpl.zeroValid);

                        lCurrentTime = System.currentTimeMillis();

                        // Checked after each read, so at least one read always happens. Example:
                        // timeout 2000 and start at 10000 ms; a read ending at 12001 ms (elapsed
                        // 2001) stops polling, one ending at 12000 ms does not. JPOS_FOREVER never
                        // times out.
                        if ((timeout != JposConst.JPOS_FOREVER) && ((lCurrentTime - lStartTime) > timeout)) {
                            bStopScheduling = true;
                        }


                        // Apart from the oldReturnValue comparison, polling ends on timeout, a
                        // stable non-zero weight, or a stable zero when zeroValid. Results such as
                        // not ready, over limit or unstable keep polling until the timeout, and
                        // then the last result decides the event.
                        if ((bStopScheduling) || (returnValue == oldReturnValue) ||
                                (returnValue == ScaleService12Impl.READ_WEIGHT_STABLE_NON_ZERO_WEIGHT) ||
                                (returnValue == ScaleService12Impl.READ_WEIGHT_STABLE_ZERO_WEIGHT && scaleServiceImpl.zeroValid)) {
                    /*  The error locus depends on whether the event queue is empty or not.
                    */
                        /* The Jpos Error Event type variable */
                            ErrorEvent errorEvent = null;
                            int errorCode = 0;
                            int errorCodeExtended = 0;
                            int iERFlag = 0;
                            long sequenceNumber = 0;
                            // Same locus rule as postFailureErrorEvent, taken before this event is
                            // queued.
                            iERFlag = scaleServiceImpl.scaleEventQueue.isEventQueueEmpty() ?
                                    JposConst.JPOS_EL_INPUT : JposConst.JPOS_EL_INPUT_DATA;
                            /* Take action based on returnValue of parsed response return value */
                            switch (returnValue) {
                                // This case and the other error cases are only reached after the
                                // timeout expires, since these results do not stop polling.
                                case ScaleService12Impl.READ_WEIGHT_SCALE_NOT_ENABLE:
                                    errorCode = JposConst.JPOS_E_DISABLED;
                                    errorCodeExtended = 0;
                                    /**
                                     * Posts the "Jpos Error Event" to jpos and queues
                                     * the error event as well to the event queue owned
                                     * by the scale impl class
                                     */
                                    errorEvent = new ErrorEvent(
                                            eventCallbacks, errorCode, errorCodeExtended, iERFlag,
                                            0);
                                    /** Save the event sequence number for future use on receiving client response */
                                    sequenceNumber = errorEvent.getSequenceNumber();
                                    postedErrorEventSequenceNumbers.put(sequenceNumber, timeout);
                                    ScaleEventQueueEntry scaleEventQueueEntry =
                                            new ScaleEventQueueEntry(
                                                    errorEvent, ScaleEventQueueEntry.EVENT_TYPE_ERROR, 0);
                                    /* The queues up the error event that is created and posted using ErrorEvent() call  */
                                    scaleServiceImpl.scaleEventQueue.enqueue(scaleEventQueueEntry);
                                    /* Change the state to error */
                                    scaleServiceImpl.state = JposConst.JPOS_S_ERROR;
                                    break;
                                case ScaleService12Impl.READ_WEIGHT_SCALE_NOT_READY:

                                    errorCode = JposConst.JPOS_E_TIMEOUT;
                                    errorCodeExtended = 0;
                                    /*  Posts the "Jpos Error Event" to jpos and queues
                                     *  the error event as well to the event queue owned
                                     * by the scale impl class */
                                    errorEvent = new ErrorEvent(eventCallbacks, errorCode, errorCodeExtended,
                                            iERFlag, 0);
                                    /* Save the event sequence number for future use on receiving client response */
                                    sequenceNumber = errorEvent.getSequenceNumber();
                                    postedErrorEventSequenceNumbers.put(sequenceNumber, timeout);
                                    scaleEventQueueEntry = new ScaleEventQueueEntry(errorEvent,
                                            ScaleEventQueueEntry.EVENT_TYPE_ERROR, 0);
                                    /* The queues up the error event that is created and posted using ErrorEvent() call  */
                                    scaleServiceImpl.scaleEventQueue.enqueue(scaleEventQueueEntry);
                                    /* Change the state to error */
                                    scaleServiceImpl.state = JposConst.JPOS_S_ERROR;
                                    break;
                                case ScaleService12Impl.READ_WEIGHT_STABLE_WEIGHT_OVER_LIMIT:
                                    errorCode = JposConst.JPOS_E_EXTENDED;
                                    errorCodeExtended = ScaleConst.JPOS_ESCAL_OVERWEIGHT;
                                    /* Posts the "Jpos Error Event" to jpos and queues
                                     * the error event as well to the event queue owned
                                     * by the scale impl class */
                                    errorEvent = new ErrorEvent(eventCallbacks, errorCode, errorCodeExtended,
                                            iERFlag, 0);
                                    /* Save the event sequence number for future use on receiving client response */
                                    sequenceNumber = errorEvent.getSequenceNumber();
                                    postedErrorEventSequenceNumbers.put(sequenceNumber, timeout);
                                    scaleEventQueueEntry = new ScaleEventQueueEntry(errorEvent,
                                            ScaleEventQueueEntry.EVENT_TYPE_ERROR, 0);
                                    /* The queues up the error event that is created and posted using ErrorEvent() call  */
                                    scaleServiceImpl.scaleEventQueue.enqueue(scaleEventQueueEntry);
                                    /* Change the state to error */
                                    scaleServiceImpl.state = JposConst.JPOS_S_ERROR;
                                    break;
                                case ScaleService12Impl.READ_WEIGHT_STABLE_WEIGHT_UNDER_ZERO:
                                    errorCode = JposConst.JPOS_E_EXTENDED;
                                    errorCodeExtended = ScaleConst.JPOS_ESCAL_UNDER_ZERO;
                                    /* Posts the "Jpos Error Event" to jpos and queues
                                     * the error event as well to the event queue owned
                                     * by the scale impl class */
                                    errorEvent = new ErrorEvent(eventCallbacks, errorCode, errorCodeExtended,
                                            iERFlag, 0);
                                    /* Save the event sequence number for future use on receiving client response */
                                    sequenceNumber = errorEvent.getSequenceNumber();
                                    postedErrorEventSequenceNumbers.put(sequenceNumber, timeout);
                                    scaleEventQueueEntry = new ScaleEventQueueEntry(errorEvent,
                                            ScaleEventQueueEntry.EVENT_TYPE_ERROR, 0);
                                    /* The queues up the error event that is created and posted using ErrorEvent() call  */
                                    scaleServiceImpl.scaleEventQueue.enqueue(scaleEventQueueEntry);
                                    /* Change the state to error */
                                    scaleServiceImpl.state = JposConst.JPOS_S_ERROR;
                                    break;
                                case ScaleService12Impl.READ_WEIGHT_NON_STABLE_WEIGHT:
                                    errorCode = JposConst.JPOS_E_TIMEOUT;
                                    errorCodeExtended = 0;
                                    /* Posts the "Jpos Error Event" to jpos and queues
                                     * the error event as well to the event queue owned
                                     * by the scale impl class */
                                    errorEvent = new ErrorEvent(eventCallbacks, errorCode, errorCodeExtended,
                                            iERFlag, 0);
                                    /* Save the event sequence number for future use on receiving client response */
                                    sequenceNumber = errorEvent.getSequenceNumber();
                                    postedErrorEventSequenceNumbers.put(sequenceNumber, timeout);
                                    scaleEventQueueEntry = new ScaleEventQueueEntry(errorEvent,
                                            ScaleEventQueueEntry.EVENT_TYPE_ERROR, 0);
                                    /* The queues up the error event that is created and posted using ErrorEvent() call  */
                                    scaleServiceImpl.scaleEventQueue.enqueue(scaleEventQueueEntry);
                                    /* Change the state to error */
                                    scaleServiceImpl.state = JposConst.JPOS_S_ERROR;
                                    break;
                                // Reached with zeroValid false only after the timeout, and then
                                // reported as JPOS_E_TIMEOUT, not as data.
                                case ScaleService12Impl.READ_WEIGHT_STABLE_ZERO_WEIGHT: //for zero value.
                                    if (scaleServiceImpl.zeroValid) {

                                        // The data event carries weight[0] as its status, and the
                                        // queue entry carries it too.
                                        DataEvent dataEvent = new DataEvent(eventCallbacks, weight[0]);

                                        scaleEventQueueEntry = new ScaleEventQueueEntry(dataEvent,
                                                ScaleEventQueueEntry.EVENT_TYPE_DATA, weight[0]);
                                        /* The queues up the data event that is created and posted using new DataEvent() call  */
                                        scaleServiceImpl.scaleEventQueue.enqueue(scaleEventQueueEntry);
                                        /* Change the state to idle */
                                        scaleServiceImpl.state = JposConst.JPOS_S_IDLE;

                                    } else {
                                        errorCode = JposConst.JPOS_E_TIMEOUT;
                                        errorCodeExtended = 0;
                                        /* Posts the "Jpos Error Event" to jpos and queues
                                         * the error event as well to the event queue owned
                                         * by the scale impl class */
                                        errorEvent = new ErrorEvent(eventCallbacks, errorCode, errorCodeExtended,
                                                iERFlag, 0);
                                        /* Save the event sequence number for future use on receiving client response */
                                        sequenceNumber = errorEvent.getSequenceNumber();
                                        postedErrorEventSequenceNumbers.put(sequenceNumber, timeout);
                                        scaleEventQueueEntry = new ScaleEventQueueEntry(errorEvent,
                                                ScaleEventQueueEntry.EVENT_TYPE_ERROR, 0);
                                        /* The queues up the error event that is created and posted using ErrorEvent() call  */
                                        scaleServiceImpl.scaleEventQueue.enqueue(scaleEventQueueEntry);
                                        /* Change the state to error */
                                        scaleServiceImpl.state = JposConst.JPOS_S_ERROR;

                                    }
                                    break;
                                case ScaleService12Impl.READ_WEIGHT_STABLE_NON_ZERO_WEIGHT:
                                    DataEvent dataEvent = new DataEvent(eventCallbacks, weight[0]);


                                    scaleEventQueueEntry = new ScaleEventQueueEntry(dataEvent,
                                            ScaleEventQueueEntry.EVENT_TYPE_DATA, weight[0]);
                                    /* The queues up the data event that is created and posted using new DataEvent() call  */
                                    scaleServiceImpl.scaleEventQueue.enqueue(scaleEventQueueEntry);
                                    /* Change the state to idle */
                                    scaleServiceImpl.state = JposConst.JPOS_S_IDLE;
                                    break;
                                default:
                                    /* No valid answer: report the failure and change the state to error */
                                    postFailureErrorEvent();
                                    break;
                            }   // End of switch(returnValue)
                            // Leaves the polling loop. The finally below releases the lock, and
                            // the outer loop waits for the next request.
                            break;
                        }   // End of if(...)
                    }    // End of while(!bIsTerminateRequested)
                } //End of try
                catch (InterruptedException e) {
                    /* An interrupted thread ends */
                    bNotTerminated = false;
                } //End of catch()
                catch (Exception e) {
                    /* Report the failed read to the application */
                    postFailureErrorEvent();
                } //End of catch()
                finally {
                    // Released on every path, so requestTerminateThread and retries never block on
                    // a finished read.
                    accessLock.unlock();
                }
            }  // End of if(accessLock.tryLock())
        }  // End of while(bNotTerminated)
    }  // End of run()
}   // End of class ReadWeightAsyncModeThread
