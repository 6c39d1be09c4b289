/*
 * Declares Scale 1.6 support; all behaviour is inherited from ScaleService15Impl.
 */
package com.zebra.jpos.service.scale;

import jpos.services.ScaleService16;

public class ScaleService16Impl extends ScaleService15Impl implements ScaleService16{

	
	


}
