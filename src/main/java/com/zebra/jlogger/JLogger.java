/*
 * Builds a named logback logger that writes only to one file and wraps it behind a single log
 * call. The factory wires and starts the file appender first, then checks write access and undoes
 * the wiring before failing.
 */
package com.zebra.jlogger;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.FileAppender;

import java.io.File;
import java.io.FileNotFoundException;

import org.slf4j.LoggerFactory;

public class JLogger {
    private Logger logbackLogger;
    private static final String PERMISSION_DENIED = "Permission Denied";

    public static JLogger createJLogger(String path, String loggerName) throws FileNotFoundException {
        JLogger jLogger = new JLogger();
        // The cast only succeeds when SLF4J is bound to logback.
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        FileAppender fileAppender = new FileAppender();
        fileAppender.setContext(loggerContext);
        fileAppender.setFile(path);
        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(loggerContext);
        // Each line is a fourteen-digit timestamp, a pipe, the message and a line break.
        encoder.setPattern("%d{yyyyMMddHHmmss}|%msg%n");
        encoder.start();
        fileAppender.setEncoder(encoder);
        fileAppender.start();
        // A repeated name returns the same logger, so each call adds another appender to it.
        jLogger.logbackLogger = loggerContext.getLogger(loggerName);
        jLogger.logbackLogger.addAppender(fileAppender);
        // Keeps events out of ancestor loggers' appenders, such as any on the root.
        jLogger.logbackLogger.setAdditive(false);
        // canWrite is false for a missing file as well as a read-only one.
        if (new File(path).canWrite()) {
            return jLogger;
        } else {
            jLogger.logbackLogger.detachAppender(fileAppender);
            fileAppender.stop();
            throw new FileNotFoundException(PERMISSION_DENIED);
        }
    }

    public void log(String message) {
        logbackLogger.info(message);
    }
}
