/*
 * Groups named int command codes as compile-time constants, so callers can pass a name instead of
 * a raw hex literal.
 */
package com.zebra.jpos.serviceonscale.directio;

public class DirectIOCommand {
    public static final int GET_SCANNERS = 0x01;
    public static final int RSM_ATTR_GETALL = 0x1388;
    public static final int RSM_ATTR_GET = 0x1389;
    public static final int RSM_ATTR_GETNEXT = 0x138A;
    public static final int RSM_ATTR_SET = 0x138C;
    public static final int RSM_ATTR_STORE = 0x138D;
}
