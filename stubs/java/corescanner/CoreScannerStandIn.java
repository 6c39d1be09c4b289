/*
 * Plays the scanner driver from an XML device file named by a system property or environment
 * variable, and rereads the file when its time, size or file key changes. Naming another file
 * clears every remembered enable, delivered count, set value, zero offset, subscription and
 * report. Every call is synchronized and answered at once from the file.
 */
package corescanner;

import com.zebra.jpos.jniscale.ArgStruct;
import com.zebra.jpos.jniscale.EvtStruct;
import com.zebra.jpos.jniscale.GetScannerArgStruct;
import com.zebra.jpos.jniscale.OpenArgStruct;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for Zebra's CoreScanner driver and the devices attached to it; not the real driver.
 * libcs-jniscale (stubs/cs-jniscale.c) hands every JCoreScaleNative call to this class. It plays
 * the devices of the device file named by the system property corescanner.devices or the
 * environment variable CORESCANNER_DEVICES, and reads that file again whenever it changes.
 */
public final class CoreScannerStandIn {

	static final int STATUS_FAILURE = 1;
	static final String[] FIELDS = { "scannerID", "serialnumber", "modelnumber", "GUID", "VID", "PID", "DoM", "firmware", "port" };

	private static Path path;
	private static String version;
	private static Element devices;
	// what the driver remembers while it runs: reset when another device file is named
	private static final Set<String> enabled = new HashSet<>();
	private static final Map<String, Integer> delivered = new HashMap<>();
	private static final Map<String, String> values = new HashMap<>();
	private static final Map<String, Integer> zero = new HashMap<>();
	private static String sentImage;
	// the event types registered for (1 barcode, 16 plug-and-play), and the scanners last reported attached
	private static final Set<String> subscribed = new HashSet<>();
	private static final Set<String> reported = new HashSet<>();

	public static synchronized int Initiate(Object unused) {
		return 0;
	}

	/**
	 * Status is fixed at success here, while the driver's Open reports a failure status when it
	 * cannot open.
	 */
	public static synchronized int Open(Object arg) {
		((OpenArgStruct) arg).status = 0;
		return 0;
	}

	public static synchronized int Close(Object arg) {
		return 0;
	}

	public static synchronized int GetScanners(Object arg) {
		GetScannerArgStruct a = (GetScannerArgStruct) arg;
		List<Element> list = attached();
		StringBuilder xml = new StringBuilder("<scanners>");
		a.scannerIDs = new short[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Element scanner = list.get(i);
			a.scannerIDs[i] = Short.parseShort(field(scanner, "scannerID"));
			xml.append("<scanner type=\"").append(scanner.getAttribute("type")).append("\">");
			for (String name : FIELDS)
				xml.append('<').append(name).append('>').append(field(scanner, name)).append("</").append(name).append('>');
			xml.append("</scanner>");
		}
		a.outXml = xml.append("</scanners>").toString();
		a.scannerCount = list.size();
		a.status = 0;
		return 0;
	}

	public static synchronized int ExecCommand(Object arg) {
		ArgStruct a = (ArgStruct) arg;
		a.outXml = "";
		a.status = execute(a);
		return (int) a.status;
	}

	/**
	 * Runs the command to completion before returning, unlike the driver's asynchronous call,
	 * which returns before the command is done.
	 */
	public static synchronized int ExecCommandAsync(Object arg) {
		return ExecCommand(arg);
	}

