package com.zebra.jpos.service.scale;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

/**
 * Reads the answers of the CoreScanner driver.
 */
public class XmlProcessor {

    /**
     * Returns the text of the first value element of the driver's answer, or null if there is none.
     */
    public String getAttributeValue(String outXml) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(outXml.getBytes("UTF-8")));
        // The walk starts at the root element itself, so a root element named value is returned
        // too.
        TreeWalker walker = ((DocumentTraversal) document).createTreeWalker(document.getDocumentElement(),
                NodeFilter.SHOW_ELEMENT, new AllElements(), true);
        // Elements are visited in document order, depth first; the first match wins and its text
        // is trimmed.
        for (Node node = walker.getRoot(); node != null; node = walker.nextNode()) {
            if ("value".equals(node.getNodeName())) {
                return node.getTextContent().trim();
            }
        }
        return null;
    }
}
