import java.util.concurrent.CountDownLatch;

import jpos.Scale;
import jpos.Scanner;

/**
 * A POS application's part: weighs one item on the scale and reads one barcode with the scanner,
 * both opened by their logical names in the shipped jpos.xml.
 */
public class PosExample {
    public static void main(String[] args) throws Exception {
        Scanner scanner = new Scanner();
        Scale scale = new Scale();
        CountDownLatch scanned = new CountDownLatch(1);
        scanner.addDataListener(event -> scanned.countDown());

        scanner.open("ZebraAllScanners");
        scanner.claim(1000);
        scanner.setDeviceEnabled(true);
        scanner.setDecodeData(true);
        scanner.setDataEventEnabled(true);

        scale.open("ZebraScale");
        scale.claim(1000);
        scale.setDeviceEnabled(true);
        int[] weight = new int[1];
        scale.readWeight(weight, 2000);
        System.out.println("Weight: " + weight[0] + " (WeightUnit " + scale.getWeightUnit() + ")");

        System.out.println("Waiting for a barcode...");
        scanned.await();
        System.out.println("ScanData: " + new String(scanner.getScanData()));
        System.out.println("ScanDataLabel: " + new String(scanner.getScanDataLabel()));
        System.out.println("ScanDataType: " + scanner.getScanDataType());

        scale.close();
        scanner.close();
        System.exit(0);
    }
}
