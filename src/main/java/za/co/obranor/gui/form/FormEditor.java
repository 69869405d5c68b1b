/*
 * Contract for an editor shown over a target component of a form in response to an input event,
 * and hidden later.
 */
package za.co.obranor.gui.form;

import java.awt.Component;
import java.awt.event.InputEvent;

import za.co.obranor.gui.FormPanel;

public interface FormEditor
{

	public void displayFormEditor(Component target, InputEvent e, FormPanel form);

	public void hideFormEditor();
}
