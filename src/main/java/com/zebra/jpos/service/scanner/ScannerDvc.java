/*
 * Operations on a scanner device: open with a success result, close, read and set enabling, set
 * parameters, and return identity strings.
 */
package com.zebra.jpos.service.scanner;

import java.util.Set;

public interface ScannerDvc
{
    boolean open();

    void close();

    boolean getEnabled();

    void setEnabled(boolean fEnabled);

    void SetParam(Set setParam);

    String getModelNumber();

    String getSerialNumber();

    String getFirmwareVersion();
}
