/*
 * Runnable that, when run, asks the FieldControl it was built with for keyboard focus.
 */
package za.co.obranor.gui;

class RequestFocusRunnable implements Runnable
{
    private final FieldControl owner;

    RequestFocusRunnable (final FieldControl owner)
    {
        this.owner = owner;
    }

    public @Override void run()
    {
        owner.requestFocus();
    }
}
