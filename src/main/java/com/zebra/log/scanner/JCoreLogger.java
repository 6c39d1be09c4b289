package com.zebra.log.scanner;

import ch.qos.logback.classic.Level;

import jpos.JposException;
import jpos.config.JposEntry;

/**
 * Scanner service log, written through the scale's. An error is written and thrown to the application.
 */
public class JCoreLogger
{
    public static final int JCL_ERROR = com.zebra.log.scale.JCoreLogger.JCL_ERROR;
    public static final int JCL_NOTICE = com.zebra.log.scale.JCoreLogger.JCL_NOTICE;

    public static void Log(boolean fLog, int iLevel, int iCode, String strMessage) throws JposException
    {
        com.zebra.log.scale.JCoreLogger.Log(fLog, iLevel, iCode, strMessage);
        // Throws even when fLog is false, so an error always reaches the caller; only the log line
        // depends on fLog.
        if (iLevel == JCL_ERROR)
            throw new JposException(iCode, strMessage);
    }

    // The jpos.xml property "logLevel" (OFF, ERROR, INFO, ...) sets what the service logs
    public static void SetLogEntries(JposEntry jpe)
    {
        JposEntry.Prop jepLevel = jpe.getProp("logLevel");
        if (jepLevel != null)
            ((ch.qos.logback.classic.Logger) com.zebra.log.scale.JCoreLogger.logger).setLevel(Level.toLevel(jepLevel.getValueAsString(), Level.INFO));
    }
}
