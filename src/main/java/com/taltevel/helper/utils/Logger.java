/*
 * Routes log lines at four levels to Android logcat, to an append-only text file on external
 * storage, or to both, depending on a shared static mode. Each public level method funnels into
 * log, which formats a timestamped line for the file path and hands it to a single handler. The
 * handler writes that line later on its looper thread, so callers only queue a message. The
 * handler is built when the class first loads, and that construction empties the log file once per
 * process.
 */
package com.taltevel.helper.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Logger {
	
	private static final String TAG = "LK_Platform";
	private static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Built during class initialisation; the no-argument Handler constructor binds to the looper
     * of the thread that first touches Logger, so that thread needs a looper, and file writes run
     * on it.
     */
    private static FileLogHandler logHandler = new FileLogHandler();

    private static final int PRINT_CANSOLE = 1;
	private static final int PRINT_FILE = 2;
	private static final int PRINT_BOTH = 3;
	private static int PRINT_TYPE = PRINT_BOTH;

	/**
	 * Values other than 1 (console), 2 (file) or 3 (both) match no case in log, so messages are
	 * then dropped.
	 */
	public static void setLogMode(int printMode){
		PRINT_TYPE = printMode;
	}

	public static final void i(String message) {
		i(TAG, message);
	}

	public static final void i(String tag, String message) {
        log('I', tag, message);
    }

	public static final void d(String message) {
        d(TAG, message);
    }

	public static final void d(String tag, String message) {
        log('D', tag, message);
    }

	public static final void w(String message) {
        w(TAG, message);
    }

	public static final void w(String tag, String message) {
        log('W', tag, message);
    }

	public static final void e(String message) {
        e(TAG, message);
    }

	public static final void e(String tag, String message) {
        log('E', tag, message);
    }
	
	/**
	 * File lines read "yy-MM-dd HH:mm:ss: L/tag: message" with L the level letter, stamped at call
	 * time rather than at write time.
	 */
	private static void log(char level, String tag, String message) {
		switch (PRINT_TYPE) {
			case PRINT_CANSOLE:
				printConsole(level, tag, message);
				break;
			case PRINT_FILE:
                printFile(TIME_FORMAT.format(System.currentTimeMillis()) + ": " + level + "/" + tag + ": " + message);
                break;
			case PRINT_BOTH:
				printConsole(level, tag, message);
                printFile(TIME_FORMAT.format(System.currentTimeMillis()) + ": " + level + "/" + tag + ": " + message);
				break;
		}
    }

	private static void printConsole(char level, String tag, String message) {
		switch (level) {
		case 'D':
			Log.d(tag, message);
			break;
		case 'E':
			Log.e(tag, message);
			break;
		case 'V':
			Log.v(tag, message);
			// falls through: verbose messages are also logged at info level
		case 'I':
			Log.i(tag, message);
			break;
		case 'W':
			Log.w(tag, message);
			break;
		default:
			Log.v(tag, message);
			break;
		}
	}

    /**
     * Only queues the text; handleMessage writes it later, in send order.
     */
    private static void printFile(String logText) {
        Message msg = logHandler.obtainMessage();
        String str = logText;
        msg.obj = str;
        logHandler.sendMessage(msg);
    }

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static File getLogFile() {
        return new File(getExternalRootDir(), "taltevel.log");
    }

    public static File getExternalRootDir() {
        File appRootDir = new File(Environment.getExternalStorageDirectory(), "TALTEVEL");
        if (!appRootDir.exists()) {
            appRootDir.mkdirs();
        }
        return appRootDir;
    }

    private static class FileLogHandler extends Handler {

        /**
         * Checked once at construction; if storage was not mounted then, every file write becomes
         * a no-op.
         */
        private boolean hasSDCard = true;
        private File logFile;

        public FileLogHandler() {
            super();
            hasSDCard = hasExternalStorage();
            if (hasSDCard) {
                try {
                    logFile = getLogFile();

                    // Delete-then-create leaves an empty file for each process instead of
                    // appending to the previous run's output.
                    if (logFile.exists()) {
                        logFile.delete();
                        logFile.createNewFile();
                    } else {
                        logFile.createNewFile();
                    }
                } catch (IOException e) {
                    Log.d(TAG, "Create taltevel.log file exception.");
                }
            }

        }

        @Override
        public void handleMessage(Message msg) {
            if (!hasSDCard)
                return;

            try {
                String str = (String) msg.obj;
                // One newline-terminated UTF-8 line per message; failures are printed and that
                // line is lost.
                str = str + "\n";
                byte[] data = str.getBytes("utf-8");
                getOutputStream().write(data, 0, data.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        FileOutputStream logOutput;

        /**
         * Opened lazily in append mode and kept open for the handler's lifetime.
         */
        FileOutputStream getOutputStream()
                throws FileNotFoundException {
            if (logOutput == null) {
                logOutput = new FileOutputStream(logFile, true);
            }
            return logOutput;
        }
    }
}
