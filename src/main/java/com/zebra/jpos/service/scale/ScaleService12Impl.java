/*
 * Implements the JavaPOS 1.2 scale level over ScaleServiceImpl: capability and property getters
 * plus readWeight. In async mode, readWeight hands the request to the inherited
 * readWeightAsyncModeThread. Otherwise it polls the device every 100 ms with a read-weight
 * attribute-get through the shared argStruct, and GetWeightNoDom decodes each reply, turning the
 * device status byte into a result or a JposException. The static helpers
 * invokeCorescannerReadWeight and parseCorescannerReadWeightOutXmlAndGetWeight split that same
 * request and decode into two steps for callers holding their own ArgStruct. The parse helper
 * returns the status byte instead of throwing.
 */
package com.zebra.jpos.service.scale;

import com.zebra.jpos.jniscale.ArgStruct;
import com.zebra.jpos.jniscale.JCoreScale;
import com.zebra.jpos.jniscale.JniXmlElement;
import com.zebra.jpos.serviceonscale.SvcAbstractService;
import com.zebra.log.scale.JCoreLogger;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import jpos.JposConst;
import jpos.JposException;
import jpos.ScaleConst;
import jpos.services.ScaleService12;

public class ScaleService12Impl extends ScaleServiceImpl implements ScaleService12
{
	/**
	 * Device status codes found in the first token of a read-weight reply; GetWeightNoDom maps
	 * each one to a result.
	 */
	static final int READ_WEIGHT_SCALE_NOT_ENABLE = 0;
	static final int READ_WEIGHT_SCALE_NOT_READY = 1;
	static final int READ_WEIGHT_STABLE_WEIGHT_OVER_LIMIT = 2;
	static final int READ_WEIGHT_STABLE_WEIGHT_UNDER_ZERO = 3;
	static final int READ_WEIGHT_NON_STABLE_WEIGHT = 4;
	static final int READ_WEIGHT_STABLE_ZERO_WEIGHT = 5;
	static final int READ_WEIGHT_STABLE_NON_ZERO_WEIGHT = 6;
	static final int RSM_SCALE_READ_WEIGHT_INVALID = -1;
	static final int READ_WEIGHT_BUF_SIZE = 10;
	

	//Capability getters

	@Override
	public boolean getCapDisplay() throws JposException
	{
    	JCoreLogger.Log(false, JCoreLogger.JCL_NOTICE, 0, "scale.getCapDisplay");
    	
		// Here the hardware check comes before the open check, so a closed and disconnected
		// service reports JPOS_E_NOHARDWARE, the reverse of getMaximumWeight.
		if (SvcAbstractService.state == JposConst.JPOS_E_NOHARDWARE) {
            throw new JposException(JposConst.JPOS_E_NOHARDWARE,"Device not connected");
		}
		else if (!isOpen) {
			throw new JposException(JposConst.JPOS_E_CLOSED, "Service not open");
		}
		return false;
	}


	//Property Getters

