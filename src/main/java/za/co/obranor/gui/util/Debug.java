package za.co.obranor.gui.util;

import java.io.PrintStream;

/**
 * Debugging output. The <code>out</code> stream can be replaced to reroute
 * all output.
 */
public class Debug {
	/**
	 * Every method reads this field at call time, so replacing it reroutes all later output.
	 */
	public static PrintStream out = System.out;
	
	/**
	 * Whether debugging is turned on.
	 */
	public static final boolean on = false;

	/**
	 * Method to print an object.
	 *
	 * @param o Object to print.
	 * @see PrintStream#println
	 */
	public static void println(Object o) {
		out.println(o);
	}

	/**
	 * Method to print an object and an exception.
	 *
	 * @param o Object to print.
	 * @param x to print
	 * @see PrintStream#println
	 * @see #println
	 */
	public static void println(Object o, Throwable x) {
		out.println(o);
		// x must not be null.
		x.printStackTrace(out);
	}

	/**
	 * Method to print an object without a line break.
	 *
	 * @param o Object to print.
	 * @see PrintStream#print
	 */
	public static void print(Object o) {
		out.print(o);
	}
	
	/**
	 * Prints the current stack-trace.
	 */
	public static void printStackTrace() {
		// The trace shows this method as its top frame, followed by its callers.
		new Exception().printStackTrace(Debug.out);
	}
}
