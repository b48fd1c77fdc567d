package com.evravan.base.logs;

import com.evravan.base.exception.BaseException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.log4j.PatternLayout;

/**
 * Thin wrapper over a log4j Logger. config, entering, exiting and throwing all log at DEBUG and
 * differ only by prefix: "C ", "> ", "< " or none.
 */
public final class BaseLogger implements Serializable {
	private static final long serialVersionUID = -4688448153614356724L;
	Logger logcat = null;

	/**
	 * Log messages using the logging class given by <code>className</code>.
	 * @param className Name of class to use with logging framework
	 */
	protected BaseLogger(String className) {
		// lookup the given logger
		logcat = Logger.getLogger(className);
	}

	/**
	 * Log messages using the logging class given by <code>className</code>.
	 * @param className Class to use with logging framework
	 */
	protected BaseLogger(Class<?> className) {
		// lookup the given logger
		logcat = Logger.getLogger(className);
	}

	/**
	 * Set up a logger for the given class.
	 * @param className Name of class to use for logging
	 * @return a logger that will log messages for the given class name
	 */
	public static BaseLogger getLogger(String className) {
		// Each call builds a new wrapper, but log4j returns one Logger per name. setLevel and
		// addHandler therefore affect every wrapper for that name.
		return new BaseLogger(className);
	}

	/**
	 * Set up a logger for the given class.
	 * @param className Class to use for logging
	 * @return a logger that will log messages for the given class
	 */
	public static BaseLogger getLogger(Class<?> className) {
		return new BaseLogger(className);
	}


	/**
	 * Define the given filename as a handler for logging
	 * @param fileName Filename to use as a logging handler.
	 * @throws IOException Failed to add the given file as a logging handler
	 */
	public void addHandler(String fileName) throws IOException {
		// Lines look like "[com.x.Foo] INFO  12:30:05 - text". %-5p pads the level name to five
		// characters.
		Layout layout = new PatternLayout ("[%c] %-5p %d{HH:mm:ss} - %m%n");
		// Append mode keeps what the file already holds. Calling this twice with one name adds two
		// appenders, and each line is written twice.
		FileAppender appender = new FileAppender(layout, fileName, true);
		// The name is the file name so that removeHandler can find this appender again.
		appender.setName(fileName);
		logcat.addAppender(appender);
	}
	/**
	 * Remove the given filename as a handler for logging
	 * @param fileName Filename that was used as a logging handler.
	 */
	public void removeHandler(String fileName) {
		Enumeration<?> allAppenders = logcat.getAllAppenders();
		while (allAppenders.hasMoreElements()){
			Appender appender = (Appender)allAppenders.nextElement();
			// Only FileAppenders are matched. The appender is closed before removal so its file is
			// released.
			if (appender instanceof FileAppender && appender.getName().equals(fileName)){
				appender.close();
				logcat.removeAppender(appender);
				// Stops at the first match, so a name added twice needs two calls to remove.
				break;
			}
		}
	}

	// shared writers used by formatThrowable()
	// the buffer is cleared after each use
	private static StringWriter sw = new StringWriter();
	private static PrintWriter pw = new PrintWriter(sw);

	/**
	 * log config message
	 * @param msg logging message to use
	 */
	public void config(String msg) {
		// Config messages go out at DEBUG, so they appear only when DEBUG is enabled.
		debug("C " + msg);
	}

	/**
	 * log config message
	 * @param msg logging message to use
	 * @param params parameter list to message
	 */
	public void config(String msg, Object[] params) {
		config(msg + ":" + formatParams(params,false));
	}

	/**
	 * log config message
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 * @param msg logging message to use
	 */
	public void config(String sourceClass, String sourceMethod, String msg) {
		config(formatLocation(sourceClass, sourceMethod) + ":" + msg);
	}

	/**
	 * log entering message
	 * @param sourceClass name of class
	 * @param srcMeth name of method
	 */
	public void entering(String sourceClass, String srcMeth) {
		entering(sourceClass, srcMeth, null);
	}

