/*
 * Runnable that, when run, asks the FieldControl it was built with for keyboard focus.
 */
package za.co.obranor.gui;

class RequestFocusRunnable3 implements Runnable
{
    private final FieldControl owner;

    RequestFocusRunnable3 (final FieldControl owner)
    {
        this.owner = owner;
    }

    public @Override void run()
    {
        owner.requestFocus();
    }
}
