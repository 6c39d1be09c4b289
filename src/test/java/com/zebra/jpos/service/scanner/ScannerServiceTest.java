package com.zebra.jpos.service.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zebra.jpos.jniscale.DeviceFile;
import com.zebra.jpos.serviceonscale.directio.DirectIOCommand;
import com.zebra.jpos.serviceonscale.directio.DirectIOData;
import com.zebra.jpos.serviceonscale.directio.DirectIODeviceData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.JposConst;
import jpos.JposException;
import jpos.Scanner;
import jpos.events.DataEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ScannerServiceTest {
    private static final String SCANNER = DeviceFile.scanner("SNAPI", 1, "DS9308-SR00004ZZWW", "S1",
            DeviceFile.attribute(140, "0") + "<barcode type=\"3\">ABC-123</barcode>");

    private DeviceFile devices;
    private final Scanner scanner = new Scanner();
    private final LinkedBlockingQueue<DataEvent> events = new LinkedBlockingQueue<DataEvent>();

    @Before
    public void openAndClaim() throws Exception {
        devices = new DeviceFile();
        devices.write(true, SCANNER, DeviceFile.scanner("HIDKB", 2, "LI4278-SR20007WR", "S2", ""));
        scanner.addDataListener(events::add);
        scanner.open("ZebraAllScanners");
        scanner.claim(1000);
    }

    @After
    public void close() throws Exception {
        scanner.close();
    }

    @Test
    public void barcodeOfEnabledScannerArrivesAsDataEvent() throws Exception {
        scanner.setDecodeData(true);
        scanner.setDataEventEnabled(true);
        assertEquals("a disabled scanner delivers nothing", null, events.poll(1, TimeUnit.SECONDS));

        scanner.setDeviceEnabled(true);
        assertTrue(events.poll(5, TimeUnit.SECONDS) != null);
        assertArrayEquals("ABC-123".getBytes(), scanner.getScanData());
        assertArrayEquals("ABC-123".getBytes(), scanner.getScanDataLabel());
        assertEquals(110, scanner.getScanDataType());
        // JavaPOS clears DataEventEnabled once a DataEvent is delivered.
        assertFalse(scanner.getDataEventEnabled());
    }

    @Test
    public void plugAndPlayEventLeavesTheBarcodesFlowing() throws Exception {
        scanner.setDeviceEnabled(true);
        scanner.setDataEventEnabled(true);
        assertTrue(events.poll(5, TimeUnit.SECONDS) != null);

        // scanner 2 unplugged while a second barcode is read
        devices.write(true, DeviceFile.scanner("SNAPI", 1, "DS9308-SR00004ZZWW", "S1",
                "<barcode type=\"3\">ABC-123</barcode><barcode type=\"3\">DEF-456</barcode>"));
        scanner.setDataEventEnabled(true);
        assertTrue(events.poll(5, TimeUnit.SECONDS) != null);
        assertArrayEquals("DEF-456".getBytes(), scanner.getScanData());
    }

    @Test
    public void autoDisableDisablesAfterOneEvent() throws Exception {
        scanner.setAutoDisable(true);
        scanner.setDeviceEnabled(true);
        scanner.setDataEventEnabled(true);
        assertTrue(events.poll(5, TimeUnit.SECONDS) != null);
        // The pause lets the service finish disabling after it delivers the event.
        Thread.sleep(200);
        assertFalse(scanner.getDeviceEnabled());
    }

    @Test
    public void frozenEventsAreHeldUntilThawed() throws Exception {
        scanner.setFreezeEvents(true);
        scanner.setDeviceEnabled(true);
        scanner.setDataEventEnabled(true);
        assertEquals(null, events.poll(1, TimeUnit.SECONDS));
        // While events are frozen, the event waits in the queue, which DataCount shows as 1.
        assertEquals(1, scanner.getDataCount());

        scanner.setFreezeEvents(false);
        assertTrue(events.poll(5, TimeUnit.SECONDS) != null);
    }

    @Test
    public void directIOListsScannersAndRefusesUnknownOpcodes() throws Exception {
        DirectIODeviceData list = new DirectIODeviceData();
        scanner.directIO(DirectIOCommand.GET_SCANNERS, null, list);
        assertEquals(2, list.scannerCount);
        // The list counts both scanners, the HIDKB one included.
        assertTrue(list.outXml.contains("<scanner type=\"HIDKB\">"));

        try {
            // 4711 is an opcode the service does not take.
            scanner.directIO(4711, new int[] {1}, new DirectIOData());
            fail("unsupported opcode accepted");
        } catch (JposException e) {
            assertEquals(JposConst.JPOS_E_ILLEGAL, e.getErrorCode());
        }
    }

    @Test
    public void jposXmlSettingIsSetAtClaim() throws Exception {
        DirectIOData attribute = new DirectIOData();
        attribute.inXML = "<attrib_list>140</attrib_list>";
        scanner.directIO(DirectIOCommand.RSM_ATTR_GET, new int[] {1}, attribute);
        assertTrue(attribute.outXml, attribute.outXml.contains("<value>1</value>"));
    }

    @Test
    public void unpluggingMakesTheDeviceMissing() throws Exception {
        devices.write(false, SCANNER);
        Thread.sleep(500);
        assertEquals(JposConst.JPOS_S_ERROR, scanner.getState());
    }

    @Test
    public void statisticsCountGoodScans() throws Exception {
        scanner.setDeviceEnabled(true);
        scanner.setDataEventEnabled(true);
        assertTrue(events.poll(5, TimeUnit.SECONDS) != null);

        String[] statistics = {""};
        scanner.retrieveStatistics(statistics);
        // The match includes the newline and indentation the service puts between Name and Value.
        assertTrue(statistics[0], statistics[0].contains("<Name>GoodScanCount</Name>\n            <Value>1</Value>"));
        scanner.resetStatistics("GoodScanCount");
        // Named this time, so only that one statistic is fetched.
        statistics[0] = "GoodScanCount";
        scanner.retrieveStatistics(statistics);
        assertTrue(statistics[0], statistics[0].contains("<Value>0</Value>"));
    }

    @Test
    public void claimWithoutScannerTimesOut() throws Exception {
        // Reopened on an unplugged file so claim finds no scanner; the @After close ends this
        // second open.
        scanner.close();
        devices.write(false, SCANNER);
        scanner.open("ZebraAllScanners");
        LinkedBlockingQueue<Integer> errorCodes = new LinkedBlockingQueue<Integer>();
        Thread claiming = new Thread(() -> {
            try {
                scanner.claim(2000);
            } catch (JposException e) {
                errorCodes.add(e.getErrorCode());
            }
        });
        claiming.start();
        Thread.sleep(300);
        long start = System.currentTimeMillis();
        scanner.setFreezeEvents(true);
        // Fails if setFreezeEvents has to wait a second or more behind the claim still waiting on
        // the other thread.
        assertTrue("the waiting claim holds the service", System.currentTimeMillis() - start < 1000);
        // The claim's 2000 ms runs out and ends in JPOS_E_TIMEOUT.
        assertEquals(Integer.valueOf(JposConst.JPOS_E_TIMEOUT), errorCodes.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void openAndSettingsFailuresReachTheCallerAndDeleteInstanceEndsTheService() throws Exception {
        // Used directly so the test can reach its plug-and-play thread.
        SymScannerSvc112 service = new SymScannerSvc112();
        try {
            service.open("NoSuchScanner", null);
            fail("opened a name jpos.xml does not hold");
        } catch (JposException e) {
            assertEquals(JposConst.JPOS_E_NOEXIST, e.getErrorCode());
        }
        service.deleteInstance();
        // deleteInstance must end the thread, and 2 s are allowed for it.
        service.thread.join(2000);
        assertFalse("the plug-and-play thread still runs", service.thread.isAlive());

        try {
            ScannerSettings.LoadSettings("no-such-settings.xml");
            fail("a missing settings file was read");
        } catch (java.io.FileNotFoundException e) {
            // the caller learns of it
        }
    }

    @Test
    public void vendorInfoPrintsDefaults() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out));
        try {
            // System.out is swapped for a buffer and restored in finally, so later output reaches
            // the console even when printInfo throws.
            new vendorInfo().printInfo();
        } finally {
            System.setOut(console);
        }
        assertTrue(out.toString().contains("Defaults:"));
        assertTrue(out.toString().contains("Vendor ID:05E0"));
        assertTrue(out.toString().contains("Company Name: Zebra"));
    }
}
