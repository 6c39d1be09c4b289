/*
 * Declares Scale 1.5 support; all behaviour is inherited from ScaleService14Impl.
 */
package com.zebra.jpos.service.scale;

import jpos.services.ScaleService15;

public class ScaleService15Impl extends ScaleService14Impl implements ScaleService15{

	
	


}
