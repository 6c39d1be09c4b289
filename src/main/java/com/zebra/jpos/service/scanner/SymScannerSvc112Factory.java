package com.zebra.jpos.service.scanner;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

    /**
     * Factory creating SymScannerSvc112 service instances
     */
    public class SymScannerSvc112Factory implements JposServiceInstanceFactory {

        /**
         * createInstance
         *
         * @param logicalName The name of the 'LogicalDeviceName' in the Jpos.xml
         * @param entry       The <code>JposEntry</code> which corresponds to
         *                    the logical device name.
         * @return JposServiceInstance
         * @throws JposException Throws if class implementing service instance could not be located.
         */
        public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {
            JposServiceInstance inst = null;
            try {
                // Loading the class by name turns a missing service class into JPOS_E_NOSERVICE,
                // rather than a linkage error when this factory is loaded.
                Class<?> cls = Class.forName("com.zebra.jpos.service.scanner.SymScannerSvc112");
                // newInstance needs an accessible no-argument constructor. If it is missing or
                // cannot be accessed, the catch clauses below handle it.
                inst = (JposServiceInstance) cls.newInstance();
            } catch (ClassNotFoundException e) {
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "SymScannerSvc112 does not exist!", e);
            } catch (InstantiationException e) {
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "SymScannerSvc112 could not be instantiated!", e);
            } catch (IllegalAccessException e) {
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "SymScannerSvc112 creation failed!", e);
            }
            // Every checked failure throws above, so this is never null.
            return inst;
        }
    }
