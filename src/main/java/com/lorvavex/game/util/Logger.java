/*
 * Static logging front end over the platform log under one tag, with per-class filtering and an
 * optional caller prefix. Each public log method builds its message through format. format returns
 * null when the calling class is filtered out, otherwise it expands the arguments and replaces a
 * leading '#:' with 'Class.method():' of the caller found on the stack. Debug messages are built
 * only while DEBUG is true, and error messages are also appended to a file on external storage.
 */
package com.lorvavex.game.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("ALL")
public final class Logger {
	private static final String TAG = "GameApp";
	private static final boolean DEBUG = false;
	/**
	 * These filters are shared by all callers; a non-empty include list takes precedence, and the
	 * exclude list is then ignored.
	 */
	private static final List<Class> includeClasses = new ArrayList<>();
	private static final List<Class> excludeClasses = new ArrayList<>();


	public static void include(Class... cls) {
		for (Class c : cls) {
			if (!includeClasses.contains(c)) includeClasses.add(c);
		}
	}

	public static void exclude(Class... cls) {
		for (Class c : cls)
			if (!excludeClasses.contains(c)) excludeClasses.add(c);
	}


	private static boolean isFiltered() {
		int size = includeClasses.size() + excludeClasses.size();
		if (size <= 0) return false;
		//
		Exception e = new Exception();
		StackTraceElement[] elements = e.getStackTrace();
		// Frame 0 is isFiltered, 1 is format and 2 is the public log method, so frame 3 is the
		// code that logged; this depends on that exact call depth.
		String name = elements[3].getClassName();
		// Nested and anonymous classes such as 'a.Game$1' compare as their outer class 'a.Game'.
		if (name.contains("$")) name = name.substring(0, name.indexOf("$"));
		if (includeClasses.size() > 0) {
			for (Class c : includeClasses) {
				if (c.getName().equals(name)) return false;
			}
			return true;
		}
		//
		for (Class c : excludeClasses) {
			if (c.getName().equals(name)) return true;
		}
		return false;
	}


	/*
	 * prefix format string with # to add class and method
	 */

	private static String format(String text, Object... args) {
		// null when the logging caller's class is filtered out
		if (isFiltered()) return null;
		try {
			String format = String.format(text, args);
			if (format.startsWith("#:")) {
				format = getCallerPrefix() + format.substring(2);
			}
			return format;
		} catch (Exception e) {
			// A format string that does not match its arguments is logged as the raw text instead
			// of throwing.
			return text;
		}
	}


	private static String getCallerPrefix() {
		Exception e = new Exception();
		StackTraceElement[] elements = e.getStackTrace();
		// Frame 3 is the logging caller by the same depth rule; when check warns, that frame is
		// check itself, which is why check puts the class name into the message.
		StackTraceElement el = elements[3];
		String className = el.getClassName();
		className = className.substring(className.lastIndexOf('.') + 1);
		if (className.contains("$")) className = className.substring(0, className.indexOf("$"));
		String methodName = el.getMethodName();
		return className + "." + methodName + "():";
	}


	private static void logExceptionToFile(String message, Throwable t) {
		try {
			File root = Environment.getExternalStorageDirectory();
			String path = root + "/error.txt";
			// Appends to error.txt at the external storage root, writing one timestamped entry for
			// the message and one for the stack trace; any exception while writing is dropped.
			PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(path, true)));
			if (message != null)
				writer.println(String.format("%s: %s\n", new Date(), message));
			if (t != null) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				t.printStackTrace(pw);
				writer.println(String.format("%s: %s\n", new Date(), sw));
			}
			writer.close();
		} catch (Exception e) {
		}
	}


	public static void check(Context context, String className) {
		if (Thread.currentThread() == context.getMainLooper().getThread())
			Logger.warn("#: %s: running on ui thread", className);
	}


	public static void debug(String text, Object... args) {
		// With DEBUG false, format is never called, so debug calls also skip the stack walk.
		String message = DEBUG ? format(text, args) : null;
		if (message != null) Log.d(TAG, message);
	}


	public static void info(String text, Object... args) {
		String message = format(text, args);
		if (message != null) Log.i(TAG, message);
	}


	public static void warn(String text, Object... args) {
		String message = format(text, args);
		if (message != null) Log.w(TAG, message);
	}


	public static void error(String text, Object... args) {
		String message = format(text, args);
		if (message == null) return;
		Log.e(TAG, message);
		logExceptionToFile(message, null);
	}


	public static void error(Throwable t) {
		// Formatting just '#:' yields the bare caller prefix, which is logged together with the
		// throwable.
		String message = format("#:");
		if (message == null) return;
		Log.e(TAG, message, t);
		logExceptionToFile(null, t);
	}
}
