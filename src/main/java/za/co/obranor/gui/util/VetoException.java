/*
 * Unchecked exception with an optional message and no other state.
 */
package za.co.obranor.gui.util;

public class VetoException
extends RuntimeException
{
    public VetoException()
    {
    }

    public VetoException(String msg)
    {
        super(msg);
    }
}
