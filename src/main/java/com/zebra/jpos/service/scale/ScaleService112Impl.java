package com.zebra.jpos.service.scale;

import jpos.services.ScaleService112;

/**
 * Implementation of standard UPOS ScaleService112 class.
 */
public class ScaleService112Impl extends ScaleService111Impl implements ScaleService112 {

    /**
     * Empty: every ScaleService112 method is inherited from ScaleService111Impl.
     */
    public ScaleService112Impl() {

    }       // ScaleService112Impl()
}   // End of class ScaleService112Impl
