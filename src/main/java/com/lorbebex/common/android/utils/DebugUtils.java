/*
 * Debug logging and assertion helpers, switched by settable flags. debugLog and debugVLog check
 * FLAG_IS_DEBUG_OUTPUT_ENABLED and then call the synchronized log, which writes to logcat and,
 * when FLAG_IS_DEBUG_LOG_FILE_ENABLED is set, also to one shared DebugLogFileWriter created on
 * first use. Failed assertions print a stack trace and throw only when FLAG_CRASH_ON_ASSERTIONS is
 * set. The stack helpers prefix messages with "Class:line#method" from a fixed frame of the
 * current stack.
 */
package com.lorbebex.common.android.utils;

import android.util.AndroidRuntimeException;
import android.util.Log;

public class DebugUtils
{
	private static final String TAG = "DebugUtils";

	public static Flag<Boolean> FLAG_IS_DEBUG_OUTPUT_ENABLED = Flag.setValue(false);
	
	public static Flag<Boolean> FLAG_IS_DEBUG_LOG_FILE_ENABLED = Flag.setValue(false);

	public static Flag<Integer> FLAG_DEBUG_VERBOSITY_LEVEL = Flag.setValue(0);

	public static Flag<Boolean> FLAG_CRASH_ON_ASSERTIONS = Flag.setValue(false);
	
	private static DebugLogFileWriter debugLogFileWriter = null; 

	public static void debugLog(String tag, String msg)
	{
		if(FLAG_IS_DEBUG_OUTPUT_ENABLED.value())
		{
			log(tag, msg);
		}
	}

	/**
	 * This method does only Log if the debugLogLevel >= level  
	 */
	public static void debugVLog(int level, String tag, String msg)
	{
		// Lower levels mean more important messages: with verbosity 2, levels 0 to 2 are logged
		// and level 3 is dropped.
		if (FLAG_IS_DEBUG_OUTPUT_ENABLED.value() &&  level <= FLAG_DEBUG_VERBOSITY_LEVEL.value())
		{
			log(tag, msg);
		}
	}

	public static void assertError()
	{
		assertError(null);
	}
	
	public static void assertError(String message) 
	{
		assertTrue(false, message);
	}

	public static void assertTrue(boolean condition)
	{
		assertTrue(condition, null);
	}
	
	public static void assertTrue(boolean condition, String message)
	{
		if(!condition)
		{
			try
			{
				// Throwing and catching a new exception records a stack trace of where the
				// assertion failed, without stopping the caller unless crashing is enabled.
				throw new Exception(message);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if(FLAG_CRASH_ON_ASSERTIONS.value())
					throw new AndroidRuntimeException(message);
			}
		}
	}

	public static void debugLogException(String tag, String description, Exception exception)
	{
		if(FLAG_IS_DEBUG_OUTPUT_ENABLED.value())
		{
			Log.i(tag, "DebugException: " + description, exception); 
		}
	}

	public static void debugLogException(String tag, Exception e)
	{
		debugLogException(tag, "", e);
	}	
	
	/**
	 * Once called this method will freeze the application ANR style.
	 * Useful for testing.
	 */
	public static void simulateAnr()
	{
		// Sleeps on the calling thread forever and ignores interrupts; on the main thread this
		// blocks all UI.
		while(true)
		{
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static void simulateKill()
	{
		// Ends the process with status 1, skipping normal activity shutdown.
		Runtime.getRuntime().exit(1);
	}


	private static synchronized void log(String tag, String msg)
	{
		if(FLAG_IS_DEBUG_LOG_FILE_ENABLED.value())
		{
			// Created with base name "log" on the first file write and reused afterwards;
			// closeWriter resets it so that the next write opens a new file.
			if(debugLogFileWriter == null)
				debugLogFileWriter = new DebugLogFileWriter("log");
			debugLogFileWriter.writeLog(tag, msg);
		}
		Log.i(tag, msg);

		// Log can only handle 4K long messages
		if(msg.length() > 4000)
		{
			// The full message is logged first; a longer one then also logs the part from index
			// 4000 on, so a 5000-character message adds a 1000-character entry.
			Log.i(tag, msg.substring(4000));
		}
	}

	public static synchronized void closeWriter()
	{
		if(debugLogFileWriter != null)
		{
			debugLogFileWriter.closeWriter();
			// The next logged message opens a new writer.
			debugLogFileWriter = null;
		}
	}
	
	
	/**
	 * Logs the caller's stack info in the form
	 * "{class name}:{line number}#{method name}: {args}"
	 */
	public static void debugLogInfoStack(Object... args)
	{
		if(FLAG_IS_DEBUG_OUTPUT_ENABLED.value())
		{
			String logMsg = appendSeparated(getStackInfo().append(": "), args).toString();
			Log.i(TAG, logMsg);
		}
	}
	
	public static void logErrorStack(Throwable t, Object... args)
	{
		String logMsg = appendSeparated(getStackInfo().append(": "), args).toString();
		Log.e(TAG, logMsg, t);
	}

	public static void logErrorStack(Object... args)
	{
		String logMsg = appendSeparated(getStackInfo().append(": "), args).toString();
		Log.e(TAG, logMsg);
	}

	/**
	 * Logs the caller's stack info in the form
	 * "{class name}:{line number}#{method name}({args})"
	 * @param args what should be displayed inside the braces
	 */
	public static void debugLogMethodStack(Object... args)
	{
		if(FLAG_IS_DEBUG_OUTPUT_ENABLED.value())
		{
			StringBuilder out = getStackInfo();

			out.append('(');
			appendSeparated(out, args);
			out.append(')');

			String logMsg = out.toString();
			Log.i(TAG, logMsg);
		}
	}

	/**
	 * Helper method to append objects separated by ", " to a StringBuilder.
	 * @return the given StringBuilder
	 */
	private static StringBuilder appendSeparated(StringBuilder out,
			Object... args) {
		boolean isFirst = true;

		// For example, arguments 1, "a", null append "1, a, null"; with no arguments nothing is
		// appended.
		for(Object arg : args)
		{
			if(!isFirst)
			{
				out.append(", ");
			}
			else
			{
				isFirst = false;
			}
			out.append(arg);
		}
		return out;
	}

	private static StringBuilder getStackInfo()
	{
		// Fixed depth into the trace, counting the frames of the stack-trace call, this method and
		// the public helper; calling through any extra wrapper method changes which frame is
		// reported.
		final int indexFirstInterestingCall = 4;
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

		StringBuilder sb = new StringBuilder();

		// If the trace is too short, the builder stays empty and the message has no prefix.
		if(stackTrace != null && stackTrace.length >= indexFirstInterestingCall + 1)
		{
			StackTraceElement element = stackTrace[indexFirstInterestingCall];
			String className = element.getClassName();
			// Keeps only the part after the last dot: "com.a.Foo" becomes "Foo", and nested
			// classes keep their "$" part.
			int lastIndex = className.lastIndexOf('.');
			if(lastIndex == -1)
				sb.append(className);
			else
				sb.append(className.substring(lastIndex+1));

			int lineNumber = element.getLineNumber();
			// A line number of -1 means it is unknown, so the ":line" part is left out.
			if(lineNumber != -1)
			{
				sb.append(':');
				sb.append(lineNumber);
			}
			sb.append('#');

			sb.append(element.getMethodName());
		}
		return sb;
	}

}