	/**
	 * log entering message
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 * @param params parameter list to message
	 */
	public void entering(String sourceClass, String sourceMethod, Object[] params) {
		// entering("Foo", "bar", new Object[]{1, "x"}) logs "> Foo.bar(1, x)". With null params it
		// logs "> Foo.bar()".
		debug("> " + formatLocation(sourceClass, sourceMethod) + formatParams(params,false));
	}

	/**
	 * log exiting message
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 */
	public void exiting(String sourceClass, String sourceMethod) {
		exiting(sourceClass, sourceMethod, null);
	}

	/**
	 * log exiting message from a method with a return value
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 * @param result return result to be logged
	 */
	public void exiting(String sourceClass, String sourceMethod, Object result) {
		if (result == null) {
			debug("< " + formatLocation(sourceClass, sourceMethod));
		}
		else {
			// Array.get also reads primitive arrays, so int[] results are handled as well.
			if (result.getClass().isArray()) {
				String resultString = "";
				for (int i = 0; i < Array.getLength(result); i++) {
					Object resultElement = Array.get(result, i);
					// Elements are joined with no separator: {1, 2, 3} logs "result= {123}".
					resultString += (resultElement == null) ? "null" : resultElement.toString();
				}
				debug("< " + formatLocation(sourceClass, sourceMethod) + " result= {" + resultString + "}");
			}
			else {
				debug("< " + formatLocation(sourceClass, sourceMethod) + " result=" + result.toString());
			}

		}
	}
	/**
	 * logging message with DEBUG level
	 * @param msg logging message to use
	 */
	public void debug(String msg) {
		logcat.debug(msg);    
	}

	/**
	 * logging message with DEBUG level
	 * @param msg logging message to use
	 * @param params parameter list to message
	 */
	public void debug(String msg, Object[] params) {
		debug(msg + ":" + formatParams(params,false));
	}

	/**
	 * logging message with DEBUG level
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 * @param msg logging message to use
	 */
	public void debug(String sourceClass, String sourceMethod, String msg) {
		// formatParams(null, false) always yields "()", giving "Foo.bar():msg". The three-argument
		// info and warning have no "()" and give "Foo.bar:msg".
		debug(formatLocation(sourceClass, sourceMethod) + formatParams(null,false) +
				":" + msg);        
	}

	/**
	 * logging message with DEBUG level
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 * @param msg logging message to use
	 * @param params parameters
	 */
	public void debug(String sourceClass, String sourceMethod, String msg, Object[] params) {
		debug(formatLocation(sourceClass, sourceMethod) + formatParams(params,false) +
				":" + msg);    
	}

	/**
	 * 	Helper routine: format parameter list for logging
	 * 	@param params parameter list for message
	 * 	@param nested <code>true</code>if called recursively
	 * 	@return params as a formatted String
	 */
	protected String formatParams(Object[] params, boolean nested) {
		// A null list gives "()" at top level and "{}" when nested. Example: {"a", null, new
		// String[]{"x", "y"}} gives "(a, null, java.lang.String{x, y})".
		StringBuffer argStr = new StringBuffer();
		if (params == null) {
			return nested ? "{}" : "()";
		}
		// Every element except the first is preceded by ", ".
		for (int i = 0; i < params.length; i++) {
			if (params[i] == null) {
				// if the parm is null
				if (i == 0) {
					argStr.append("null");
				}
				else {
					argStr.append(", null");
				}
			}
			else {
				// A non-null component type marks the argument as an array. Its elements are
				// formatted recursively inside braces, after the element type name.
				Class<?> paramElemClass = params[i].getClass().getComponentType();
				if (paramElemClass != null) {
					// if the parm is an array
					if (i == 0) {
						// Primitive arrays are boxed element by element for the recursive call.
						argStr.append(paramElemClass.getName() +
								formatParams(asObjects(params[i]),true));
					}
					else {
						argStr.append(", " + paramElemClass.getName() +
								formatParams(asObjects(params[i]),true));
					}
				}
				else if (i == 0) {
					// if the parm is not an array and its the first elem
					argStr.append(params[i].toString());
				}
				else {
					// if the parm is not an array and NOT the first elem
					argStr.append(", " + params[i].toString());
				}
			}
		}
		// Parentheses wrap the top-level list and braces wrap nested arrays, so nested arguments
		// stay distinguishable in the output.
		return nested ? "{" + argStr.toString() + "}" : "(" + argStr.toString() + ")";
	}

