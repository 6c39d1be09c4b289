package com.zebra.jpos.service.scale;

import com.zebra.jpos.jniscale.ArgStruct;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import jpos.ScaleConst;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;

/**
 * This class repeatedly acquires the scale weight readings, keeps the live weight of the scale
 * up to date and causes a status update event to be queued for every reading.
 * This class implements the "Runnable" interface and overrides the "run" method.
 */


public class LiveWeightThread implements Runnable {
    /**
     * The lock and condition are created only by the four-argument constructor. With the
     * no-argument constructor they stay null.
     */
    Lock threadAccessLock = null;
    Condition readWeightRequestCondition = null;
    private volatile boolean threadTerminationRequested = false;
    private final int DELAY_BETWEEN_TWO_READS = 500;
    private final int CONSTANT_ZERO = 0;
    int delayBetweenTwoReads = DELAY_BETWEEN_TWO_READS;
    int scaleIndex = 0;
    ScaleServiceImpl scaleServiceImpl = null;
    private int stableScaleWeight = 0;
    private EventCallbacks eventCallbacks = null;
    private ArgStruct argStruct = null;     // Data structure required for DCL8 library

    /**
     * This is the class constructor
     */

    public LiveWeightThread() {
        delayBetweenTwoReads = DELAY_BETWEEN_TWO_READS;
        scaleIndex = 0;
    }   // End of LiveWeightThread()

    /**
     * This is the parameterized constructor of the class
     */

    public LiveWeightThread(int delayBetweenTwoReads,
                            int scaleIndex, ScaleServiceImpl scaleServiceImpl,
                            EventCallbacks eventCallbacks) {
        this.delayBetweenTwoReads = delayBetweenTwoReads;
        this.scaleIndex = scaleIndex;
        this.scaleServiceImpl = scaleServiceImpl;
        this.eventCallbacks = eventCallbacks;
        threadAccessLock = new ReentrantLock();
        readWeightRequestCondition = threadAccessLock.newCondition();
    }

    /**
     * This method requests the termination of the thread;
     * Sets the thread termination variable to true;
     * The thread stops when its run loop next checks this variable.
     */

    public void terminateTheThread() {
        // Set under the lock. The flag is volatile, so the run loop also sees it through its read
        // outside the lock.
        try {
            threadAccessLock.lock();
            threadTerminationRequested = true;
        }   // End of try{}
        finally {
            threadAccessLock.unlock();
        } //End of finally
    }   // End of terminateTheThread()

    public boolean getThreadTerminationRequested() {
        return threadTerminationRequested;
    }

    /**
     * This method is used for scheduling the reading of scale
     */
    public boolean scheduleReadWeight(int delayBetweenTwoReads) {
        // Does not wait. It returns false at once when the lock is busy, for example while run
        // holds it during a reading, and the caller must retry.
        if (threadAccessLock.tryLock()) {
            try {
                this.delayBetweenTwoReads = delayBetweenTwoReads;
                readWeightRequestCondition.signal();
            } finally {
                threadAccessLock.unlock();
            }
        } else {
            /**
             * When the lock could not be acquired
             * return false.
             */
            return false;
        }
        return true;
    }

    /**
     * Returns the last stable weight. It is 0 before the first reading and after any unstable one.
     */
    public int getScaleWeight() {
        return stableScaleWeight;
    }

    @Override
    public void run() {
        boolean loopFlag = true;
        // Each pass does one reading while holding the lock. The termination flag is checked only
        // while the lock is held, so a request takes effect at the start of the next pass.
        while (loopFlag) {
            if (threadAccessLock.tryLock()) {
                readWeightRequestCondition.signal();
            /* Thread termination request logic is made to reside here to facilitate the thread to terminate itself */
                if (threadTerminationRequested) {
                    loopFlag = false;
                    threadAccessLock.unlock();
                    continue;
                }

                // A null reading queues no event and leaves the weights unchanged.
                ScaleWeight scaleWeight = scaleServiceImpl.ReadWeight(scaleIndex);
                if (scaleWeight != null) {
                    //If scale weight is stable set scale live weight variable
                    if (scaleWeight.getStatus() == ScaleConst.SCAL_SUE_STABLE_WEIGHT) {
                        stableScaleWeight = scaleWeight.getWeight();
                        scaleServiceImpl.setScaleLiveWeight(scaleWeight.getWeight());
                    } else {
                        stableScaleWeight = CONSTANT_ZERO;
                        scaleServiceImpl.setScaleLiveWeight(CONSTANT_ZERO);
                    }
                //Queue up the status update event irrespective of the weight stability
                    StatusUpdateEvent statusUpdateEvent = new StatusUpdateEvent(eventCallbacks,
                            scaleWeight.getStatus());
                    // Every reading queues a status event carrying the reading's status, whether
                    // or not the weight is stable.
                    ScaleEventQueueEntry scaleEventQueueEntry =
                            new ScaleEventQueueEntry(statusUpdateEvent,
                                    ScaleEventQueueEntry.EVENT_TYPE_STATUS, 0);
                    //Insert the entry into the scale event queue
                    scaleServiceImpl.scaleEventQueue.enqueue(scaleEventQueueEntry);
                }   // End of if(scaleWeight !=null)
                threadAccessLock.unlock();
            } // End of if(threadAccessLock.tryLock())
        }   // End of while(loopFlag)
    }   /* End of run() */
}   // End of class LiveWeightThread