	@Override
	public int getMaximumWeight() throws JposException
	{
    	/*
		 * 1.	If not opened, throw JPOS_E_CLOSED
		 * 2.	If not connected, throw JPOS_E_NOTCONNECTED
		 * 3.	Otherwise, return the maximum weight read from the device
		 */
        JCoreLogger.Log(false, JCoreLogger.JCL_NOTICE, 0,
                "ScannerService12Impl:: getMaximumWeight Started");
        // Open is checked before hardware, so a closed and disconnected service reports
        // JPOS_E_CLOSED.
        if(!isOpen)
        {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_CLOSED,"ScannerService12Impl:: getMaximumWeight Device not opened");
            throw new JposException(JposConst.JPOS_E_CLOSED,"Device not opened");
        }
        if (SvcAbstractService.state == JposConst.JPOS_E_NOHARDWARE) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_NOHARDWARE,"ScannerService12Impl:: getMaximumWeight Device not connected");
            throw new JposException(JposConst.JPOS_E_NOHARDWARE,"Device not connected");
        }
    	return getMaxWeight();
	}
	
    /**
     * Same request and parse as getMinWeight but for SCALE_MAX_WEIGHT. An empty reply gives 0, and
     * a raw 30000 is returned as 30 after truncating division by 1000.
     */
    public int getMaxWeight() throws JposException
    {
        // create xml for CoreScanner driver request, in a struct of this call's own
        ArgStruct argStruct = new ArgStruct();
        StringBuilder sb = new StringBuilder();
        sb.append(JniXmlElement.ELEMENT_INARGS);
        sb.append(JniXmlElement.ELEMENT_SCANNER_ID);
        sb.append(scaleIndex);
        sb.append(JniXmlElement.ELEMENT_SCANNER_ID_E);
        sb.append(JniXmlElement.ELEMENT_CMDARGS);
        sb.append(JniXmlElement.ELEMENT_ARGXML);
        sb.append(JniXmlElement.ELEMENT_ATTR_LIST);
        sb.append(ArgStruct.SCALE_MAX_WEIGHT);
        sb.append(JniXmlElement.ELEMENT_ATTR_LIST_E);
        sb.append(JniXmlElement.ELEMENT_ARGXML_E);
        sb.append(JniXmlElement.ELEMENT_CMDARGS_E);
        sb.append(JniXmlElement.ELEMENT_INARGS_E);			
        argStruct.inXml = sb.toString();
        argStruct.opcode = ArgStruct.RSM_ATTR_GET;

        // execute command
        JCoreScale.jcoreScanner.ExecCommand(argStruct);
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,"ScannerService12Impl:: getMaxWeight ExecCommand completed outXml = "+argStruct.outXml);

        try {
            // read parameter from outXml
            if(argStruct.outXml.isEmpty() == true) {
                return 0;
            }
            XmlProcessor processor = new XmlProcessor();
            int weight = Integer.parseInt(processor.getAttributeValue(argStruct.outXml));
            return weight / 1000;
        } catch (Exception e){
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "XML parsing error");
        }		
    }

    /**
     * Returns the raw attribute value without dividing by 1000; any failure is reported as
     * JPOS_E_ILLEGAL.
     */
    public static int getMaxWeightFromXml(String jniXml) throws JposException
    {
        try {
            XmlProcessor processor = new XmlProcessor();
            int weight = Integer.parseInt(processor.getAttributeValue(jniXml));
            return weight;
        } catch (Exception e){
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "XML parsing error");
        }
    }

	@Override
	public int getWeightUnit() throws JposException
	{
    	JCoreLogger.Log(false, JCoreLogger.JCL_NOTICE, 0, "scale.getWeightUnit");
    	
    	int weightUnitValue=-1;
		if (!isOpen)
		{
			throw new JposException(JposConst.JPOS_E_CLOSED, "Device is closed.");
		}
		
		// Only the stored values 0 and 1 are accepted, so the -1 starting value is never returned.
		// There is no hardware check, so this works while disconnected.
		if (weightUnit == 0)
		{
			weightUnitValue=ScaleConst.SCAL_WU_KILOGRAM;
		}
		else if (weightUnit == 1)
		{
			weightUnitValue=ScaleConst.SCAL_WU_POUND;
		}
		else
		{
			throw new JposException(JposConst.JPOS_E_FAILURE, "Weight Units Not Set.");
		}
		
		return weightUnitValue;
	}


	//Methods

	@Override
	public synchronized void readWeight(int[] weight, int timeout) throws JposException
	{
    	// Synchronized so only one caller at a time uses the shared argStruct and the polling
    	// loop.
    	JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.readWeight started. Timeout = "+timeout);

		// The checks run in a fixed order (open, claimed, hardware, enabled, timeout), and the
		// first failure decides the error code.
		if (false == isOpen)
		{
        	JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.readWeight Device not Opened");
			throw new JposException(JposConst.JPOS_E_CLOSED, "Device not Opened");
		}

		if (false == claimed )
		{
        	JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.readWeight Device not Claimed");
		    throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device not Claimed");
		}		

		if (SvcAbstractService.state == JposConst.JPOS_E_NOHARDWARE) {
        	JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.readWeight Device not connected");
            throw new JposException(JposConst.JPOS_E_NOHARDWARE,"Device not connected");
		}
		
		if (false == deviceEnabled)
		{
        	JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.readWeight Device not Enabled");
		    throw new JposException(JposConst.JPOS_E_DISABLED, "Device not Enabled");
		}

		// JPOS_FOREVER is -1, so any timeout below -1 is rejected. -1 waits without limit, and 0
		// or more is a limit in milliseconds measured against the wall clock.
		if (JposConst.JPOS_FOREVER > timeout)
		{
        	JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.readWeight Invalid timeout");
		    throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid timeout");
		}
		JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.readWeight bSyncReadWeightOnZeroTimeout =  "+bSyncReadWeightOnZeroTimeout);
		// With asyncMode on, timeout 0 and bSyncReadWeightOnZeroTimeout true, the read takes the
		// synchronous branch; any non-zero timeout, or a false flag, schedules it on the async
		// thread.
		if ((true == asyncMode) && ((0 != timeout) || (false == bSyncReadWeightOnZeroTimeout)))
		{
			JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.readWeight Async mode true");

			//Initialize weight
			if ((null != weight) && (1 <= weight.length))
			{
				// Clears the caller's slot so no stale value is seen; the async result does not
				// come back through this array.
				weight[0] = 0;
			}
            
            // A false return from the scheduler is reported as JPOS_E_BUSY.
            if(super.readWeightAsyncModeThread.scheduleReadWeight(timeout) == false){
            	JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.readWeight An asynchronous readWeight is in progress");
            	throw new JposException(JposConst.JPOS_E_BUSY, "An asynchronous readWeight is in progress");
            }
		}
		else
		{
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.readWeight Async mode false");
			// Poll the scale until a valid weight is read or the timeout elapses
			boolean keepWaiting = true;
		
			long startTime = new Date().getTime();			
			while(true == keepWaiting)
			{
				
	            // create xml for CoreScanner driver request
	            argStruct.clearArgStruct();
	            StringBuilder sb = new StringBuilder();
	            sb.append(JniXmlElement.ELEMENT_INARGS);
	            sb.append(JniXmlElement.ELEMENT_SCANNER_ID);
	            sb.append(scaleIndex);
	            sb.append(JniXmlElement.ELEMENT_SCANNER_ID_E);
	            sb.append(JniXmlElement.ELEMENT_CMDARGS);
	            sb.append(JniXmlElement.ELEMENT_ARGXML);
	            sb.append(JniXmlElement.ELEMENT_ATTR_LIST);
	            sb.append(  ArgStruct.RSM_SCALE_READ_WEIGHT);
	            sb.append(JniXmlElement.ELEMENT_ATTR_LIST_E);
	            sb.append(JniXmlElement.ELEMENT_ARGXML_E);
	            sb.append(JniXmlElement.ELEMENT_CMDARGS_E);
	            sb.append(JniXmlElement.ELEMENT_INARGS_E);			
	            argStruct.inXml = sb.toString();
	            
	            argStruct.opcode = ArgStruct.RSM_ATTR_GET;

	            // execute command
	            JCoreScale.jcoreScanner.ExecCommand(argStruct);
	            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,"scale.readWeight ExecCommand completed outXml = "+argStruct.outXml);

	            try {
	                // read parameter from outXml
	                if(!"".equals(argStruct.outXml) == true) {
					    try{
					        GetWeightNoDom(argStruct.outXml,weight,zeroValid);
					        keepWaiting = false;
					    }
					    catch(Exception e){
					        if((JposConst.JPOS_FOREVER != timeout) && ((new Date().getTime() - startTime) > timeout)){
					            throw e;
					        }
					    }
	                }
	                else if((JposConst.JPOS_FOREVER != timeout) && ((new Date().getTime() - startTime) > timeout)){
	                    throw new JposException(JposConst.JPOS_E_TIMEOUT, "Scale did not answer");
	                }
	        	} catch (JposException jpe){
					throw jpe;
	            } catch (Exception e){
		            throw new JposException(JposConst.JPOS_E_ILLEGAL, "XML parsing error");
	            }

				try {
					// Runs after a successful read too, so a good reading returns about 100 ms
					// after it was decoded.
					Thread.sleep(100);
				} catch (InterruptedException ex) {
					Logger.getLogger(ScaleService12Impl.class.getName()).log(Level.SEVERE, null, ex);
					// Restores the interrupt flag before turning the interruption into
					// JPOS_E_FAILURE.
					Thread.currentThread().interrupt();
					throw new JposException(JposConst.JPOS_E_FAILURE, "readWeight interrupted", ex);
				}
	        }
	    }
	}

    /**
     * Builds the same read-weight request as readWeight for the given scale index, runs it
     * synchronously, and leaves the reply in argStruct.outXml for the parse helper. No open or
     * state checks are made.
     */
    public static void invokeCorescannerReadWeight(int scaleIdx, ArgStruct argStruct) {
        argStruct.clearArgStruct();
        StringBuilder sb = new StringBuilder();
        sb.append(JniXmlElement.ELEMENT_INARGS);
        sb.append(JniXmlElement.ELEMENT_SCANNER_ID);
        sb.append(scaleIdx);
        sb.append(JniXmlElement.ELEMENT_SCANNER_ID_E);
        sb.append(JniXmlElement.ELEMENT_CMDARGS);
        sb.append(JniXmlElement.ELEMENT_ARGXML);
        sb.append(JniXmlElement.ELEMENT_ATTR_LIST);
        sb.append(  ArgStruct.RSM_SCALE_READ_WEIGHT);
        sb.append(JniXmlElement.ELEMENT_ATTR_LIST_E);
        sb.append(JniXmlElement.ELEMENT_ARGXML_E);
        sb.append(JniXmlElement.ELEMENT_CMDARGS_E);
        sb.append(JniXmlElement.ELEMENT_INARGS_E);
        argStruct.inXml = sb.toString();
        argStruct.opcode = ArgStruct.RSM_ATTR_GET;
        JCoreScale.jcoreScanner.ExecCommand(argStruct);
    }
    
    public static int parseCorescannerReadWeightOutXmlAndGetWeight(ArgStruct argStruct, int[] value, boolean zeroValid) throws Exception {
        int retval = -1;
        // Returns -1 for a null struct or an empty reply, leaving value untouched.
        if(argStruct == null || argStruct.outXml.isEmpty()) return retval;
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,"[debug] parseCorescannerReadWeightOutXmlAndGetWeight outXML = "+argStruct.outXml);
	    retval = parseGetWeightOutXml(argStruct.outXml,value,zeroValid);
	    JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,"[debug] parseCorescannerReadWeightOutXmlAndGetWeight returning " + retval + " attrData = " + value[0]);
	    return retval;
    }
    
	/**
	 * Same decoding as GetWeightNoDom, but it never throws. Any failure, including a null weight
	 * array, leaves status at (byte)0xFF, which widens to -1, so -1 means no reply, bad text or a
	 * 0xFF status alike.
	 */
	private static int parseGetWeightOutXml(String outxml,int []weight,boolean zeroValid)
	{
	    //Result will be initialized to invalid value.That is 0xFF
	    byte status = (byte)0xFF;
	    try{
	        
	    	weight[0] = 0;
    		
	        // Keeps the text from six characters after the first "value" up to two before the
	        // next. For example, <value>06 00 00 00 3A 98</value> leaves "06 00 00 00 3A 98".
	        outxml = outxml.substring(outxml.indexOf("value") + 6);

    		outxml = outxml.substring(0,outxml.indexOf("value")-2);//Removing trailing &gt; sign
	    	String[] hex = outxml.split(" ");
	    	for(int j=0;j<hex.length;j++){
	        	hex[j] = "0x"+hex[j];
	    	}
	    	// Tokens 2 to 5 combine big-endian: 00 00 3A 98 gives 0x3A98 = 15000. Token 1 is never
	    	// read.
	    	weight[0] = (int)Long.decode(hex[2]).longValue() * 0x1000000;
	    	weight[0] += (int)Long.decode(hex[3]).longValue() * 0x10000;
	    	weight[0] += (int)Long.decode(hex[4]).longValue() * 0x100;
	    	weight[0] += (int)Long.decode(hex[5]).longValue();

	        status = Byte.decode(hex[0]);

	    } catch(Exception e){
	    	//Ignore exception
	    	//Invalid values are ignored and the invalid status is returned
	    }
        return status;
	}
	

	   
	
	public static void GetWeightNoDom(String outxml,int []weight,boolean zeroValid ) throws JposException 
	{
		// The weight is written before the status is checked, so a rejected reading still leaves
		// its decoded value in weight[0].
		weight[0] = 0;
		
        outxml = outxml.substring(outxml.indexOf("value") + 6);

		outxml = outxml.substring(0,outxml.indexOf("value") - 2);//Removing trailing &gt; sign
		// Fewer than six tokens, or a missing "value", throws a non-JposException that the caller
		// must handle; readWeight turns it into JPOS_E_ILLEGAL once the time is up.
		String[] hex = outxml.split(" ");
		for(int j=0;j<hex.length;j++)
		{
			// The 0x prefix makes Long.decode and Byte.decode read each token as hexadecimal.
			hex[j] = "0x" + hex[j];
		}
		
		// hex[0] is the status byte, hex[2..5] hold the weight
		weight[0] = (int) Long.decode(hex[2]).longValue()*0x1000000;
		weight[0] += (int) Long.decode(hex[3]).longValue() * 0x10000;
		weight[0] += (int) Long.decode(hex[4]).longValue() * 0x100;
		weight[0] += (int) Long.decode(hex[5]).longValue();
	    
		byte status = Byte.decode(hex[0]);
		
	    // Status 1 and 4 give JPOS_E_TIMEOUT, 2 gives extended overweight, 3 gives extended under
	    // zero, 0 gives JPOS_E_DISABLED, and 5 and 6 are accepted. Any other value gives
	    // JPOS_E_FAILURE.
	    if (status != READ_WEIGHT_SCALE_NOT_READY) 
		{
	    	if (status != READ_WEIGHT_STABLE_WEIGHT_OVER_LIMIT) 
			{
	    		if (status != READ_WEIGHT_STABLE_WEIGHT_UNDER_ZERO)
				{
	    			if (status == READ_WEIGHT_NON_STABLE_WEIGHT) 
					{
	    				throw new JposException(JposConst.JPOS_E_TIMEOUT, "None stable weight.");
	    			}
	    			else if (status == READ_WEIGHT_STABLE_ZERO_WEIGHT)
					{
	    				// Status 5 is rejected only when the weight is 0 and zeroValid is false. A
	    				// zero reading with zeroValid true, or a non-zero reading under status 5,
	    				// is returned.
	    				if ((weight[0] == 0) && false == zeroValid)
						{
	    					throw new JposException(JposConst.JPOS_E_TIMEOUT, "Timed out with zero stable weight");
	    				}
	    			}
	    			else if (status == READ_WEIGHT_SCALE_NOT_ENABLE)
					{
	    				throw new JposException(JposConst.JPOS_E_DISABLED, "Scale is not enabled");
	    			}
	    			else if (status != READ_WEIGHT_STABLE_NON_ZERO_WEIGHT)
					{
	    				throw new JposException(JposConst.JPOS_E_FAILURE, "Invalid weight status");
	    			}
	    		}
				else
				{
	    			throw new JposException(JposConst.JPOS_E_EXTENDED, ScaleConst.JPOS_ESCAL_UNDER_ZERO, "Stable weight is under zero");
	    		}
	    	}
			else
			{
	    		throw new JposException(JposConst.JPOS_E_EXTENDED, ScaleConst.JPOS_ESCAL_OVERWEIGHT, "Stable Weight is over limit");
	    	}
	    } 
	    else 
		{
	    	throw new JposException(JposConst.JPOS_E_TIMEOUT, "Scale is not ready");
	    }
	}
}
