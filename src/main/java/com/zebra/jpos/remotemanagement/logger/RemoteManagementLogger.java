package com.zebra.jpos.remotemanagement.logger;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;

import org.slf4j.LoggerFactory;

public class RemoteManagementLogger {
	private static RemoteManagementLogger loggingInstance = null;

	private RemoteManagementLogger() {
	}

	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static RemoteManagementLogger getLoggingInstance() {
		if (null == loggingInstance) {
			synchronized (RemoteManagementLogger.class) {
				loggingInstance = new RemoteManagementLogger();
			}
		}
		return loggingInstance;
	}

	/*
	 * The end user logs are the scanners' log files. Every line logged elsewhere is dropped,
	 * so nothing but the tool's own messages lands on the console.
	 */
	public void initilizeEndUserLogger() {
		LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
		Logger rootLogger = loggerContext.getLogger(Logger.ROOT_LOGGER_NAME);
		// Removes and stops every root appender, so only loggers with their own non-additive
		// appenders, such as the scanner log files, still write anywhere.
		rootLogger.detachAndStopAllAppenders();
		rootLogger.setLevel(Level.INFO);
	}
}
