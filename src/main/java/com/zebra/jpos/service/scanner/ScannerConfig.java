/*
 * Serial connection settings for a scanner: port name, baud rate, data bits, parity and stop bits,
 * all set by the constructor, while _iScannerType starts at zero.
 */
package com.zebra.jpos.service.scanner;

public class ScannerConfig
{
    public int _iScannerType = 0;
    public String _strPortName;
    public int _iBaudRate;
    public int _iDataBits;
    public int _iParity;
    public int _iStopBits;

    public ScannerConfig(String strPortName, int iBaudRate, int iDataBits, int iParity, int iStopBits)
    {
        _strPortName = strPortName;
        _iBaudRate = iBaudRate;
        _iDataBits = iDataBits;
        _iParity = iParity;
        _iStopBits = iStopBits;
    }
}
