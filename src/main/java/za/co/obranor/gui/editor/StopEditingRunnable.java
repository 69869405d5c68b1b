/*
 * Runnable that ends a BooleanValueEditor edit, saving only when the editor chose a non-null
 * value.
 */
package za.co.obranor.gui.editor;

class StopEditingRunnable implements Runnable {
	private final ValueEditSite site;
	private final BooleanValueEditor editor;
	
	StopEditingRunnable(BooleanValueEditor editor, ValueEditSite site) {
		this.editor = editor;
		this.site = site;
	}

	public void run() {
		site.stopEditing(editor.newValue != null);
	}
}
