/*
 * Declares Scale 1.7 support; all behaviour is inherited from ScaleService16Impl.
 */
package com.zebra.jpos.service.scale;

import jpos.services.ScaleService17;

public class ScaleService17Impl extends ScaleService16Impl implements ScaleService17{

	
}
