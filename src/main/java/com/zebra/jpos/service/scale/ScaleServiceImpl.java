/*
 * Runs the scale's open, claim, enable, release and close lifecycle over the CoreScanner driver
 * reached through JCoreScale.jcoreScanner. open reads jpos.xml options and resets the event queue.
 * claim opens the driver, picks the first device that answers a weight read as the scale, and
 * loads its identity and weight unit. setDeviceEnabled starts the asynchronous reader thread and,
 * when status notification is on, the live weight thread. Events in scaleEventQueue are delivered
 * by its thread through scaleEventHandler to the application callbacks. Calls must come in the
 * order open, claim, enable; release and close undo them in reverse, disabling first.
 */
package com.zebra.jpos.service.scale;

import com.zebra.jpos.jniscale.ArgStruct;
import com.zebra.jpos.jniscale.JCoreScale;
import com.zebra.jpos.jniscale.JniXmlElement;
import com.zebra.jpos.jniscale.OpenArgStruct;
import com.zebra.jpos.serviceonscale.SvcAbstractService;
import com.zebra.jpos.serviceonscale.SvcDirectIO;
import com.zebra.jpos.serviceonscale.SvcPnpEventHandle;
import com.zebra.log.scale.JCoreLogger;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.DocumentBuilderFactory;

import jpos.JposConst;
import jpos.JposException;
import jpos.ScaleConst;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base of the scale service: the device, its threads and the BaseService methods.
 */
public class ScaleServiceImpl extends SvcAbstractService implements ScaleEventSink {

    // UPOS status update code of each status byte of the weight record (READ_WEIGHT_* of ScaleService12Impl)
    private static final int[] STATUS_UPDATE = {0, ScaleConst.SCAL_SUE_NOT_READY, ScaleConst.SCAL_SUE_WEIGHT_OVERWEIGHT,
            ScaleConst.SCAL_SUE_WEIGHT_UNDER_ZERO, ScaleConst.SCAL_SUE_WEIGHT_UNSTABLE, ScaleConst.SCAL_SUE_WEIGHT_ZERO,
            ScaleConst.SCAL_SUE_STABLE_WEIGHT};

    // Keeps the state at JPOS_E_NOHARDWARE while the scale is unplugged; one for all instances
    private static SvcPnpEventHandle pnpEventHandle = null;

    /**
     * Driver ID of the scale, chosen in claim. execCommand, ReadWeight callers and both reader
     * threads address the device by it.
     */
    protected int scaleIndex = 0;
    /**
     * Set by claim from the reported weight mode: 1 for English, 0 for Metric. It keeps its
     * previous value, -1 at first, when neither mode is reported.
     */
    protected int weightUnit = -1;
    protected boolean asyncMode = false;
    protected boolean bSyncReadWeightOnZeroTimeout = false;
    protected boolean zeroValid = false;
    protected boolean capZeroScale = true;
    protected boolean capStatusUpdate = true;
    protected String modelNumber = "";
    protected String serialNumber = "";
    protected String firmwareVersion = "";
    protected int scaleLiveWeight = 0;
    protected int statusNotify = ScaleConst.SCAL_SN_DISABLED;
    /**
     * Handed to LiveWeightThread. The LiveWeightFrequency entry in jpos.xml replaces the default
     * of 500 when open runs.
     */
    protected int iLiveWeightFrequency = 500;
    /**
     * Created with the instance, so its delivery thread runs from construction and calls back into
     * scaleEventHandler.
     */
    protected ScaleEventQueue scaleEventQueue = new ScaleEventQueue(this);
    ReadWeightAsyncModeThread readWeightAsyncModeThread = null;
    protected LiveWeightThread readLiveWeight = null;
    protected Thread threadReadLiveWeight = null;
    /**
     * Reused by every ReadWeight call. ReadWeight is synchronized, so two reads never fill it at
     * once.
     */
    private final ArgStruct weightArgStruct = new ArgStruct();

