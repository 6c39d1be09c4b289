/*
 * Creates a JavaPOS service instance by reflection from the class named in the entry's
 * serviceClass property, which needs an accessible no-argument constructor. A missing property, a
 * class that cannot be found, and a failed construction are each rethrown as a JposException with
 * code JPOS_E_NOSERVICE, with the cause attached where there is one.
 */
package com.zebra.jpos.service.scanner;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

public class ScannerServiceFactory
       implements JposServiceInstanceFactory
{
	public JposServiceInstance createInstance(String logicalName, JposEntry props)
	throws JposException
	{
		if(!props.hasPropertyWithName("serviceClass"))
		{
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "ServiceClass property not found!");
		}
  		String serviceClassName = (String)props.getPropertyValue("serviceClass");
  		JposServiceInstance service = null;
     	try
    	{
	  	// The loaded class must implement JposServiceInstance; otherwise the cast throws
	  	// ClassCastException, which none of the catches below handle.
	  	service = (JposServiceInstance)Class.forName(serviceClassName).newInstance();
	}
    	catch (ClassNotFoundException e)
	{
		throw new JposException(JposConst.JPOS_E_NOSERVICE, serviceClassName + " does not exist!", e);
    	}
    	catch (InstantiationException e)
	{
		throw new JposException(JposConst.JPOS_E_NOSERVICE, serviceClassName + " could not be instantiated!", e);
    	}
    	catch (IllegalAccessException e)
	{
		throw new JposException(JposConst.JPOS_E_NOSERVICE, serviceClassName + "  creation failed!", e);
    	}
    	return service;
  	}
}
