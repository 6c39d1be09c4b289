/*
 * Lets the JavaPOS loader create scale services. It reads the class name from the entry's
 * serviceClass property, constructs that class reflectively through its public no-argument
 * constructor, and hands the new instance its JposEntry.
 */
package com.zebra.jpos.serviceonscale;

import java.lang.reflect.Constructor;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

public class SvcServiceInstanceFactoryImpl implements JposServiceInstanceFactory {

	@Override
	public JposServiceInstance createInstance(String logicalName, JposEntry jposEntry)throws JposException {
		 
		SvcAbstractService serviceInstance = null;
		  String strLoad = null;
		  Object objList[] = null;
		  
		  // A missing property fails with JPOS_E_NOSERVICE before any class loading.
		  if (!jposEntry.hasPropertyWithName("serviceClass"))
			    throw new JposException(JposConst.JPOS_E_NOSERVICE,
			      "The JposEntry does not contain the \'serviceClass\' property");

		  try {
			  strLoad =  (String) jposEntry.getPropertyValue("serviceClass");
			  Class classNew = Class.forName(strLoad);
			  Class[] arrClass = new Class[0];
			  Constructor con = classNew.getConstructor(arrClass);
			  // A null argument array is accepted for a no-argument constructor. The cast requires
			  // a SvcAbstractService subclass, whose constructor runs Initiate and resets the
			  // shared state.
			  serviceInstance = (SvcAbstractService) con.newInstance(objList);
			  serviceInstance.setJposEntry(jposEntry);
		      
		  } catch (Exception e) {
			// Failures in class lookup, constructor lookup, instantiation or the cast all become
			// JPOS_E_NOSERVICE, with the original exception as the cause.
			throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not create the service instance!", e);

		  }
		return serviceInstance;

	}
}
