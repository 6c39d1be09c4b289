/*
 * Parses XML from a file path or a string with the default DOM parser; on failure it prints the
 * reason to the console and returns null. getAttributeValue parses an answer string and returns
 * the text of the first value element inside the first attrib_list element. It returns null when
 * parsing fails or either element is missing.
 */
package com.zebra.jpos.remotemanagement.utility;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlContentDecoder {
	/**
	 * These are instance fields, which is why getAttributeValue is an instance method while the
	 * two parse methods are static.
	 */
	public final String XML_TAG_ATTRIBUTE_LIST = "attrib_list";
	public final String XML_TAG_VALUE = "value";

	/*
	 * Returns the parsed configuration file, or null if it can not be read
	 */
	public static Document parseXmlFileToXmlDocument(String path) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		} catch (Exception e) {
			System.out.println("Unable to read the configuration file " + path + " : " + e.getMessage());
		}
		return null;
	}

	public static Document parseStringToXmlDocument(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		} catch (Exception e) {
			System.out.println("Unable to parse the scanner list: " + e.getMessage());
		}
		return null;
	}

	/*
	 * Returns the value of the attribute in the attribute list returned by the scanner
	 */
	public String getAttributeValue(String xml) {
		Document document = parseStringToXmlDocument(xml);
		if (null == document) {
			return null;
		}
		NodeList attributeList = document.getElementsByTagName(XML_TAG_ATTRIBUTE_LIST);
		if (attributeList.getLength() == 0) {
			return null;
		}
		// Only the first attrib_list and its first value are read; any further attributes in the
		// answer are ignored.
		NodeList values = ((Element) attributeList.item(0)).getElementsByTagName(XML_TAG_VALUE);
		return (values.getLength() == 0) ? null : values.item(0).getTextContent();
	}
}
