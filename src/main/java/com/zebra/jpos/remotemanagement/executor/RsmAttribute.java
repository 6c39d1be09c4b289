/*
 * Holds one remote management attribute: a numeric id and a name set at construction, plus a value
 * string that stays null until setAttributeValueString is called, as queryRsmAttributes does after
 * reading the scanner.
 */
package com.zebra.jpos.remotemanagement.executor;

public class RsmAttribute {
	private int attributeId;
	private String attributeName;
	private String attributeValueString;
    
	public RsmAttribute (int id, String attributeName) {
		this.attributeId = id;
		this.attributeName = attributeName;
	}
	
	public int getAttributeId () {
		return attributeId;
	}
	
	public String getAttributeName() {
		return attributeName;
	}
	
	public String getAttributeValueString() {
		return attributeValueString;
	}
	
	public void setAttributeId (int attributeId) {
		this.attributeId = attributeId;
	}
	
	public void setAttributeName (String attributeName) {
		this.attributeName = attributeName;
	}
	
	public void setAttributeValueString(String attributeValueString) {
		this.attributeValueString = attributeValueString;
	}
}
