/*
 * Parses one scanner model's XML configuration into a static table of parameter definitions.
 * LoadSettings reads the file into memory, parses it with a validating DOM parser and refills
 * paramGroups with one map per group name, keyed by parameter name and holding ScannerSettings
 * records. GetParamGroup reads that shared table, so it returns null until a load has added the
 * name.
 */
package com.zebra.jpos.service.scanner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ScannerSettings 
{
	/**
	 * Maps each upper-cased group name to a Map of parameter name to ScannerSettings; it is shared
	 * by all callers and cleared on each load.
	 */
	public static Map paramGroups = new HashMap();
	public static final String SCANNER_ATTRIB_DEF_FILE = "rsm-id.xml";

	public String propName;
	public String propType;
	public int propID;
	public String propVal;
	public String propDesc;
	public String defaultValue;

	/**
	 * Group keys are stored upper-cased, so a name is matched only if it is passed in upper case.
	 */
	public static Map GetParamGroup(String paramGrpName)
	{
		if (paramGroups.containsKey(paramGrpName))
			return (Map)paramGroups.get(paramGrpName);
		return null;
	}

	public static void LoadSettings(String inScannerModel) throws Exception
	{
		InputStream fstream = null;
		DataInputStream in = null;
		try
		{
    		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
    		factory.setValidating(true);
    		DocumentBuilder xBuilder = factory.newDocumentBuilder();
    		xBuilder.setErrorHandler(new ErrorHandler() 
    		{ 
    			public void fatalError(SAXParseException exception) throws SAXException { exception.printStackTrace(); } 
    			public void error(SAXParseException e) throws SAXException { e.printStackTrace(); } 
    			public void warning(SAXParseException err) throws SAXException { err.printStackTrace(); } 
    		});

			fstream = new FileInputStream("/usr/share/zebra-scanner/javapos/config/" + inScannerModel);
			in = new DataInputStream(fstream);
			String strLine = "";
			StringBuffer totalLine = new StringBuffer();
			while ((strLine = in.readLine()) != null) 
			{
				totalLine.append(strLine).append('\n');
			}

			// The lines are joined with newlines and reparsed from bytes in the platform default
			// charset.
			Document dom = xBuilder.parse(new ByteArrayInputStream(totalLine.toString().getBytes()));
			dom.getDocumentElement().normalize();


			NodeList ndlConfig = dom.getElementsByTagName("RsmConfigEntries");
			// Cleared only after parsing succeeds, so a failed read or parse keeps the previous
			// groups, while an error in the loop below leaves them partly filled.
			paramGroups.clear();
			for (int grp = 0; grp < ndlConfig.getLength(); grp++)
			{
				NodeList cfgEntries = ndlConfig.item(grp).getChildNodes();
				for (int entry = 0; entry < cfgEntries.getLength(); entry++)
				{
					Node cfgEntry = cfgEntries.item(entry);
					if (cfgEntry.getNodeType() == Node.ELEMENT_NODE)
					{
						// One entry may list several comma-separated group names sharing the same parameters
						String[] criteria = ((Element)cfgEntry).getAttribute("name").split(",");
						for (int crit = 0; crit < criteria.length; crit++)
						{
							// Each name gets its own map built from the same children, so a name
							// attribute of "A,b" yields keys A and B with equal contents.
							Map settings = new HashMap();
							NodeList params = cfgEntry.getChildNodes();
							for (int prm = 0; prm < params.getLength(); prm++)
							{
								Node param = params.item(prm);
								if (param.getNodeType() == Node.ELEMENT_NODE)
								{
									ScannerSettings prmData = new ScannerSettings();

									prmData.propName = ((Element)param).getAttribute("name");
									prmData.propType = ((Element)param).getAttribute("type");
									// A missing or non-numeric id attribute makes parseInt throw
									// NumberFormatException and ends the load.
									prmData.propID = Integer.parseInt(((Element)param).getAttribute("id"));
									prmData.defaultValue = ((Element)param).getAttribute("default_value");
									// A repeated parameter name within one entry replaces the
									// earlier record.
									settings.put(prmData.propName, prmData);
								}
							}
							paramGroups.put(criteria[crit].toUpperCase(), settings);
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			System.out.println(ex.toString());
			throw ex;
		}
		finally
		{
			if (in != null)
				in.close();
			if (fstream != null)
				fstream.close();
		}
	}

}
