package com.zebra.jpos.service.scale;

import jpos.services.ScaleService110;

/**
 * Implementation of standard UPOS ScaleService110 class.
 */
public class ScaleService110Impl extends ScaleService19Imp implements ScaleService110 {

    /**
     * Empty: every ScaleService110 method is inherited from ScaleService19Imp.
     */
    public ScaleService110Impl() {

    }       // ScaleService110Impl()
}   // End of class ScaleService110Impl
