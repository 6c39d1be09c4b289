/*
 * Adds the JavaPOS 1.14 scale level on top of ScaleService113Impl. It reports a fixed service
 * version, and every 1.14 capability getter returns false once the service is open. MinimumWeight
 * is read live from the device: an attribute-get request is built as XML, run synchronously
 * through JCoreScale.jcoreScanner.ExecCommand, and the reply is parsed. Each new 1.14 operation
 * shown logs and then throws JPOS_E_ILLEGAL. The getters rely on the inherited isOpen flag and the
 * shared SvcAbstractService.state, so the service must be opened before they succeed.
 */
package com.zebra.jpos.service.scale;

import com.zebra.jpos.jniscale.ArgStruct;
import com.zebra.jpos.jniscale.JCoreScale;
import com.zebra.jpos.jniscale.JniXmlElement;
import com.zebra.jpos.serviceonscale.SvcAbstractService;
import com.zebra.log.scale.JCoreLogger;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.ScaleService114;

public class ScaleService114Impl extends ScaleService113Impl implements ScaleService114
{
	//Device Property
	protected int deviceServiceVersion = 1014000;

	/**
	 * Returns the protected field, so a subclass can report a different level by reassigning it.
	 */
	@Override
	public int getDeviceServiceVersion() throws JposException
	{
		// State problems are only logged; the version is returned regardless
		if (SvcAbstractService.state == JposConst.JPOS_E_NOHARDWARE) {
    		JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_NOHARDWARE, "Device not connected");
		}
		if (!isOpen) {
    		JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_CLOSED, "Device not opened");
		}
		return deviceServiceVersion;
	}

	/*
	 * Property getters
	 */    

	@Override
	public boolean getCapFreezeValue() throws JposException
	{
        // The capability getters all follow one pattern: log, throw JPOS_E_CLOSED if not open,
        // otherwise answer false. Unlike getMinimumWeight they never look at the hardware state,
        // so they still answer while the scale is disconnected.
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: getCapFreezeValue started.");
        if (!isOpen) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                    "ScaleService114Impl:: getCapFreezeValue JposException Service not opened.");
            throw new JposException(JposConst.JPOS_E_CLOSED, "Service not opened");
        }
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "ScaleService114Impl:: getCapFreezeValue returning false.");
        return false;
	}

	/**
	 * False matches readLiveWeightWithTare below, which always throws JPOS_E_ILLEGAL.
	 */
	@Override
	public boolean getCapReadLiveWeightWithTare() throws JposException
	{
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: getCapReadLiveWeightWithTare started.");
        if (!isOpen) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                    "ScaleService114Impl:: getCapReadLiveWeightWithTare JposException Service not opened.");
            throw new JposException(JposConst.JPOS_E_CLOSED, "Service not opened");
        }
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: getCapReadLiveWeightWithTare returning false.");
        return false;
	}

	/**
	 * False matches setPriceCalculationMode, which always throws JPOS_E_ILLEGAL.
	 */
	@Override
	public boolean getCapSetPriceCalculationMode() throws JposException
	{
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: getCapSetPriceCalculationMode started.");
        if (!isOpen) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                    "ScaleService114Impl:: getCapSetPriceCalculationMode JposException Service not opened.");
            throw new JposException(JposConst.JPOS_E_CLOSED, "Service not opened");
        }
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: getCapSetPriceCalculationMode returning false.");
        return false;
	}

	/**
	 * False matches setUnitPriceWithWeightUnit, which always throws JPOS_E_ILLEGAL.
	 */
	@Override
	public boolean getCapSetUnitPriceWithWeightUnit() throws JposException
	{
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: getCapSetUnitPriceWithWeightUnit started.");
        if (!isOpen) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                    "ScaleService114Impl:: getCapSetUnitPriceWithWeightUnit JposException Service not opened.");
            throw new JposException(JposConst.JPOS_E_CLOSED, "Service not opened");
        }
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: getCapSetUnitPriceWithWeightUnit returning false.");
        return false;
	}

	/**
	 * False matches setSpecialTare, which always throws JPOS_E_ILLEGAL.
	 */
	@Override
	public boolean getCapSpecialTare() throws JposException
	{
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: getCapSpecialTare started.");
        if (!isOpen) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                    "ScaleService114Impl:: getCapSpecialTare JposException Service not opened.");
            throw new JposException(JposConst.JPOS_E_CLOSED, "Service not opened");
        }
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: getCapSpecialTare returning false.");
        return false;
	}

	/**
	 * False matches setTarePriority and setTarePrioity, both of which always throw JPOS_E_ILLEGAL.
	 */
	@Override
	public boolean getCapTarePriority() throws JposException
	{
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: getCapTarePriority started.");
        if (!isOpen) {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                    "ScaleService114Impl:: getCapTarePriority JposException Service not opened.");
            throw new JposException(JposConst.JPOS_E_CLOSED, "Service not opened");
        }
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: getCapTarePriority returning false.");
        return false;
	}

	@Override
	public int getMinimumWeight() throws JposException
	{
    	/*
		 * 1.	If not opened, throw JPOS_E_CLOSED
		 * 2.	If not connected, throw JPOS_E_NOTCONNECTED
		 * 3.	Otherwise, return the minimum weight read from the device
		 */
        JCoreLogger.Log(false, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: getMinimumWeight Started");
        // The open check runs before the hardware check, so a service that is both closed and
        // disconnected reports JPOS_E_CLOSED.
        if(!isOpen)
        {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_CLOSED,"ScaleService114Impl:: getMinimumWeight Device not opened");
            throw new JposException(JposConst.JPOS_E_CLOSED,"Device not opened");
        }
        if (SvcAbstractService.state == JposConst.JPOS_E_NOHARDWARE) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_NOHARDWARE,"ScaleService114Impl:: getMinimumWeight Device not connected");
            throw new JposException(JposConst.JPOS_E_NOHARDWARE,"Device not connected");
        }
        // Nothing is cached, so each property read makes a fresh round trip to the device.
        return getMinWeight();
	}
	
    /**
     * Sends an attribute-get for SCALE_MIN_WEIGHT on scaleIndex and converts the reply. It does no
     * open or state check of its own; getMinimumWeight is the guarded entry point.
     */
    public int getMinWeight() throws JposException
    {
        // create xml for CoreScanner driver request, in a struct of this call's own
        ArgStruct argStruct = new ArgStruct();
        StringBuilder sb = new StringBuilder();
        // Each opening element is closed in reverse order, so the requested attribute id ends up
        // innermost inside the attribute list.
        sb.append(JniXmlElement.ELEMENT_INARGS);
        sb.append(JniXmlElement.ELEMENT_SCANNER_ID);
        sb.append(scaleIndex);
        sb.append(JniXmlElement.ELEMENT_SCANNER_ID_E);
        sb.append(JniXmlElement.ELEMENT_CMDARGS);
        sb.append(JniXmlElement.ELEMENT_ARGXML);
        sb.append(JniXmlElement.ELEMENT_ATTR_LIST);
        sb.append(ArgStruct.SCALE_MIN_WEIGHT);
        sb.append(JniXmlElement.ELEMENT_ATTR_LIST_E);
        sb.append(JniXmlElement.ELEMENT_ARGXML_E);
        sb.append(JniXmlElement.ELEMENT_CMDARGS_E);
        sb.append(JniXmlElement.ELEMENT_INARGS_E);			
        argStruct.inXml = sb.toString();
        argStruct.opcode = ArgStruct.RSM_ATTR_GET;

        // execute command
        JCoreScale.jcoreScanner.ExecCommand(argStruct);
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,"ScannerService114Impl:: getMinWeight ExecCommand completed outXml = "+argStruct.outXml);

        try {
            // read parameter from outXml
            if(argStruct.outXml.isEmpty() == true) {
                // An empty reply yields 0 instead of an error. A null outXml throws inside the try
                // block and so surfaces as JPOS_E_ILLEGAL.
                return 0;
            }
            XmlProcessor processor = new XmlProcessor();
            // Any failure to extract the attribute or parse it as an int is caught below and
            // reported as JPOS_E_ILLEGAL.
            int weight = Integer.parseInt(processor.getAttributeValue(argStruct.outXml));
            // Integer division truncates: a raw value of 15500 is returned as 15, and the
            // remainder is dropped.
            return weight / 1000;
        } catch (Exception e){
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "XML parsing error");
        }		
    }
    
    /**
     * Parses a reply the caller already holds. Unlike getMinWeight, it has no empty-reply shortcut
     * and no division by 1000, so 15500 comes back as 15500. Any exception becomes JPOS_E_ILLEGAL.
     */
    public static int getMinWeightValueFromXml(String jniXml) throws JposException
    {
        try {
            XmlProcessor processor = new XmlProcessor();
            int weight = Integer.parseInt(processor.getAttributeValue(jniXml));
            return weight;
        } catch (Exception e){
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "XML parsing error");
        }
    }

    /*
	 * Methods
	 */    

	@Override
	public void doPriceCalculating( int[] weight, int[] tare, long[] unitPrice, long[] price, int[] scalePriceLabel, int[] unitMode, int[] weightDecimals, long[] unitPriceDecimals, int timeout ) throws JposException
	{
        // Rejects the call without checking open state or arguments, and the output arrays are
        // left untouched.
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: doPriceCalculating");
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: doPriceCalculating: Throwing JPOS_E_ILLEGAL - Not supported yet.");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
	}

	@Override
	public void freezeValue(int weight, boolean freezeFlag) throws JposException
	{
        // Throws JPOS_E_ILLEGAL whether or not the service is open.
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: freezeValue");
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: freezeValue: Throwing JPOS_E_ILLEGAL - Not supported yet.");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
	}

	@Override
	public void readLiveWeightWithTare(int[] weight, int[] tare, int timeout) throws JposException
	{
        // The weight and tare arrays are not written before the exception.
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: readLiveWeightWithTare");
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: readLiveWeightWithTare: Throwing JPOS_E_ILLEGAL - Not supported yet.");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
	}

	@Override
	public void setPriceCalculationMode(int mode) throws JposException
	{
        // Any mode value, valid or not, gets the same JPOS_E_ILLEGAL.
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: setPriceCalculationMode");
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: setPriceCalculationMode: Throwing JPOS_E_ILLEGAL - Not supported yet.");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
	}

	@Override
	public void setSpecialTare(int tareIndex, int tareWeight) throws JposException
	{
        // The tare index and weight are not inspected.
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: setSpecialTare");
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: setSpecialTare: Throwing JPOS_E_ILLEGAL - Not supported yet.");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
	}

	/**
	 * Behaves exactly like setTarePriority below: it logs and then throws JPOS_E_ILLEGAL.
	 */
	public void setTarePrioity(int tarePriority) throws JposException
	{
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: setTarePrioity");
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: setTarePrioity: Throwing JPOS_E_ILLEGAL - Not supported yet.");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
	}

	public void setTarePriority(int tarePriority) throws JposException
	{
        // Rejects every priority value alike.
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: setTarePriority");
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: setTarePriority: Throwing JPOS_E_ILLEGAL - Not supported yet.");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
	}

	@Override
	public void setUnitPriceWithWeightUnit(long price, int weightUnit, int priceDecimals, int weightDecimals) throws JposException
	{
        // No argument is validated before the rejection.
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: setUnitPriceWithWeightUnit");
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                "ScaleService114Impl:: setUnitPriceWithWeightUnit: Throwing JPOS_E_ILLEGAL - Not supported yet.");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
	}
}