    /**
     * One attribute to read: the caller sets iAttrId, and getRSMAttributes fills intValue. clean
     * zeroes both so the object can be reused.
     */
    public static class ScaleRSMValue {
        public int iAttrId;
        public int intValue;

        public void clean() {
            iAttrId = 0;
            intValue = 0;
        }
    }

    /**
     * Reads the weight once; its status is the UPOS status update code. Null if the scale gave no answer.
     */
    public synchronized ScaleWeight ReadWeight(int scaleIndex) {
        int[] weight = new int[1];
        try {
            ScaleService12Impl.invokeCorescannerReadWeight(scaleIndex, weightArgStruct);
            int status = ScaleService12Impl.parseCorescannerReadWeightOutXmlAndGetWeight(weightArgStruct, weight, zeroValid);
            // Only status codes 1 to 6 map to an update code. For example, status 6 gives
            // STATUS_UPDATE[6], SCAL_SUE_STABLE_WEIGHT, while 0 or anything above 6 falls through
            // to null.
            if ((status >= 1) && (status < STATUS_UPDATE.length)) {
                return new ScaleWeight(STATUS_UPDATE[status], weight[0]);
            }
        } catch (Exception e) {
            // A driver or parsing failure is only logged, so the caller sees the same null as for
            // an unanswered read.
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.ReadWeight failed: " + e.getMessage());
        }
        return null;
    }

    public void setScaleLiveWeight(int scaleLiveWeight) {
        this.scaleLiveWeight = scaleLiveWeight;
    }

    /**
     * Sends one driver command to the scale. argXml is wrapped in the inArgs, scannerID and
     * cmdArgs elements with scaleIndex as the target. The caller reads the status and outXml from
     * the returned struct. Because scaleIndex is only meaningful after claim, this must not be
     * used earlier.
     */
    private ArgStruct execCommand(int opcode, String argXml) {
        ArgStruct rsmArgStruct = new ArgStruct();
        rsmArgStruct.inXml = JniXmlElement.ELEMENT_INARGS + JniXmlElement.ELEMENT_SCANNER_ID + scaleIndex
                + JniXmlElement.ELEMENT_SCANNER_ID_E + JniXmlElement.ELEMENT_CMDARGS + JniXmlElement.ELEMENT_ARGXML + argXml
                + JniXmlElement.ELEMENT_ARGXML_E + JniXmlElement.ELEMENT_CMDARGS_E + JniXmlElement.ELEMENT_INARGS_E;
        rsmArgStruct.opcode = opcode;
        JCoreScale.jcoreScanner.ExecCommand(rsmArgStruct);
        return rsmArgStruct;
    }

