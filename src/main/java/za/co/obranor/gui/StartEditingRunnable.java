/*
 * Runnable that, when run, starts editing on its FieldControl with no triggering input event.
 */
package za.co.obranor.gui;

class StartEditingRunnable implements Runnable
{
    private final FieldControl owner;

    StartEditingRunnable (final FieldControl owner)
    {
        this.owner = owner;
    }

    public @Override void run()
    {
        owner.startEditing (null);
    }
}
