/*
 * Executes the directIO commands that the scale service supports by calling the shared native
 * scanner object. GET_SCANNERS fills a DirectIODeviceData with the scanner list. The RSM attribute
 * opcodes wrap the caller's XML into an inArgs request, run ExecCommand and copy back the reply,
 * trimming it to the attrib_list element for the three read opcodes. A wrong object type, a thrown
 * exception, a nonzero native status, no scanners or an unknown opcode each surface as a
 * JposException.
 */
package com.zebra.jpos.serviceonscale;

import com.zebra.jpos.jniscale.ArgStruct;
import com.zebra.jpos.jniscale.GetScannerArgStruct;
import com.zebra.jpos.jniscale.JCoreScale;
import com.zebra.jpos.jniscale.JniXmlElement;
import com.zebra.jpos.serviceonscale.directio.DirectIOCommand;
import com.zebra.jpos.serviceonscale.directio.DirectIOData;
import com.zebra.jpos.serviceonscale.directio.DirectIODeviceData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jpos.JposConst;
import jpos.JposException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SvcDirectIO
{
	/*
	 * API for Direct I/O
	 */
	static public void directIO(int directIOCmd, int[] data, Object object) throws JposException
	{

		// A fresh ArgStruct per call means concurrent calls do not share request or reply fields;
		// status starts at zero before the native call.
		ArgStruct argStruct = new ArgStruct();
		argStruct.status = 0L;

		switch (directIOCmd)
		{
		case DirectIOCommand.GET_SCANNERS:// enumerate
		{
			GetScannerArgStruct getScannerArgStruct = new GetScannerArgStruct();
			if (object instanceof DirectIODeviceData)
			{
				try {
					DirectIODeviceData directIODeviceData = (DirectIODeviceData) object;
					JCoreScale.jcoreScanner.GetScanners(getScannerArgStruct);
					// Results are copied into the caller's object before any status check, so it
					// holds the reply even when a JposException follows.
					directIODeviceData.outXml = getScannerArgStruct.outXml;
					directIODeviceData.status = getScannerArgStruct.status;
					directIODeviceData.scannerCount = getScannerArgStruct.scannerCount;
					// A negative scannerCount makes this allocation throw, which the catch turns
					// into JPOS_E_ILLEGAL; the loop copies only the first scannerCount IDs.
					directIODeviceData.scannerIDs = new int[getScannerArgStruct.scannerCount];
					
					for (int i = 0; i < getScannerArgStruct.scannerCount; i++)
						directIODeviceData.scannerIDs[i] = getScannerArgStruct.scannerIDs[i];
					
				} catch (Exception e) {
					throw new JposException(JposConst.JPOS_E_ILLEGAL,"Direct IO error : "+e.getMessage());
					}
				
				// This is checked before status, so a reply with zero scanners reports
				// JPOS_E_NOHARDWARE even when status is also nonzero.
				if (getScannerArgStruct.scannerCount <= 0) {
					throw new JposException(JposConst.JPOS_E_NOHARDWARE, "No devices detected");
					}
				
				if (getScannerArgStruct.status != 0L)
					throw new JposException(JposConst.JPOS_E_ILLEGAL,"Direct IO GetScanners failed. Error code : " + getScannerArgStruct.status);
			} else {
				throw new JposException(JposConst.JPOS_E_ILLEGAL,"Incorrect parameter type, required DirectIODeviceData object");
				}
			break;
		}
		case DirectIOCommand.RSM_ATTR_GETALL:
		case DirectIOCommand.RSM_ATTR_GET:
		case DirectIOCommand.RSM_ATTR_GETNEXT:
		case DirectIOCommand.RSM_ATTR_SET:
		case DirectIOCommand.RSM_ATTR_STORE: {
			if (object instanceof DirectIOData) {
				try {
					DirectIOData directIOData = (DirectIOData) object;
					// A null or empty data array throws here and is reported through the catch as
					// JPOS_E_ILLEGAL.
					int scannerId = data[0];
					StringBuffer strBuff = new StringBuffer();
					strBuff.append(JniXmlElement.ELEMENT_INARGS);
					// For scannerId 3 this appends ELEMENT_SCANNER_ID, then 3, then
					// ELEMENT_SCANNER_ID_E; the caller's inXML below is inserted as it is, without
					// escaping.
					strBuff.append(JniXmlElement.ELEMENT_SCANNER_ID + scannerId + JniXmlElement.ELEMENT_SCANNER_ID_E);
					
					// opcode 5000 takes no command arguments
					if (directIOCmd != DirectIOCommand.RSM_ATTR_GETALL) {
						strBuff.append(JniXmlElement.ELEMENT_CMDARGS);
						strBuff.append(JniXmlElement.ELEMENT_ARGXML);
						strBuff.append(directIOData.inXML);
						strBuff.append(JniXmlElement.ELEMENT_ARGXML_E);
						strBuff.append(JniXmlElement.ELEMENT_CMDARGS_E);
					}
					strBuff.append(JniXmlElement.ELEMENT_INARGS_E);
					
					argStruct.inXml = strBuff.toString();
					argStruct.opcode = directIOCmd;
					
					// Both the opcode and the request are set before this call; the reply comes
					// back in argStruct.outXml and argStruct.status.
					JCoreScale.jcoreScanner.ExecCommand(argStruct);
					
					// these opcodes return only the attrib_list part of the response
					if (directIOCmd == DirectIOCommand.RSM_ATTR_GETALL 
							|| directIOCmd == DirectIOCommand.RSM_ATTR_GET 
							|| directIOCmd == DirectIOCommand.RSM_ATTR_GETNEXT) 
					{
						DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
						// do not resolve external entities from the device response
						docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
						
						InputStream is = new ByteArrayInputStream(argStruct.outXml.getBytes("UTF-8"));
						// An empty reply skips parsing and is passed back unchanged.
						if(!argStruct.outXml.equals("") && argStruct.outXml != null){
							// Takes the first outArgs, its first arg-xml, that element's first
							// response and then its first attrib_list. A missing outer element
							// gives a null item, and the next lookup throws, which is reported as
							// JPOS_E_ILLEGAL.
							Node devEntry = ((Element)((Element)((Element)docBuilder.parse(is).getElementsByTagName("outArgs").item(0))
									.getElementsByTagName("arg-xml").item(0)).getElementsByTagName("response").item(0))
									.getElementsByTagName("attrib_list").item(0);
							// Serializes only the attrib_list subtree, with indentation and
							// without an XML declaration, as the string returned in outXml.
							Transformer transformer = TransformerFactory.newInstance().newTransformer(); 

							transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); 
							transformer.setOutputProperty(OutputKeys.INDENT, "yes"); 

							StringWriter sw = new StringWriter(); 
							StreamResult result = new StreamResult(sw); 
							DOMSource source = new DOMSource(devEntry); 
							transformer.transform(source, result); 
							directIOData.outXml = sw.toString();
							sw.close();
						} else
							directIOData.outXml = argStruct.outXml;
						is.close();
					} else
						directIOData .outXml = argStruct.outXml;
					
					// Status is copied for every RSM opcode; SET and STORE return the full reply
					// unparsed.
					directIOData.status = argStruct.status;
				} catch (Exception e) {
					throw new JposException(JposConst.JPOS_E_ILLEGAL,"Direct IO error : "+e.getMessage());
					}
				// Checked after the try, so a nonzero native status is reported with its code
				// rather than wrapped as a generic Direct IO error; outXml and status are already
				// set on the caller's object.
				if (argStruct.status != 0L)
					throw new JposException(JposConst.JPOS_E_ILLEGAL,"Direct IO command failed. Error code : " + argStruct.status);
			} else {
				throw new JposException(JposConst.JPOS_E_ILLEGAL,"Incorrect parameter type, required DirectIOData object");
				}
			break;
			}
		default:{
				// Any opcode other than GET_SCANNERS and the five RSM attribute opcodes lands
				// here.
				throw new JposException(JposConst.JPOS_E_ILLEGAL,"OpCode not supported over Direct IO");
			}
		}
	}
}