    /**
     * Reads each attribute with its own driver request and stores the number from the first value
     * element of the answer. A non-zero status stops the loop with JPOS_E_FAILURE, so earlier
     * entries keep their new values and later ones their old. A missing or non-numeric value makes
     * parseInt throw, which becomes JPOS_E_ILLEGAL.
     */
    public void getRSMAttributes(List<ScaleRSMValue> rsmValues) throws JposException {
        for (ScaleRSMValue rsmValue : rsmValues) {
            ArgStruct rsmArgStruct = execCommand(ArgStruct.RSM_ATTR_GET,
                    JniXmlElement.ELEMENT_ATTR_LIST + rsmValue.iAttrId + JniXmlElement.ELEMENT_ATTR_LIST_E);
            if (rsmArgStruct.status != 0) {
                JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_FAILURE, "scale.getRSMAttributes failed for " + rsmValue.iAttrId);
                throw new JposException(JposConst.JPOS_E_FAILURE, "Attribute " + rsmValue.iAttrId + " could not be read");
            }
            try {
                rsmValue.intValue = Integer.parseInt(new XmlProcessor().getAttributeValue(rsmArgStruct.outXml));
            } catch (Exception e) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "XML parsing error");
            }
        }
    }

    /**
     * Writes 0 to the attribute with data type D. A non-zero driver status gives JPOS_E_FAILURE.
     */
    public void resetStat(int iAttrId) throws JposException {
        ArgStruct rsmArgStruct = execCommand(ArgStruct.RSM_ATTR_SET, JniXmlElement.ELEMENT_ATTR_LIST + JniXmlElement.ELEMENT_ATTR
                + JniXmlElement.ELEMENT_ATTR_ID + iAttrId + JniXmlElement.ELEMENT_ATTR_ID_E
                + JniXmlElement.ELEMENT_ATTR_DATATYPE + "D" + JniXmlElement.ELEMENT_ATTR_DATATYPE_E
                + JniXmlElement.ELEMENT_ATTR_VALUE + 0 + JniXmlElement.ELEMENT_ATTR_VALUE_E
                + JniXmlElement.ELEMENT_ATTR_E + JniXmlElement.ELEMENT_ATTR_LIST_E);
        if (rsmArgStruct.status != 0) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_FAILURE, "scale.resetStat failed for " + iAttrId);
            throw new JposException(JposConst.JPOS_E_FAILURE, "Attribute " + iAttrId + " could not be reset");
        }
    }

    // The asynchronous reader refuses a request while it holds its lock: wait until it waits for the next one
    private void waitForReadWeightAsyncModeThread() {
        ReentrantLock lock = (ReentrantLock) readWeightAsyncModeThread.accessLock;
        // Polls at most 100 times with 10 ms sleeps, so the wait ends after about one second even
        // if the reader never reaches its wait. An interrupt ends it earlier.
        for (int i = 0; i < 100; i++) {
            // hasWaiters may only be asked while holding the lock, hence the lock and unlock
            // around each check.
            lock.lock();
            try {
                if (lock.hasWaiters(readWeightAsyncModeThread.scheduleRead)) {
                    return;
                }
            } finally {
                lock.unlock();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Runs on the scaleEventQueue thread, outside the queue lock, and fires each entry at the
     * application callbacks according to its type. Entries of an unknown type are dropped.
     */
    @Override
    public void scaleEventHandler(ScaleEventQueueEntry entry) {
        // The asynchronous reader that posted a data or error event takes the next request once the event is out
        boolean fromReader = (entry.iEventType == ScaleEventQueueEntry.EVENT_TYPE_DATA)
                || (entry.iEventType == ScaleEventQueueEntry.EVENT_TYPE_ERROR);
        if (fromReader && (readWeightAsyncModeThread != null)) {
            waitForReadWeightAsyncModeThread();
        }
        switch (entry.iEventType) {
            case ScaleEventQueueEntry.EVENT_TYPE_DATA:
                eventCallBacks.fireDataEvent((DataEvent) entry.jpe);
                break;
            case ScaleEventQueueEntry.EVENT_TYPE_ERROR:
                ErrorEvent errorEvent = (ErrorEvent) entry.jpe;
                eventCallBacks.fireErrorEvent(errorEvent);
                // Passes on the response the application's error listener left in the event,
                // matched to the request by the event's sequence number.
                if (readWeightAsyncModeThread != null) {
                    readWeightAsyncModeThread.receiveAsyncErrorResponse(errorEvent.getSequenceNumber(),
                            errorEvent.getErrorResponse());
                }
                break;
            case ScaleEventQueueEntry.EVENT_TYPE_STATUS:
                eventCallBacks.fireStatusUpdateEvent((StatusUpdateEvent) entry.jpe);
                break;
            case ScaleEventQueueEntry.EVENT_TYPE_DIRECT:
                eventCallBacks.fireDirectIOEvent((DirectIOEvent) entry.jpe);
                break;
            default:
                break;
        }
    }

    /**
     * Reads only jpos.xml options and resets the queue; the driver is not touched until claim.
     * SyncReadWeightOnZeroTimeout becomes true only for the text true. A non-numeric
     * LiveWeightFrequency makes parseInt throw out of open before isOpen is set.
     */
    public void open(String logicalName, EventCallbacks eventCallbacks) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.open " + logicalName);
        if (isOpen) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Device already opened");
        }
        eventCallBacks = eventCallbacks;
        if (jposEntry != null) {
            JposEntry.Prop prop = jposEntry.getProp("SyncReadWeightOnZeroTimeout");
            if (prop != null) {
                bSyncReadWeightOnZeroTimeout = Boolean.parseBoolean(prop.getValueAsString());
            }
            prop = jposEntry.getProp("LiveWeightFrequency");
            if (prop != null) {
                iLiveWeightFrequency = Integer.parseInt(prop.getValueAsString());
            }
        }
        // pnpEventHandle is shared by all instances, so it is created only once, under the class
        // lock.
        synchronized (ScaleServiceImpl.class) {
            if (pnpEventHandle == null) {
                pnpEventHandle = new SvcPnpEventHandle();
            }
        }
        // Events left from an earlier session are dropped, and data events start disabled.
        scaleEventQueue.clear();
        scaleEventQueue.setDataEvent(false);
        isOpen = true;
    }

    public void claim(int timeout) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.claim");
        if (!isOpen) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "Device not opened");
        }
        // A second claim returns without touching the driver.
        if (claimed) {
            return;
        }
        openArgStruct.ScannerTypes = new short[]{OpenArgStruct.SCANNER_TYPES_ALL};
        openArgStruct.lengthOfArray = 1;
        JCoreScale.jcoreScanner.Open(openArgStruct);

        // The scale is the device that answers the weight attribute
        boolean found = false;
        // Each listed device is probed with a weight read, and the first that returns status 0
        // becomes the scale. With several scales, only the first one listed is used.
        JCoreScale.jcoreScanner.GetScanners(getScannerArgStruct);
        for (int i = 0; (i < getScannerArgStruct.scannerCount) && !found; i++) {
            ScaleService12Impl.invokeCorescannerReadWeight(getScannerArgStruct.scannerIDs[i], argStruct);
            if (argStruct.status == 0) {
                scaleIndex = getScannerArgStruct.scannerIDs[i];
                found = true;
            }
        }
        if (!found) {
            // The driver opened above is closed again before reporting that no scale exists.
            JCoreScale.jcoreScanner.Close(argStruct);
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_NOHARDWARE, "scale.claim No scale detected");
            throw new JposException(JposConst.JPOS_E_NOHARDWARE, "No scale detected");
        }
        // The identity strings come from the device list the driver returned. If an element is
        // missing or the XML does not parse, the failure is only logged and the strings keep their
        // earlier values, empty at first.
        try {
            NodeList scanners = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(getScannerArgStruct.outXml.getBytes("UTF-8")))
                    .getElementsByTagName("scanner");
            for (int i = 0; i < scanners.getLength(); i++) {
                Element scanner = (Element) scanners.item(i);
                if (String.valueOf(scaleIndex).equals(scanner.getElementsByTagName("scannerID").item(0).getTextContent().trim())) {
                    modelNumber = scanner.getElementsByTagName("modelnumber").item(0).getTextContent().trim();
                    serialNumber = scanner.getElementsByTagName("serialnumber").item(0).getTextContent().trim();
                    firmwareVersion = scanner.getElementsByTagName("firmware").item(0).getTextContent().trim();
                }
            }
        } catch (Exception e) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.claim Device information not read: " + e.getMessage());
        }

        // The configuration report is searched for the weight mode element followed by English or
        // Metric, which give 1 and 0.
        String config = execCommand(ArgStruct.SCALE_REPORT_CONFIG, "").outXml;
        if (config.contains(JniXmlElement.ELEMENT_WEIGHT_MODE + "English")) {
            weightUnit = 1;
        } else if (config.contains(JniXmlElement.ELEMENT_WEIGHT_MODE + "Metric")) {
            weightUnit = 0;
        }
        claimed = true;
    }

    public void release() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.release");
        if (!isOpen) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "Device not opened");
        }
        if (!claimed) {
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device not Claimed");
        }
        // Disabling first stops the reader threads before the driver they use is closed.
        if (deviceEnabled) {
            setDeviceEnabled(false);
        }
        JCoreScale.jcoreScanner.Close(argStruct);
        claimed = false;
    }

    public void close() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.close");
        if (!isOpen) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "Device not opened");
        }
        if (claimed) {
            release();
        }
        // Queued events are dropped so that none are delivered after close.
        scaleEventQueue.clear();
        isOpen = false;
    }

    public void checkHealth(int level) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.checkHealth");
        if (!isOpen) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "Device not opened");
        }
        if (!claimed) {
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device not Claimed");
        }
        // The checks run in this order, so a device that is both unplugged and disabled reports
        // JPOS_E_NOHARDWARE.
        if (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state) {
            throw new JposException(JposConst.JPOS_E_NOHARDWARE, "Device not connected");
        }
        if (!deviceEnabled) {
            throw new JposException(JposConst.JPOS_E_DISABLED, "Device not Enabled");
        }
        if (level != JposConst.JPOS_CH_INTERNAL) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Device only supports internal health checks");
        }
        // The health check is one weight read; any read whose status maps to an update code counts
        // as success.
        checkHealthText = (ReadWeight(scaleIndex) != null) ? "Internal HCheck: Successful" : "Internal HCheck: Failed";
    }

    public void directIO(int command, int[] data, Object object) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.directIO " + command);
        if (!isOpen) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "Device not opened");
        }
        if (!claimed) {
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device not Claimed");
        }
        SvcDirectIO.directIO(command, data, object);
    }

    public void setDeviceEnabled(boolean enable) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.setDeviceEnabled " + enable);
        if (!isOpen) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "Device not opened");
        }
        if (!claimed) {
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device not Claimed");
        }
        // Only enabling is refused while unplugged, so a disconnected scale can still be disabled.
        if (enable && (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state)) {
            throw new JposException(JposConst.JPOS_E_NOHARDWARE, "Device not connected");
        }
        if (enable == deviceEnabled) {
            return;
        }
        if (enable) {
            // Each enable starts a fresh reader thread. The live weight thread starts only if
            // StatusNotify is enabled at this moment.
            readWeightAsyncModeThread = new ReadWeightAsyncModeThread(new ArgStruct(), scaleIndex, this, eventCallBacks);
            Thread thread = new Thread(readWeightAsyncModeThread, "ReadWeightAsyncMode");
            thread.setDaemon(true);
            thread.start();
            if (statusNotify == ScaleConst.SCAL_SN_ENABLED) {
                readLiveWeight = new LiveWeightThread(iLiveWeightFrequency, scaleIndex, this, eventCallBacks);
                threadReadLiveWeight = new Thread(readLiveWeight, "LiveWeight");
                threadReadLiveWeight.setDaemon(true);
                threadReadLiveWeight.start();
            }
        } else {
            // The reader is only asked to stop and is not waited for, whereas the live weight
            // thread is joined and its references are cleared.
            readWeightAsyncModeThread.requestTerminateThread();
            if (readLiveWeight != null) {
                readLiveWeight.terminateTheThread();
                try {
                    threadReadLiveWeight.join();
                } catch (InterruptedException e) {
                    JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.setDeviceEnabled interrupted");
                    // Restores the interrupt flag for the caller; disabling still completes.
                    Thread.currentThread().interrupt();
                }
                readLiveWeight = null;
                threadReadLiveWeight = null;
            }
        }
        deviceEnabled = enable;
    }

    public void setFreezeEvents(boolean freezeEvents) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.setFreezeEvents " + freezeEvents);
        if (!isOpen) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "Device not opened");
        }
        // Kept both in the service field and in the queue, whose own flag is what holds back
        // delivery.
        this.freezeEvents = freezeEvents;
        scaleEventQueue.setFreezeEvents(freezeEvents);
    }
}