	/**
	 * Returns the elements of an array, of objects or of a primitive type, as an Object[].
	 */
	private static Object[] asObjects(Object array) {
		Object[] elements = new Object[Array.getLength(array)];
		for (int i = 0; i < elements.length; i++) {
			elements[i] = Array.get(array, i);
		}
		return elements;
	}

	/**
	 * 	Helper routine: format a location string
	 * 	@param sourceClass name of source location
	 *  @param sourceMethod name of source method at location
	 * 	@return formatted source location info
	 */
	protected String formatLocation(String sourceClass,
			String sourceMethod) {
		return sourceClass + "." + sourceMethod;
	}

	/**
	 * 	Helper routine: format a throwable
	 * 	@param t exception to log
	 * 	@return formatted exception info
	 */
	protected String formatThrowable(Throwable t) {
		return formatThrowable(t, false);
	}

	/**
	 * 	Helper routine: format a throwable
	 * 	@param t Exception to log
	 * 	@param logChain flag exception logging style for a BaseException
	 * 	@return formatted exception info
	 */
	protected String formatThrowable(Throwable t, boolean logChain) {
		// synchronize on the shared static writer so only one thread uses it
		// at a time; the buffer is cleared before leaving so the next caller
		// starts with an empty writer.
		synchronized (sw) {
			// The trace is printed inside the lock so that traces from two threads cannot mix in
			// the shared buffer.
			t.printStackTrace(pw);
			String errStr = "";
			if (logChain && t instanceof BaseException) {
				errStr =  ((BaseException) t).toString(true);
			}
			else {
				errStr =  t.toString();
			}
			// The trace text itself starts with t.toString(), so that line appears twice. Example:
			// "Exception: java.io.IOException: boom java.io.IOException: boom" followed by the
			// stack frames.
			String s = "Exception: " + errStr + " " + sw.toString();
			// clear the exception writer for the next thread to use
			sw.getBuffer().setLength(0);
			return s;
		}
	}

	/**
	 * Get log level
	 * @return the log4j level set on the underlying logger
	 */
	public Level getLevel() {
		// log4j returns null when no level is set on this logger itself and the level is
		// inherited.
		return logcat.getLevel();
	}

	/**
	 * logging message with INFO level
	 * @param msg logging message to use
	 */
	public void info(String msg){
		logcat.info(msg);
	}

	/**
	 * logging message with INFO level
	 * @param msg logging message to use
	 * @param params parameter list to message
	 */
	public void info(String msg, Object[] params) {
		info(msg + ":" + formatParams(params,false));
	}

	/**
	 * logging message with INFO level
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 * @param msg logging message to use
	 */
	public void info(String sourceClass, String sourceMethod, String msg) {
		info(formatLocation(sourceClass, sourceMethod) +
				":" + msg);
	}

	/**
	 * logging message with INFO level
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 * @param msg logging message to use
	 * @param params parameters
	 */
	public void info(String sourceClass, String sourceMethod, String msg, Object[] params) {
		info(formatLocation(sourceClass, sourceMethod) + formatParams(params,false) +
				":" + msg);
	}

	/**
	 * logging message with INFO level
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 * @param msg logging message to use
	 * @param thrown exception to log
	 */
	public void info(String sourceClass, String sourceMethod, String msg, Throwable thrown) {
		info(formatLocation(sourceClass, sourceMethod) +
				":" + msg + ":" + formatThrowable(thrown));
	}

	/**
	 * logging message with INFO level
	 * @param msg logging message to use
	 * @param thrown exception to log
	 */
	public void info(String msg, Throwable thrown) {
		info(msg + ":" + formatThrowable(thrown));
	}

	/**
	 * check if logging is set to DEBUG level
	 */
	public boolean isDebugEnabled(){
		return logcat.isDebugEnabled();
	}

	/**
	 * check if logging is set to INFO level
	 */
	public boolean isInfoEnabled(){
		return logcat.isInfoEnabled();
	}

