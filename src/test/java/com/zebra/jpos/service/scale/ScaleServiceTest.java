package com.zebra.jpos.service.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zebra.jpos.jniscale.ArgStruct;
import com.zebra.jpos.jniscale.DeviceFile;
import com.zebra.jpos.serviceonscale.directio.DirectIOCommand;
import com.zebra.jpos.serviceonscale.directio.DirectIODeviceData;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.JposConst;
import jpos.JposException;
import jpos.Scale;
import jpos.ScaleConst;
import jpos.events.DataEvent;
import jpos.events.StatusUpdateEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ScaleServiceTest {
    private DeviceFile devices;
    private final Scale scale = new Scale();

    private void putOnPlate(String weight, boolean stable) throws Exception {
        devices.write(true, DeviceFile.scanner("SNAPI", 1, "DS9308-SR00004ZZWW", "S1", ""),
                DeviceFile.scanner("SNAPI", 3, "MP6000-MNS000M010US", "S3", DeviceFile.attribute(ArgStruct.SCALE_MAX_WEIGHT, "15000000")
                        + DeviceFile.attribute(ArgStruct.SCALE_STABLE_WEIGHT_COUNT, "27")
                        + "<scale weight=\"" + weight + "\" stable=\"" + stable + "\" mode=\"Metric\"/>"));
    }

    private void assertReadWeightFails(int errorCode, int extendedCode) {
        try {
            scale.readWeight(new int[1], 300);
            fail("readWeight succeeded");
        } catch (JposException e) {
            assertEquals(errorCode, e.getErrorCode());
            assertEquals(extendedCode, e.getErrorCodeExtended());
        }
    }

    @Before
    public void openClaimEnable() throws Exception {
        devices = new DeviceFile();
        putOnPlate("1500", true);
        scale.open("ZebraScale");
        scale.claim(1000);
        scale.setDeviceEnabled(true);
    }

    @After
    public void close() throws Exception {
        scale.close();
    }

    @Test
    public void readWeightReturnsTheStableWeight() throws Exception {
        int[] weight = new int[1];
        scale.readWeight(weight, 1000);
        assertEquals(1500, weight[0]);
        assertEquals(ScaleConst.SCAL_WU_KILOGRAM, scale.getWeightUnit());
    }

    /**
     * JUnit runs the test under a 30 s limit, so a read that never returns fails instead of
     * hanging the build.
     */
    @Test(timeout = 30000)
    public void readWeightWithoutTimeoutWaitsForAStableWeight() throws Exception {
        // The read starts on an unstable weight. The thread makes it stable after 500 ms, which is
        // what lets the FOREVER read return.
        putOnPlate("1500", false);
        new Thread(() -> {
            try {
                Thread.sleep(500);
                putOnPlate("1500", true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        int[] weight = new int[1];
        scale.readWeight(weight, JposConst.JPOS_FOREVER);
        assertEquals(1500, weight[0]);
    }

    @Test(timeout = 30000)
    public void readWeightFailsOnWeightsItCannotReport() throws Exception {
        putOnPlate("1500", false);
        assertReadWeightFails(JposConst.JPOS_E_TIMEOUT, 0);
        // 20000 is above the 15000 maximum, giving status 2; -50 is below zero, giving status 3.
        putOnPlate("20000", true);
        assertReadWeightFails(JposConst.JPOS_E_EXTENDED, ScaleConst.JPOS_ESCAL_OVERWEIGHT);
        putOnPlate("-50", true);
        assertReadWeightFails(JposConst.JPOS_E_EXTENDED, ScaleConst.JPOS_ESCAL_UNDER_ZERO);

        putOnPlate("0", true);
        // Zero on the plate is status 5, which times out until ZeroValid is set. The weight starts
        // at -1 to show that the read writes the 0.
        assertReadWeightFails(JposConst.JPOS_E_TIMEOUT, 0);
        scale.setZeroValid(true);
        int[] weight = {-1};
        scale.readWeight(weight, 300);
        assertEquals(0, weight[0]);

        devices.write(true, DeviceFile.scanner("SNAPI", 3, "MP6000-MNS000M010US", "S3", ""));
        assertReadWeightFails(JposConst.JPOS_E_TIMEOUT, 0);

        scale.setDeviceEnabled(false);
        assertReadWeightFails(JposConst.JPOS_E_DISABLED, 0);
    }

    @Test
    public void asynchronousReadWeightDeliversDataAndRetriesOnError() throws Exception {
        LinkedBlockingQueue<Integer> weights = new LinkedBlockingQueue<Integer>();
        // A DataEvent's status holds the weight read.
        scale.addDataListener(event -> weights.add(((DataEvent) event).getStatus()));
        scale.addErrorListener(event -> {
            try {
                putOnPlate("1200", true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Before retrying, the listener puts a stable 1200 on the plate, so the retried read
            // succeeds with that value.
            event.setErrorResponse(JposConst.JPOS_ER_RETRY);
        });
        scale.setAsyncMode(true);
        int[] weight = new int[1];
        scale.readWeight(weight, 0);
        assertEquals("jpos.xml's SyncReadWeightOnZeroTimeout reads at once", 1500, weight[0]);

        scale.setDataEventEnabled(true);
        scale.readWeight(new int[1], 1000);
        assertEquals(Integer.valueOf(1500), weights.poll(5, TimeUnit.SECONDS));

        putOnPlate("1500", false);
        // Set again because JavaPOS clears DataEventEnabled when it delivers a DataEvent. The
        // unstable plate makes this read fail and fire the error listener above.
        scale.setDataEventEnabled(true);
        scale.readWeight(new int[1], 300);
        assertEquals(Integer.valueOf(1200), weights.poll(5, TimeUnit.SECONDS));
    }

    @Test(timeout = 30000)
    public void disablingEndsAnAsynchronousReadWeight() throws Exception {
        scale.setAsyncMode(true);
        putOnPlate("1500", false);
        // FOREVER on an unstable plate leaves the reader thread waiting, so only disabling can end
        // it.
        scale.readWeight(new int[1], JposConst.JPOS_FOREVER);
        Thread.sleep(300);
        scale.setDeviceEnabled(false);
        for (int i = 0; i < 50 && readerThreadIsAlive(); i++) {
            Thread.sleep(100);
        }
        assertFalse("the reader thread still runs", readerThreadIsAlive());
    }

    private static boolean readerThreadIsAlive() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("ReadWeightAsyncMode") && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void zeroScaleAndMaximumWeight() throws Exception {
        assertEquals(15000, scale.getMaximumWeight());
        scale.zeroScale();
        scale.setZeroValid(true);
        int[] weight = {-1};
        scale.readWeight(weight, 300);
        assertEquals(0, weight[0]);
    }

    @Test
    public void statusNotifyReportsLiveWeight() throws Exception {
        LinkedBlockingQueue<Integer> statuses = new LinkedBlockingQueue<Integer>();
        scale.addStatusUpdateListener(event -> statuses.add(((StatusUpdateEvent) event).getStatus()));
        // StatusNotify may be changed only while the device is disabled, so the service is
        // disabled around the change.
        scale.setDeviceEnabled(false);
        scale.setStatusNotify(ScaleConst.SCAL_SN_ENABLED);
        scale.setDeviceEnabled(true);
        assertEquals(Integer.valueOf(ScaleConst.SCAL_SUE_STABLE_WEIGHT), statuses.poll(5, TimeUnit.SECONDS));
        assertEquals(1500, scale.getScaleLiveWeight());
    }

    @Test
    public void statisticsComeFromTheDevice() throws Exception {
        String[] statistics = {"GoodWeightReadCount"};
        scale.retrieveStatistics(statistics);
        // 27 comes from the scale's SCALE_STABLE_WEIGHT_COUNT attribute in the device file.
        assertTrue(statistics[0], statistics[0].contains("<Value>27</Value>"));
        scale.resetStatistics("GoodWeightReadCount");
        statistics[0] = "";
        scale.retrieveStatistics(statistics);
        assertTrue(statistics[0], statistics[0].contains("<Value>0</Value>"));
        try {
            scale.updateStatistics("GoodWeightReadCount=5");
            fail("statistics updated");
        } catch (JposException e) {
            assertEquals(JposConst.JPOS_E_ILLEGAL, e.getErrorCode());
        }
    }

    @Test
    public void directIOListsDevicesAndUnpluggedScaleIsNotConnected() throws Exception {
        DirectIODeviceData list = new DirectIODeviceData();
        scale.directIO(DirectIOCommand.GET_SCANNERS, null, list);
        assertEquals(2, list.scannerCount);

        // The file now says unplugged and lists no scanners; the wait gives the service time to
        // see the change.
        devices.write(false);
        Thread.sleep(500);
        try {
            scale.readWeight(new int[1], 300);
            fail("read from an unplugged scale");
        } catch (JposException e) {
            assertEquals(JposConst.JPOS_E_NOHARDWARE, e.getErrorCode());
            assertEquals("Device not connected", e.getMessage());
        }
    }
}
