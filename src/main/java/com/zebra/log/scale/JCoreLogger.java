package com.zebra.log.scale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service log. A line is written when fLog is true; errors are only written, the callers throw.
 */
public class JCoreLogger
{
	public static final int JCL_ERROR = 1;
	public static final int JCL_NOTICE = 2;

	public static final Logger logger = LoggerFactory.getLogger("com.zebra.log");

	public static void Log(boolean fLog, int level, int code, String message)
	{
		if (!fLog)
			return;
		// Any level other than JCL_ERROR is logged at info, without the code.
		if (level == JCL_ERROR)
			logger.error("{}: {}", code, message);
		else
			logger.info(message);
	}
}
