package com.lorbebex.common.android.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class handles writing simple debug data to a log file. Each log file is timestamped.
 * Logs are written to files in /sdcard/cardiotrainer/logs via {@link #writeLog(String, String)}
 * 
 *
 */
@SuppressWarnings("hiding")
public class DebugLogFileWriter
{
	/**
	 * Used for per-line timestamps; file names use the separate "MMMdd-HHmm" pattern below.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("HHmm-ss");
	private static String DEBUG_FILE_DIR_PATH = "/sdcard/cardiotrainer/logs";
	private FileWriter debugFileWriter = null;
	
	public DebugLogFileWriter(String baseFilename)
	{
		debugFileWriter = createDebugFileWriter(baseFilename);
	}

	private FileWriter createDebugFileWriter(String baseFilename)
	{
		FileWriter out = null;
		// Example: base "log" at 14:07 on 5 March gives "log-Mar05-1407" (month name depends on
		// locale). The file is opened without append.
		SimpleDateFormat format = new SimpleDateFormat("MMMdd-HHmm");
		
    	File dir = new File(DEBUG_FILE_DIR_PATH);
    	
    	if(!dir.exists())
    	{
    		dir.mkdirs();
    	}
        
		try
		{
			String filePath = DEBUG_FILE_DIR_PATH + "/" +baseFilename + "-" + format.format(new Date());
			out = new FileWriter(filePath);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return out;
	}
	public void writeLog(String tag, String message)
	{
		// If creation failed in the constructor, another attempt is made with base name "log" on
		// each write; while it fails, the message is not written to a file.
		if(debugFileWriter == null)
		{
			debugFileWriter = createDebugFileWriter("log");
			DebugUtils.assertTrue(debugFileWriter != null);
			if(debugFileWriter == null)
			{
				return;
			}
		}
		
		try
		{
			debugFileWriter.write(getTimeStampedMessage(tag, message));
			debugFileWriter.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private static String getTimeStampedMessage(String tag, String message)
	{
		long timeinmillies = System.currentTimeMillis();
		// Example: 14:07:09.042 gives "1407-09-42"; milliseconds are not zero-padded.
		String timestamp = format.format(timeinmillies) + "-" +  Long.toString(timeinmillies%1000L);
		return timestamp+ " " + tag + " " + message +"\n";
	}

	public void closeWriter()
	{
		try
		{
			if(debugFileWriter != null)
			{
				debugFileWriter.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
