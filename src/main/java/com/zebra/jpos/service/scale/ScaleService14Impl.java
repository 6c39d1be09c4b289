/*
 * Declares Scale 1.4 support; all behaviour is inherited from ScaleService13Imp.
 */
package com.zebra.jpos.service.scale;

import jpos.services.ScaleService14;

public class ScaleService14Impl extends ScaleService13Imp implements ScaleService14{

	
	


}
