/*
 * Runnable that asks a given FormButton for keyboard focus when run.
 */
package za.co.obranor.gui.form;

class FormButtonFocusTask implements Runnable {
	private final FormButton button;

	FormButtonFocusTask(FormButton button) {
		this.button = button;
	}

	public void run() {
		button.requestFocus();
	}
}