	/**
	 * check if the given log level is enabled
	 * @param level level tested 
	 */
	public boolean isLoggable(Level level){
		return logcat.isEnabledFor(level);
	}

	/**
	 * log message at a given logging level
	 * @param level logging message level desired
	 * @param msg logging message to use
	 */
	public void log(Level level, String msg) {
		logcat.log(level, msg);
	}

	/**
	 * log message at a given logging level
	 * @param level logging message level desired
	 * @param msg logging message to use
	 * @param params parameter list to message
	 */
	public void log(Level level, String msg, Object[] params) {
		// Here the parameters come before the message, as "(a, b):msg". The other overloads put
		// the message first, as "msg:(a, b)".
		log(level, formatParams(params,false) + ":" + msg);
	}

	/**
	 * log message at a given logging level
	 * @param level logging message level desired
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 * @param msg logging message to use
	 */
	public void log(Level level, String sourceClass, String sourceMethod, String msg) {
		log(level, formatLocation(sourceClass, sourceMethod) +
				":" + msg);
	}

	/**
	 * log message at a given logging level
	 * @param level logging message level desired
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 * @param msg logging message to use
	 * @param params parameters
	 */
	public void log(Level level, String sourceClass, String sourceMethod, String msg, Object[] params) {
		log(level, formatLocation(sourceClass, sourceMethod) + formatParams(params,false) +
				":" + msg);
	}

	/**
	 * log message at a given logging level
	 * @param level logging message level desired
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 * @param msg logging message to use
	 * @param thrown exception to log
	 */
	public void log(Level level, String sourceClass, String sourceMethod, String msg, Throwable thrown) {
		logcat.log(level, formatLocation(sourceClass, sourceMethod) +
				":" + msg + ":" + formatThrowable(thrown));
	}

	/**
	 * log message at a given logging level
	 * @param level logging message level desired
	 * @param msg logging message to use
	 * @param thrown exception to log
	 */
	public void log(Level level, String msg, Throwable thrown) {
		log(level, msg + ":" + formatThrowable(thrown));
	}

	/**
	 * set the logging level.
	 * @param newLevel logging message level desired
	 */
	public void setLevel(Level newLevel){
		logcat.setLevel(newLevel);
	}

	/**
	 * logging message with ERROR level
	 * @param msg logging message to use
	 */
	public void error(String msg){
		logcat.error(msg);
	}

	/**
	 * logging message with ERROR level
	 * @param msg logging message to use
	 * @param params parameter list to message
	 */
	public void error(String msg, Object[] params) {
		error(msg + ":" + formatParams(params,false));
	}

	/**
	 * logging message with ERROR level
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 * @param msg logging message to use
	 */
	public void error(String sourceClass, String sourceMethod, String msg) {
		error(formatLocation(sourceClass, sourceMethod) + formatParams(null,false) +
				":" + msg);
	}

	/**
	 * logging message with ERROR level
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 * @param msg logging message to use
	 * @param params parameters
	 */
	public void error(String sourceClass, String sourceMethod, String msg, Object[] params) {
		error(formatLocation(sourceClass, sourceMethod) + formatParams(params,false) +
				":" + msg);
	}

	/**
	 * logging message with ERROR level
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 * @param msg logging message to use
	 * @param thrown exception to log
	 */
	public void error(String sourceClass, String sourceMethod, String msg, Throwable thrown) {
		// The exception text comes before the message, giving "Foo.barException: ...:msg", with no
		// separator after the method name.
		error(formatLocation(sourceClass, sourceMethod) + formatThrowable(thrown) +
				":" + msg);
	}

	/**
	 * logging message with ERROR level
	 * @param msg logging message to use
	 * @param thrown exception to log
	 * @param logChain flag exception logging style
	 */
	public void error(String msg, Throwable thrown, boolean logChain) {
		error(msg + ":" + formatThrowable(thrown, logChain));
	}

	/**
	 * logging message with ERROR level
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 * @param msg logging message to use
	 * @param thrown exception to log
	 * @param logChain flag exception logging style
	 */
	public void error(String sourceClass, String sourceMethod, String msg, Throwable thrown, boolean logChain) {
		error(formatLocation(sourceClass, sourceMethod) + formatThrowable(thrown, logChain) +
				":" + msg);
	}

