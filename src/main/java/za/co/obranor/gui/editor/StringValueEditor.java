package za.co.obranor.gui.editor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import org.apache.regexp.RE;

import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.painter.CellFormatter;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.util.GuiUtils;
import za.co.obranor.gui.util.VetoException;

/**
 * Cell text editor. It picks a single- or multi-line component from the cell height, parses the
 * text with the parser when editing stops, and can push every change to the site as it is typed.
 */
public class StringValueEditor implements ValueEditor, CellFormatter,
KeyListener, FocusListener, DocumentListener {
	
	protected JTextComponent textComponent;	
	protected JTextComponent singleLineTextComponent;	
	protected JTextComponent multiLineTextComponent;	
	protected JComponent editComponent;	
	protected boolean multilineEdit;
	protected JScrollPane scroller;
	protected int verticalScrollBarPolicy = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
	protected int horizontalScrollBarPolicy = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED;
	
	protected CellFormatter formatter = this;
	protected ValueParser parser = SimpleValueParser.getInstance();
	
	protected String validRegex;
	protected RE regex;
	protected String sampleValue;
	protected boolean isMandatory;
	protected ValueEditSite site;
	protected boolean ignoreEnter;
	/**
	 * Non-zero while stopEditing runs. Removing the component there makes it lose focus, and this
	 * counter keeps focusLost from starting a second stop.
	 */
	protected int stopEditingCalled;
	protected boolean continuousUpdate;
	protected boolean ignoreContinuousUpdateExceptions = true;
	protected EventListenerList listenerList;
	/**
	 * 0 means no limit. It is reset to 0 after every edit, so a column's KEY_MAX_VALUE applies
	 * only to that edit.
	 */
	protected int maxValue;
	
	/**
	Support method to create the {@link JTextField JTextField}
	instance that is used for single-line edits.
	*/
	protected JTextComponent createSingleLineTextComponent() {
		JTextComponent component = new JTextField();
		component.setBorder(BorderFactory.createLineBorder(
		UIManager.getColor("controlText")));
		return component;
	}
	
	/**
	Support method to create the {@link JTextPane JTextPane}
	instance that is used for multi-line edits.
	*/
	protected JTextComponent createMultiLineTextComponent() {
		JTextPane component =new JTextPane() {
			// Returning false leaves Tab and Shift-Tab to normal focus traversal instead of the
			// text pane.
			public boolean isManagingFocus() { return false; }
		};
		component.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createLineBorder(
		UIManager.getColor("controlText")),
		BorderFactory.createEmptyBorder(1,3,1,3)));

		// Starts from the root element's attributes and adds the "dialog" family to the document's
		// default style, so multi-line text uses that font.
		SimpleAttributeSet attributes = new SimpleAttributeSet(
		component.getDocument().getDefaultRootElement().getAttributes());
		StyleConstants.setFontFamily(attributes, "dialog");
		DefaultStyledDocument doc = (DefaultStyledDocument)(component.getDocument());
		Style defaultStyle = doc.getStyle("default");
		defaultStyle.addAttributes(attributes);
		return component;
	}
	
	/**
	Support method to create the {@link JScrollPane JScrollPane}
	that is used to contain the {@link JTextComponent JTextComponent}
	that is used for multi-line edits.
	*/
	protected JScrollPane createScroller(JTextComponent c) {
		JScrollPane pane = new JScrollPane(c);
		pane.setVerticalScrollBarPolicy(verticalScrollBarPolicy);
		pane.setHorizontalScrollBarPolicy(horizontalScrollBarPolicy);
		pane.setBorder(null);
		return pane;
	}
	
	/**
	Get the component that is added to the {@link ValueEditSite} as the
	actual editor, which may differ from {@link #getTextComponent getTextComponent}.
	*/
	public JComponent getEditComponent() {
		return editComponent;
	}
	
	/**
	Get the {@link JTextComponent JTextComponent} that makes up the actual
	edit control.
	*/
	public JTextComponent getTextComponent() {
		return textComponent;
	}
	
	/**
	Change the {@link CellFormatter} instance used to format the initial
	value before editing starts. Default is "this".
	*/
	public void setFormatter(CellFormatter formatter) {
		this.formatter = formatter;
	}
	
	/**
	Get the {@link CellFormatter} instance used to format the initial
	value before editing starts. Default is "this".
	*/
	public CellFormatter getFormatter() {
		return formatter;
	}
	
	/**
	Change the {@link ValueParser} instance used by this editor.
	*/
	public void setParser(ValueParser parser) {
		this.parser = parser;
	}
	
	/**
	Get the {@link ValueParser} instance used by this editor.
	*/
	public ValueParser getParser() {
		return parser;
	}
	
	/**
	Set a regular expression that validates the entered value. If this is set,
	a {@link RE RE} test is done on the value before
	it is returned. Pass null to disable entry validation again. 
	*/
	public void setValidRegex(String validRegex) {
		this.validRegex = validRegex;
		// Drops the compiled expression so validateText compiles the new pattern on its next use.
		this.regex = null;
	}
	
	/**
	Returns the regular expression used to validate the entered text. Default
	is null for no validation test.
	*/
	public String getValidRegex() {
		return validRegex;
	}
	
	/**
	Returns true if the column is marked as mandatory.
	*/
	public boolean isMandatory() {
		return isMandatory;
	}
	
	/**
	Set a sample value, for error display purposes.
	*/
	public void setSampleValue(String sampleValue) {
		this.sampleValue = sampleValue;
	}
	
	/**
	Returns the sample value as set through {@link #setSampleValue setSampleValue}.
	Default is null.
	*/
	public String getSampleValue() {
		return sampleValue;
	}
	
	/**
	Set whether the Enter key should be ignored by this editor. Default is
	false.
	*/
	public void setIgnoreEnter(boolean on) {
		this.ignoreEnter = on;
	}
	
	/**
	Returns whether the Enter key should be ignored by this editor. Default
	is false. If false, pressing Enter will stop editing.
	*/
	public boolean isIgnoreEnter() {
		return ignoreEnter;
	}
	
	/**
	Set whether the value should be continuously propagated as the value
	is edited. Default is false.
	*/
	public void setContinuousUpdate(boolean on) {
		this.continuousUpdate = on;
	}
	
	/**
	Return whether the value should be continuously propagated as the value
	is edited. Default is false.
	*/
	public boolean isContinuousUpdate() {
		return continuousUpdate;
	}
	
	/**
	Set the maximum number of characters to allow in the entered value.
	Default is 0, which equates to unlimited. */
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	
	/**
	Return the maximum number of characters to allow in the entered value.
	Default is 0, which equates to unlimited.
	*/
	public int getMaxValue() {
		return maxValue;
	}
	
	/**
	Set whether exceptions during continuous update must be ignored or not.
	Default is true. If true, only invalid text color is shown; if false,
	an error dialog is shown as well.
	*/
	public void setIgnoreContinuousUpdateExceptions(boolean on) {
		this.ignoreContinuousUpdateExceptions = on;
	}
	
	/**
	Returns whether continuous update exceptions are ignored or not. Default
	is true. If true, only invalid text color is shown; if false, an error
	dialog is shown as well.
	*/
	public boolean isIgnoreContinuousUpdateExceptions() {
		return ignoreContinuousUpdateExceptions;
	}
	
	
	/**
	 * Dates use the same ddMMyy format the default parser reads. Null shows as empty text.
	 */
	public String formatValue(Object value) {
		if (value == null) return "";
		if (value instanceof Date)
			return SimpleValueParser.DATE_FORMAT.format((Date)value);
		return value.toString();
	}
	
	/**
	Support method that is consulted to see whether a single-line or multi-line
	edit is required.
	<p>
	The given parameters are the same as those passed into
	{@link ValueEditor#startEditing(ValueEditSite,int,int,int,int,InputEvent)}.
	*/
	protected boolean isMultilineEdit(int x, int y, int width, int height) {
		// Expects the edit container to be displayable, because getGraphics() returns null
		// otherwise.
		Font f = site.getEditContainer().getFont();
		if (f == null) return false;
		
		FontMetrics fm = site.getEditContainer().getGraphics().getFontMetrics(f);
		// if the height we have is at least 2 font heights, go multiline
		int fontHeight = fm.getMaxAscent()
		+ fm.getLeading()
		+ fm.getMaxDescent();
		// Integer division decides the mode: height 40 with a font height of 16 gives 2, so
		// multi-line; height 31 gives 1, so single-line.
		return (height / fontHeight) > 1;
	}
	
	/**
	Return whether text is being edited as multiple lines
	*/
	public boolean isMultilineEdit() { return multilineEdit; }
	
	/**
	Used to add listeners to a text component.
	*/
	protected void addListeners(JTextComponent c) {
		c.addKeyListener(this);
		c.addFocusListener(this);
	}
	
	public void startEditing(ValueEditSite site, int x, int y, int width,
	int height, InputEvent e) {
		this.site = site;
		
		ColumnModel columnModel=(ColumnModel)site.getEditModel();
		// A length limit turns on continuous update so the length is checked while typing. The
		// flag stays set for later edits of this editor.
		Integer i=(Integer)columnModel.getColumnProperty(site.getEditColumn(), "KEY_MAX_VALUE");
		if(i!=null){
			this.maxValue=i.intValue();
			setContinuousUpdate(true);
		}
		
		Boolean b=(Boolean)columnModel.getColumnProperty(site.getEditColumn(), "MANDATORY");
		this.isMandatory=b!=null && b.booleanValue();
		
		
		// Each kind of component is created once and then reused. Listeners are added only at
		// creation, so they are never doubled.
		multilineEdit = isMultilineEdit(x, y, width, height);
		
		if (multilineEdit) {
			if (multiLineTextComponent == null) {
				multiLineTextComponent = createMultiLineTextComponent();
				addListeners(multiLineTextComponent);
				scroller = createScroller(multiLineTextComponent);
			}
			textComponent = multiLineTextComponent;
			editComponent = wrapEditComponent(scroller);
		} else {
			if (singleLineTextComponent == null) {
				singleLineTextComponent = createSingleLineTextComponent();
				addListeners(singleLineTextComponent);
			}
			textComponent = singleLineTextComponent;
			editComponent = wrapEditComponent(textComponent);
		}
		
		textComponent.setFont(site.getEditContainer().getFont());
		
		Container container = site.getEditContainer();
		
		// add component to parent
		addEditComponentToSite(container, x, y, width, height);
		
		// Only KEY_TYPED carries a character. A key press or release counts as no key, so the
		// current value is shown.
		int key;
		if (e != null && e instanceof KeyEvent) {
			KeyEvent ke = (KeyEvent)e;
			key = ke.getID() == KeyEvent.KEY_TYPED? ke.getKeyChar(): 0;
		} else {
			key = 0;
		}
		
		String text;
		if (key == 0) {
			text = formatter.formatValue(site.getEditValue());
		} else {
			// key was pressed, that's the new value (old one is thrown
			// away)
			text = "" + (char)key;
		}
		
		if (continuousUpdate) {
			// a typed character is propagated by the setText() below
			if (key != 0) {
				textComponent.getDocument().addDocumentListener(this);
			}
		}
		
		// setText replaces the document content and fires change events to the listener if it is
		// already attached.
		textComponent.setText(text);
		
		if (continuousUpdate) {
			// the formatted initial value is not propagated, only later edits
			if (key == 0) {
				textComponent.getDocument().addDocumentListener(this);
			}
		}
		
		textComponent.requestFocus();
	};
	
	/**
	If the edit component is not the same as the text component, then this method
	should wrap the edit component somehow or otherwise return it. Default
	implementation simply returns the edit component it was given.
	<p>
	Derived classes should override this method to, for example, create some
	wrapper component and ensure that that it is used to repaint, layout, etc.
	*/
	protected JComponent wrapEditComponent(JComponent c) { return c; }
	
	protected void addEditComponentToSite(Container c, int x, int y, int width, int height) {
		c.add(editComponent);
		editComponent.setBounds(x, y, width, height);
		editComponent.revalidate();
	}
	
	/**
	 * Parses only to surface an exception. validateText is not run here, so regex failures appear
	 * in stopEditing instead.
	 */
	public boolean isOkToStopEditing() throws Exception {
		parser.parseValue(site.getEditType(), textComponent.getText());
		return true;
	}
	
	public void stopEditing(boolean saveChanges) throws Exception {
		try {
			// The finally block always detaches the listener and removes the component, so a
			// failed parse still ends the edit before the exception propagates.
			stopEditingCalled++;
			if (saveChanges) {
				String text = textComponent.getText();
				validateText(text);
				Object value = parser.parseValue(site.getEditType(), text);
				setEditValue(value);
			}
		} finally {
			maxValue=0;
			if (continuousUpdate) {
				textComponent.getDocument().removeDocumentListener(this);
			}
			try {
				site.getEditContainer().remove(editComponent);
			} catch (ArrayIndexOutOfBoundsException e) {
				// ignored: component may already be removed
			} catch (NullPointerException e) {
				// ignored: no edit container
			}
			stopEditingCalled--;
		}
	}
	
	/**
	Override to do some validation of the entered text. Default
	implementation checks non-empty text against {
	@link #getValidRegex getValidRegex} if set.
	*/
	protected void validateText(String text) throws Exception {
		// Whitespace-only text counts as empty. Empty text skips the regex check whether or not
		// the column is mandatory.
		boolean isEmpty = (text == null) || text.trim().equals("");
		
		if (isMandatory && isEmpty) {
			throw new VetoException(((ColumnModel)site.getEditModel()).getColumn(site.getEditColumn()).getColumnCaption()
			+ " is mandatory, please input valid data.");
		} else if (!isEmpty) {
			if (validRegex == null) return;
			if (regex == null) {
				// Compiled on first use and cached until setValidRegex is called.
				regex = new RE(validRegex);
			}
			if (!regex.match(text)) {
				throw new VetoException("Invalid input '" + text
				+ "'. Please use " + "the following format: '"
				+ (sampleValue == null? validRegex: sampleValue)
				+ "'");
			}
		}
	}
	
	/**
	Takes the given, parsed object and sets it as the result value. Default
	implementation simply calls
	{@link ValueEditSite#setEditValue(Object) ValueEditSite.setEditValue(Object)}
	with the given object.
	<p>
	Implementers should override this method should they want to return the entered
	value in some alternate format.
	*/
	protected void setEditValue(Object value) throws Exception {
		site.setEditValue(value);
	}
	
	public boolean isAutoSaveChanges() { return true; }
	
	public void keyTyped(KeyEvent e) {
		fireKeyTyped(e);
		handleKeyEvent(e);
	}
	
	public void keyPressed(KeyEvent e) {
		fireKeyPressed(e);
		handleKeyEvent(e);
	}
	
	public void keyReleased(KeyEvent e) {
		fireKeyReleased(e);
		handleKeyEvent(e);
	}
	
	/**
	 * Enter and Escape are consumed on every event so nothing else acts on them, but the editor
	 * acts only on KEY_RELEASED so the stop happens once. In multi-line mode Enter is left alone
	 * so it can insert a newline.
	 */
	protected void handleKeyEvent(KeyEvent e) {
		if (e.isConsumed()) return;
		
		switch (e.getKeyCode()) {
			case KeyEvent.VK_ENTER:
				if (isIgnoreEnter()) return;
				if (multilineEdit) return;
				
				e.consume();
				if (e.getID() != KeyEvent.KEY_RELEASED) return;
				
				// if exception will stop edit by calling handleEditException()
				try {
					if (isOkToStopEditing()) {
						site.stopEditing(true);
					}
				} catch (Exception ex) {
					// The site decides what a failed save does, for example showing the error and
					// ending the edit.
					site.handleEditException(ex);
				}
				break;
			case KeyEvent.VK_ESCAPE:
				e.consume();
				if (e.getID() != KeyEvent.KEY_RELEASED) return;
				
				site.stopEditing(false);
				break;
		}
	}
	
	public void focusGained(FocusEvent e) { }
	
	public void focusLost(FocusEvent e) {
		// Ignores temporary focus loss and focus loss caused by stopEditing removing the
		// component.
		if (!e.isTemporary() && stopEditingCalled == 0 && site.isEditing()) {
			site.stopEditing(isAutoSaveChanges());
		}
	}
	
	public CellPainter getCellPainter(Object value) { return null; }
	
	/**
	Support method that updates the text color depending on
	the entered value's validity.
	*/
	protected void updateTextValid(boolean valid) {
		textComponent.setForeground(valid? Color.black: Color.red);
	}
	
	/**
	 * Pushes the parsed value on every document change. The value is set before the length check,
	 * so overlong text still reaches the site and only turns red; with a maxValue of 5, "abcdef"
	 * is set but shown red. Text that validateText refuses is not pushed and turns red.
	 */
	protected void updateEditValue() {
		try {
			validateText(textComponent.getText());
			Object value = parser.parseValue(site.getEditType(), textComponent.getText());
			String editString = textComponent.getText();
			
			setEditValue(value);
			updateTextValid(maxValue == 0 || editString.length() <= maxValue);
		} catch (Exception e) {
			updateTextValid(false);
			if (!ignoreContinuousUpdateExceptions)
				GuiUtils.dispatchException(textComponent, e);
		}
	}
	
	public void insertUpdate(DocumentEvent e) {
		updateEditValue();
	}
	
	public void removeUpdate(DocumentEvent e) {
		updateEditValue();
	}
	
	public void changedUpdate(DocumentEvent e) {
		updateEditValue();
	}
	
	public void addKeyListener(KeyListener listener) {
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		listenerList.add(KeyListener.class, listener);
	}
	
	public void removeKeyListener(KeyListener listener) {
		if (listenerList == null) return;
		listenerList.remove(KeyListener.class, listener);
	}
	
	protected void fireKeyTyped(KeyEvent e) {
		if (listenerList == null) return;
		Object[] listeners = listenerList.getListenerList();
		// Walks the (class, listener) pairs from the end, so the most recently added listener is
		// notified first.
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i] == KeyListener.class) {
				((KeyListener)listeners[i+1]).keyTyped(e);
			}
		}
	}
	
	protected void fireKeyPressed(KeyEvent e) {
		if (listenerList == null) return;
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i] == KeyListener.class) {
				((KeyListener)listeners[i+1]).keyPressed(e);
			}
		}
	}
	
	protected void fireKeyReleased(KeyEvent e) {
		if (listenerList == null) return;
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i] == KeyListener.class) {
				((KeyListener)listeners[i+1]).keyReleased(e);
			}
		}
	}
	
	public boolean isQuickEditor() { return false; }
	
	/**
	 * Applies to a scroller that already exists and to any created later.
	 */
	public void setVerticalScrollBarPolicy(int policy){
		if(scroller!=null){
			scroller.setVerticalScrollBarPolicy(policy);
		}
		this.verticalScrollBarPolicy=policy;
	}
	
	public int getVerticalScrollBarPolicy(){
		return this.verticalScrollBarPolicy;
	}
	
	public void setHorizontalScrollBarPolicy(int policy){
		if(scroller!=null){
			scroller.setHorizontalScrollBarPolicy(policy);
		}
		this.horizontalScrollBarPolicy=policy;
	}
	
	public int getHorizontalScrollBarPolicy(){
		return this.horizontalScrollBarPolicy;
	}
}
