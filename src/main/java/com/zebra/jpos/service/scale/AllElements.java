/*
 * Lets DOM traversal yield only element nodes; other nodes are skipped, but their children are
 * still visited.
 */
package com.zebra.jpos.service.scale;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

class AllElements implements NodeFilter {
    @Override
    public short acceptNode(Node xmlNode) {
        if (xmlNode.getNodeType() == Node.ELEMENT_NODE) {
            return NodeFilter.FILTER_ACCEPT;
        }
        else {
            return NodeFilter.FILTER_SKIP;
        }
    }
}