	/**
	 * logging message with ERROR level
	 * @param msg logging message to use
	 * @param thrown exception to log
	 */
	public void error(String msg, Throwable thrown) {
		error(msg + ":" + formatThrowable(thrown));
	}

	/**
	 * logging message with ERROR level
	 * @param thrown exception to log
	 */
	public void error(Throwable thrown) {
		error(formatThrowable(thrown));
	}

	/**
	 * logging message with ERROR level
	 * @param thrown exception to log
	 * @param logChain flag exception logging style
	 */
	public void error(Throwable thrown, boolean logChain) {
		error(formatThrowable(thrown, logChain));
	}

	/**
	 * logging message with DEBUG level
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 * @param thrown exception to log
	 */
	public void throwing(String sourceClass, String sourceMethod, Throwable thrown) {
		// Logged at DEBUG through the three-argument debug, so the output reads
		// "Foo.bar():Exception: ...".
		debug(sourceClass, sourceMethod, formatThrowable(thrown));
	}

	/**
	 * logging message with WARNING level
	 * @param msg logging message to use
	 */
	public void warning(String msg){
		logcat.warn(msg);
	}

	/**
	 * logging message with WARNING level
	 * @param msg logging message to use
	 * @param params parameter list to message
	 */
	public void warning(String msg, Object[] params) {
		warning(msg + ":" + formatParams(params,false));
	}

	/**
	 * logging message with WARNING level
	 * @param msg logging message to use
	 * @param thrown exception to log
	 */
	public void warning(String msg, Throwable thrown) {
		warning(msg + ":" + formatThrowable(thrown));
	}

	/**
	 * logging message with WARNING level
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 * @param msg logging message to use
	 */
	public void warning(String sourceClass, String sourceMethod, String msg) {
		warning(formatLocation(sourceClass, sourceMethod) +
				":" + msg);
	}

	/**
	 * logging message with WARNING level
	 * @param sourceClass name of class
	 * @param sourceMethod name of method
	 * @param msg logging message to use
	 * @param params parameters
	 */
	public void warning(String sourceClass, String sourceMethod, String msg, Object[] params) {
		warning(formatLocation(sourceClass, sourceMethod) + formatParams(params,false)+
				":" + msg);
	}

	/**
	 * logging message with WARNING level
	 * @param thrown exception to log
	 */
	public void warning(Throwable thrown) {
		warning(formatThrowable(thrown));
	}

	/**
	 * logging message with WARNING level
	 * @param thrown exception to log
	 * @param logChain flag exception logging style
	 */
	public void warning(Throwable thrown, boolean logChain) {
		warning(formatThrowable(thrown, logChain));
	}

	/**
	 * Push a string for Nested Diagnostic Context (NDC).
	 * <p>
	 * Stack based logging of context information that will be included in the log messages.
	 * <p>
	 * The Log4j Nested Diagnostic Context, or NDC in short, is an instrument to distinguish interleaved log output from different sources. Log output is typically interleaved when a server handles multiple clients near-simultaneously.
	 * 
	 * @param ctx String to push on stack
	 */
	public static void setContext(String ctx) {
		// A null context is ignored, so no entry is pushed. Each successful push should be paired
		// with one unsetContext on the same thread.
		if (ctx != null) {
			NDC.push(ctx);
		}        
	}

	/**
	 * Remove the most recent string pushed onto nested diagnostic context (NDC).
	 * @return String removed<p>
	 * If the stack becomes empty after popping, then remove the NDC thread association.
	 */
	public static String unsetContext() {
		String context = NDC.pop();
		// Once the stack is empty, this thread's NDC storage is released, so a reused thread does
		// not keep it.
		if (NDC.getDepth() == 0) {
			removeContext(); 
		}
		return context;
	}

	/**
	 * remove the current nested diagnostic context (NDC) thread association
	 */
	public static void removeContext() {
		NDC.remove();
	}

	/**
	 * return the most recent string on the nested diagnostic context (NDC)
	 * of the current thread
	 */
	public static String getContext(){
		// Returns only the innermost context, not the whole stack.
		return NDC.peek();
	}
}
