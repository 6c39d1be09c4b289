/*
 * Runs the remote-management tool's initialize, query, print and shutdown steps against devices
 * written to a fresh device file. It then checks the log file each listed scanner gets and the
 * single line that file holds.
 */
package com.zebra.jpos.remotemanagement.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zebra.jpos.jniscale.DeviceFile;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class JposRemoteManagementTest {
    /**
     * The firmware field the device file gives scanner 1 is FW1, so the PAAFLS00-005-R01 the first
     * test finds as FirmwareVersion can only come from attribute 20004.
     */
    private static final String ATTRIBUTES = DeviceFile.attribute(533, "DS9308-SR00004ZZWW") + DeviceFile.attribute(534, "RM1")
            + DeviceFile.attribute(20004, "PAAFLS00-005-R01");

    private final JposRemoteManagement remoteManagement = new JposRemoteManagement();
    private DeviceFile devices;

    @Before
    public void newDeviceFile() throws Exception {
        devices = new DeviceFile();
        // Emptied so the size and get(0) checks see only scanners found by this test's run.
        remoteManagement.remoteConfiguration.getScannerArrayList().clear();
    }

    // The tool's run, as LanveLin joins it; returns the line of each scanner's log file
    private List<String> run() throws Exception {
        assertTrue(remoteManagement.initializeRemoteManagement());
        remoteManagement.queryRsmAttributes();
        remoteManagement.printRsmAttributes();
        assertTrue(remoteManagement.shutdownRemoteManagement());
        List<String> lines = new java.util.ArrayList<String>();
        for (ZebraScanner scanner : remoteManagement.remoteConfiguration.getScannerArrayList()) {
            lines.addAll(Files.readAllLines(new File(scanner.getLogFileName()).toPath()));
        }
        return lines;
    }

    @Test
    public void logsTheAttributesOfEachScanner() throws Exception {
        devices.write(true, DeviceFile.scanner("SNAPI", 1, "DS9308-SR00004ZZWW", "RM1", ATTRIBUTES + DeviceFile.attribute(535, "10Oct19")));

        List<String> lines = run();

        String logFile = new File(remoteManagement.remoteConfiguration.getScannerArrayList().get(0).getLogFileName()).getName();
        // The name is fourteen digits and an underscore, then the model and serial joined by an
        // underscore.
        assertTrue(logFile, logFile.matches("\\d{14}_DS9308-SR00004ZZWW_RM1\\.log"));
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).matches("\\d{14}\\|ModelNumber:DS9308-SR00004ZZWW\\|SerialNumber:RM1"
                + "\\|DateOfManufacture:10Oct19\\|FirmwareVersion:PAAFLS00-005-R01\\|"));
    }

    @Test
    public void hidkbScannerGetsNoLogAndUnansweredAttributeLogsNull() throws Exception {
        devices.write(true, DeviceFile.scanner("HIDKB", 1, "LI4278-SR20007WR", "RM2", ATTRIBUTES),
                DeviceFile.scanner("SNAPI", 2, "DS9308-SR00004ZZWW", "RM3", ATTRIBUTES));

        List<String> lines = run();

        // Only the SNAPI scanner stays listed; the HIDKB one gets neither an entry nor a log file.
        assertEquals(1, remoteManagement.remoteConfiguration.getScannerArrayList().size());
        assertEquals("RM3", remoteManagement.remoteConfiguration.getScannerArrayList().get(0).getSerialNumber());
        assertTrue(lines.get(0), lines.get(0).contains("|DateOfManufacture:null|"));
    }
}