	public static synchronized int readEvents(Object arg) {
		EvtStruct e = (EvtStruct) arg;
		List<Element> list = attached();
		Set<String> ids = new HashSet<>();
		for (Element scanner : list)
			ids.add(field(scanner, "scannerID"));
		Set<String> changed = new HashSet<>(ids);
		changed.addAll(reported);
		changed.removeIf(id -> ids.contains(id) == reported.contains(id));
		if (subscribed.contains("16") && !changed.isEmpty()) {
			String id = changed.iterator().next();
			boolean attach = ids.contains(id);
			if (attach)
				reported.add(id);
			else
				reported.remove(id);
			e.outXml = "<outArgs><scannerID>" + id + "</scannerID><arg-xml><pnp>" + (attach ? "attached" : "detached") + "</pnp></arg-xml></outArgs>";
			e.eventID = 0;
			return 0;
		}
		for (Element scanner : list) {
			String id = field(scanner, "scannerID");
			List<Element> barcodes = children(scanner, "barcode");
			int count = delivered.getOrDefault(id, 0);
			if (subscribed.contains("1") && enabled.contains(id) && count < barcodes.size()) {
				delivered.put(id, count + 1);
				Element barcode = barcodes.get(count);
				String label = hex(barcode.getTextContent().getBytes());
				e.outXml = "<outArgs><scannerID>" + id + "</scannerID><arg-xml><scandata><modelnumber>" + field(scanner, "modelnumber")
						+ "</modelnumber><serialnumber>" + field(scanner, "serialnumber") + "</serialnumber><GUID>" + field(scanner, "GUID")
						+ "</GUID><datatype>" + barcode.getAttribute("type") + "</datatype><datalabel>" + label + "</datalabel><rawdata>"
						+ label + "</rawdata></scandata></arg-xml></outArgs>";
				e.eventID = 0;
				return 0;
			}
		}
		String image = field(devices, "image");
		if (!list.isEmpty() && !image.isEmpty() && !image.equals(sentImage)) {
			sentImage = image;
			try {
				e.ImageData = Files.readAllBytes(path.resolveSibling(sentImage));
				e.ImageSize = e.ImageData.length;
				e.eventID = 1;
				return 0;
			} catch (Exception ex) {
				return STATUS_FAILURE;
			}
		}
		e.outXml = "";
		return 0;
	}

	public static synchronized int readPNPEvents(Object arg) {
		load();
		((EvtStruct) arg).type = plugged() ? EvtStruct.PNP_SCANNER_ATTACHED : EvtStruct.PNP_SCANNER_DETACHED;
		return 0;
	}

	private static int execute(ArgStruct a) {
		Document in = parse(a.inXml);
		if (a.opcode == ArgStruct.REGISTER_FOR_EVENTS) {
			NodeList args = in == null ? null : in.getElementsByTagName("arg-int");
			if (args == null || args.getLength() < 2)
				return STATUS_FAILURE;
			subscribed.addAll(Arrays.asList(args.item(1).getTextContent().trim().split(",")));
			for (Element scanner : attached())
				reported.add(field(scanner, "scannerID"));
			return 0;
		}
		Element scanner = null;
		for (Element candidate : attached())
			if (in != null && field(candidate, "scannerID").equals(text(in.getDocumentElement(), "scannerID")))
				scanner = candidate;
		if (scanner == null)
			return STATUS_FAILURE;
		String id = field(scanner, "scannerID");
		Element scale = first(scanner, "scale");

		if (a.opcode == ArgStruct.DEVICE_SCAN_ENABLE) {
			enabled.add(id);
		} else if (a.opcode == ArgStruct.DEVICE_SCAN_DISABLE) {
			enabled.remove(id);
		} else if (a.opcode == ArgStruct.RSM_ATTR_GETALL || a.opcode == ArgStruct.RSM_ATTR_GET || a.opcode == ArgStruct.RSM_ATTR_GETNEXT) {
			List<String> ids = new ArrayList<>();
			List<Element> all = children(scanner, "attribute");
			for (String asked : text(in.getDocumentElement(), "attrib_list").split(","))
				if (!asked.trim().isEmpty())
					ids.add(asked.trim());
			if (a.opcode == ArgStruct.RSM_ATTR_GETALL) {
				ids.clear();
				for (Element attribute : all)
					ids.add(attribute.getAttribute("id"));
			} else if (a.opcode == ArgStruct.RSM_ATTR_GETNEXT) {
				int next = ids.isEmpty() ? 0 : 1 + all.indexOf(attributeElement(scanner, ids.get(0)));
				ids.clear();
				if (next > 0 && next < all.size())
					ids.add(all.get(next).getAttribute("id"));
			}
			StringBuilder list = new StringBuilder();
			for (String attrId : ids) {
				String[] attribute = attribute(scanner, scale, attrId);
				if (attribute == null)
					return STATUS_FAILURE;
				list.append("<attribute><id>").append(attrId).append("</id><datatype>").append(attribute[0])
						.append("</datatype><permission>RWP</permission><value>").append(attribute[1]).append("</value></attribute>");
			}
			if (ids.isEmpty())
				return STATUS_FAILURE;
			a.outXml = "<outArgs><scannerID>" + id + "</scannerID><arg-xml><response><opcode>" + a.opcode + "</opcode><attrib_list>"
					+ list + "</attrib_list></response></arg-xml></outArgs>";
		} else if (a.opcode == ArgStruct.RSM_ATTR_SET || a.opcode == ArgStruct.RSM_ATTR_STORE) {
			for (Element attribute : children((Element) in.getDocumentElement().getElementsByTagName("attrib_list").item(0), "attribute")) {
				String attrId = text(attribute, "id");
				if (scale != null && attrId.equals(String.valueOf(ArgStruct.RSM_SCALE_ZERO)))
					zero.put(id, Integer.parseInt(scale.getAttribute("weight").trim()));
				else if (attributeElement(scanner, attrId) == null)
					return STATUS_FAILURE;
				else
					values.put(id + "/" + attrId, text(attribute, "value"));
			}
		} else if (a.opcode == ArgStruct.SCALE_REPORT_CONFIG && scale != null) {
			a.outXml = "<outArgs><scannerID>" + id + "</scannerID><arg-xml><weight_mode>" + scale.getAttribute("mode")
					+ "</weight_mode></arg-xml></outArgs>";
		} else {
			return STATUS_FAILURE;
		}
		return 0;
	}

