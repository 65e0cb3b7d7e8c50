package com.lorbebex.common.android.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * A path starting with "/sdcard/" is used as a plain file path on the card. Any other path is
 * taken as a name in the app's private files directory and goes through the Context file methods.
 */
public class FileAccess {

	public static FileInputStream openForReadingFromPackageOrSdCard(Context context, String filePath) {
		FileInputStream fis = null;
		
		try {
			if (doesPathReferenceSdCard(filePath)) {
				fis = new FileInputStream(filePath);
			} else {
				fis = context.openFileInput(filePath);
			}
		} catch (FileNotFoundException fnde) {
			// A missing file gives null instead of an exception, so callers must check.
			return null;
		}
		return fis;
	}

	public static FileOutputStream openForWritingToPackageOrSdCard(Context context, String filePath, boolean append) {
		FileOutputStream fos = null;
		try {
			if (doesPathReferenceSdCard(filePath)) {
				// Parent directories are created first, because FileOutputStream does not create
				// them.
				maybeCreateCompleteFilePathOnSdCard(filePath);
				fos = new FileOutputStream(filePath, append);
			} else {
				// openFileOutput accepts only a bare file name. A private name containing a path
				// separator is rejected.
				fos = context.openFileOutput(filePath, getOpenMode(append));
			}
		} catch(FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			return null;
		}

		return fos;
	}

	static File getFileInPackageOrOnSdCard(Context context, String filePath) {
		File file;
		if (doesPathReferenceSdCard(filePath)) {
			maybeCreateCompleteFilePathOnSdCard(filePath);
			file = new File(filePath);
		} else {
			file = context.getFileStreamPath(filePath);
		}

		return file;
	}

	public static boolean renameFile(Context context, File tempFile,
			String fileName) {
		File newFile;
		if (doesPathReferenceSdCard(fileName)) {
			maybeCreateCompleteFilePathOnSdCard(fileName);
			newFile = new File(fileName);
		} else {
			newFile = context.getFileStreamPath(fileName);
		}
		// renameTo reports failure by returning false, not by throwing. For private files the
		// target is the file with that name in the files directory.
		return tempFile.renameTo(newFile);
	}

	private static int getOpenMode(boolean append) {
		// MODE_APPEND adds to an existing file. MODE_PRIVATE truncates it.
		return append ? Context.MODE_APPEND : Context.MODE_PRIVATE;
	}

	/**
	 * Maybe create the path for the given file on the card (if it does not exist already).
	 * @param filePath the path to the file on the card
	 * @return true if the directory hierarchy was created by this call, false otherwise
	 * (also when all directories already existed).
	 */
	public static boolean maybeCreateCompleteFilePathOnSdCard(String filePath) {
		final String fullDirectoryPath = getFullDirectoryPath(filePath);
		final File directory = new File(fullDirectoryPath); 
		// mkdirs also returns false when the directories already exist, so false alone does not
		// mean failure.
		return directory.mkdirs();
	}

	/**
	 * gets the full directory path of the given file path, by cutting off the file name
	 * @param filePath the path to the file.
	 * @return the full path in one string
	 */
	private static String getFullDirectoryPath(String filePath) {
		// Example: "/sdcard/app/log.txt" gives "/sdcard/app".
		return filePath.substring(0, filePath.lastIndexOf(File.separatorChar));		
	}

	public static long getFileSize(Context context, String filePath) {
		File file;
		if(doesPathReferenceSdCard(filePath)) {
			file = new File(filePath);
		} else {
			// Resolves to the same file as getFileStreamPath for private names.
			file = new File(context.getFilesDir(), filePath);
		}
		if(file.exists() && file.isFile()) {
			return file.length();
		} else {
			// -1 means missing or a directory. An existing empty file gives 0.
			return -1;
		}
	}

	/**
	 * returns true if the given path starts with /sdcard/ (ignoring case). Paths that reference the card
	 * in another way (like "../sdcard/*") are not recognized.
	 * The directory might not be there at all times.
	 * @param filePath the path to a file
	 * @return true if it references a file on the sd card, false otherwise
	 */
	private static boolean doesPathReferenceSdCard(String filePath) {
		// Lower-casing first makes "/SDCard/x" count as well.
		return filePath.toLowerCase().startsWith("/sdcard/");
	}

	/**
	 * If the given file path is on the sdcard, try and delete the file from the sd card.
	 * Otherwise call {@link Context#deleteFile(String)} for the given context, with the given file path.
	 * @param context 
	 * @param filePath the full path of the file, as in {@link Context#deleteFile(String)}
	 * @return true if the delete operation was successful, false otherwise.
	 */
	public static boolean deleteFileFromPackageOrSdCard(Context context, String filePath) {
		if (doesPathReferenceSdCard(filePath)) {
			final File file = new File(filePath);
			return file.delete();
		} else {
			return context.deleteFile(filePath);
		}
	}

	public static boolean isSdCardPresent() {
		// Only MEDIA_MOUNTED counts, so a card mounted read-only gives false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
