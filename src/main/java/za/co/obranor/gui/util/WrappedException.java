/*
 * Unchecked exception that holds another throwable and prints that throwable's stack trace after
 * its own. The held throwable is not passed to the superclass, so it is reachable only through
 * getException, and it must be non-null for the printing methods to work.
 */
package za.co.obranor.gui.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public class WrappedException
extends RuntimeException
{
    public WrappedException(Throwable x)
    {
        this.x = x;
    }

    public Throwable getException()
    {
        return x;
    }

    public void printStackTrace(PrintStream s)
    {
        super.printStackTrace(s);
        s.print("Wrapped exception:");
        x.printStackTrace(s);
    }

    public void printStackTrace(PrintWriter s)
    {
        super.printStackTrace(s);
        s.print("Wrapped exception:");
        x.printStackTrace(s);
    }

    /**
     * Both stack traces go to System.err, but the "Wrapped exception:" label goes to System.out.
     */
    public void printStackTrace()
    {
        super.printStackTrace(System.err);
        System.out.print("Wrapped exception:");
        x.printStackTrace();
    }

    protected Throwable x;
}
