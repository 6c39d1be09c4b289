package com.zebra.jpos.service.scale;

import jpos.services.ScaleService111;

/**
 * Implementation of standard UPOS ScaleService111 class.
 */
public class ScaleService111Impl extends ScaleService110Impl implements ScaleService111 {

    /**
     * Empty: every ScaleService111 method is inherited from ScaleService110Impl.
     */
    public ScaleService111Impl() {

    }       // ScaleService111Impl()
}   // End of class ScaleService111Impl
