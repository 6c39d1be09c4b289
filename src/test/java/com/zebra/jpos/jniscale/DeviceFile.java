package com.zebra.jpos.jniscale;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * A device file of the CoreScanner stand-in, new for each test, named by the system property the stand-in reads.
 */
public class DeviceFile {
    public final Path path;

    /**
     * The system property is set only by write, so nothing reads this file before the first write.
     */
    public DeviceFile() throws IOException {
        path = Files.createTempFile("devices", ".xml");
        path.toFile().deleteOnExit();
    }

    /**
     * Values go in unescaped and must hold no XML markup; the firmware is FW and the id, e.g. FW3.
     */
    public static String scanner(String type, int id, String model, String serial, String more) {
        return "<scanner type=\"" + type + "\"><scannerID>" + id + "</scannerID><serialnumber>" + serial
                + "</serialnumber><modelnumber>" + model + "</modelnumber><firmware>FW" + id + "</firmware><port>USB</port>"
                + more + "</scanner>";
    }

    public static String attribute(int id, String value) {
        return "<attribute id=\"" + id + "\" datatype=\"S\" value=\"" + value + "\"/>";
    }

    // Replaces the file at once, as the stand-in may read it at any moment
    public void write(boolean plugged, String... devices) throws IOException {
        // Created beside the target so the move stays on one file system, where an atomic move is
        // possible.
        Path written = Files.createTempFile(path.getParent(), "devices", ".tmp");
        Files.write(written, ("<devices plugged=\"" + plugged + "\">" + String.join("", devices) + "</devices>").getBytes("UTF-8"));
        Files.move(written, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        // Set on every write, so the DeviceFile written last is the one read.
        System.setProperty("corescanner.devices", path.toString());
    }
}