	// datatype and value of one attribute; the scale's weight is the record of status byte, a spare byte and four weight bytes
	private static String[] attribute(Element scanner, Element scale, String attrId) {
		String id = field(scanner, "scannerID");
		if (scale != null && attrId.equals(String.valueOf(ArgStruct.RSM_SCALE_READ_WEIGHT))) {
			int weight = Integer.parseInt(scale.getAttribute("weight").trim()) - zero.getOrDefault(id, 0);
			String[] maximum = attribute(scanner, null, String.valueOf(ArgStruct.SCALE_MAX_WEIGHT));
			int status = weight < 0 ? 3
					: (maximum != null && weight > Long.parseLong(maximum[1].trim()) / 1000) ? 2
					: !"true".equals(scale.getAttribute("stable")) ? 4
					: weight == 0 ? 5 : 6;
			return new String[] { "A", hex(new byte[] { (byte) status, 0, (byte) (weight >> 24), (byte) (weight >> 16), (byte) (weight >> 8), (byte) weight }) };
		}
		Element attribute = attributeElement(scanner, attrId);
		if (attribute == null)
			return null;
		return new String[] { attribute.getAttribute("datatype"), values.getOrDefault(id + "/" + attrId, attribute.getAttribute("value")) };
	}

	private static Element attributeElement(Element scanner, String attrId) {
		for (Element attribute : children(scanner, "attribute"))
			if (attribute.getAttribute("id").equals(attrId))
				return attribute;
		return null;
	}

	private static boolean plugged() {
		return devices != null && !"false".equals(devices.getAttribute("plugged"));
	}

	private static List<Element> attached() {
		load();
		return plugged() ? children(devices, "scanner") : new ArrayList<Element>();
	}

	private static void load() {
		String name = System.getProperty("corescanner.devices", System.getenv("CORESCANNER_DEVICES"));
		Path named = name == null ? null : Paths.get(name).toAbsolutePath();
		if (named == null || !named.equals(path)) {
			path = named;
			version = null;
			devices = null;
			enabled.clear();
			delivered.clear();
			values.clear();
			zero.clear();
			sentImage = null;
			subscribed.clear();
			reported.clear();
		}
		try {
			BasicFileAttributes attributes = Files.readAttributes(path, BasicFileAttributes.class);
			String seen = attributes.lastModifiedTime() + "/" + attributes.size() + "/" + attributes.fileKey();
			if (!seen.equals(version)) {
				devices = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(path.toFile()).getDocumentElement();
				version = seen;
			}
		} catch (Exception e) {
			// no file, or one being written: keep what was read last
		}
	}

	private static Document parse(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<>();
		for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling())
			if (node instanceof Element && node.getNodeName().equals(name))
				list.add((Element) node);
		return list;
	}

	private static Element first(Element parent, String name) {
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	private static String field(Element parent, String name) {
		Element element = first(parent, name);
		return element == null ? "" : element.getTextContent().trim();
	}

	private static String text(Element parent, String name) {
		NodeList nodes = parent.getElementsByTagName(name);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	private static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes)
			text.append(text.length() == 0 ? "" : " ").append(String.format("%02X", b & 0xFF));
		return text.toString();
	}
}
