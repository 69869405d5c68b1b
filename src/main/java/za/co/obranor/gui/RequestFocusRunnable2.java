/*
 * Runnable that, when run, asks the FieldControl it was built with for keyboard focus.
 */
package za.co.obranor.gui;

class RequestFocusRunnable2 implements Runnable
{
    private final FieldControl owner;

    RequestFocusRunnable2 (final FieldControl owner)
    {
        this.owner = owner;
    }

    public @Override void run()
    {
        owner.requestFocus();
    }
}
