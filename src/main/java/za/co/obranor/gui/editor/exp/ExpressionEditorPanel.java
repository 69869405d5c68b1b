/*
 * Swing panel that lets a user pick a member-access expression from a tree of a class's members
 * and edit it as text. The tree shows the model, which holds the base class. Selecting a tree path
 * rebuilds the text from the node names, turning getter calls into property names, and the check
 * box switches inherited members on for the selected node. Pressing Enter in the text field
 * searches the visible rows. Ok, Cancel and Clear are passed on to action listeners registered on
 * the panel, and the shared isInternal flag stops the tree and check-box handlers from setting
 * each other off.
 */
package za.co.obranor.gui.editor.exp;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import za.co.obranor.config.Config;
import za.co.obranor.gui.Icons;

public class ExpressionEditorPanel extends JPanel implements ItemListener, TreeSelectionListener, ActionListener, BaseClassProvider {
	private JTree tree = new JTree();
	private JScrollPane scrollPane = new JScrollPane(tree);
	private ExpressionEditorModel model = new ExpressionEditorModel();
	private JPanel south = new JPanel();
	private JPanel southEast = new JPanel();
	private UnfocusableCheckBox checkBox = new UnfocusableCheckBox("Show Inherited");
	private JTextField field = new JTextField();
	private JButton ok = new JButton("Ok", Icons.getIcon("Ok16.gif"));
	private JButton cancel = new JButton("Cancel", Icons.getIcon("cancel.gif"));
	private JButton clear = new JButton("Clear", Icons.getIcon("New16.gif"));
	/**
	 * Re-entry guard: while one handler runs, events it causes in the other handler are ignored.
	 */
	private boolean isInternal = false;
	private ExpressionEditorNode node;
	/**
	 * Last selected row, recorded by valueChanged and re-expanded by itemStateChanged.
	 */
	private int row;
	/**
	 * Read from config in setExpressionDetails; when true, the last path element keeps its method
	 * form.
	 */
	private boolean isMethodExp;

	public ExpressionEditorPanel() {
		this.ok.setActionCommand("commit");
		this.ok.setMnemonic('O');
		this.ok.addActionListener(this);
		// Enter anywhere in the focused window sends "commit" to this panel, the same as clicking
		// Ok.
		this.ok.registerKeyboardAction(this, "commit", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		this.cancel.addActionListener(this);
		this.cancel.registerKeyboardAction(this, "cancel", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.cancel.setMnemonic('C');
		this.cancel.setActionCommand("cancel");

		this.clear.setActionCommand("clear");
		this.clear.addActionListener(this);
		this.clear.setMnemonic('l');

		this.south.setLayout(new BorderLayout());
		this.setLayout(new BorderLayout());

		this.tree.addTreeSelectionListener(this);
		this.checkBox.addItemListener(this);
		// Stays disabled until a selected node reports that it is not primitive.
		this.checkBox.setEnabled(false);
		this.field.setActionCommand("search");
		this.field.addActionListener(this);
		this.tree.setModel(model);

		this.south.add(this.field, "Center");
		this.south.add(this.southEast, "South");
		this.southEast.add(this.checkBox);
		this.southEast.add(this.ok);
		this.southEast.add(this.cancel);
		this.southEast.add(this.clear);
		this.add(this.scrollPane, "Center");
		this.add(this.south, "South");
	}

	public ExpressionEditorPanel(Class baseClass, String expression) {
		this();
		// The base class is set before the expression, so the tree is built before the text is
		// filled in.
		this.setBaseClass(baseClass);
		this.setExpression(expression);
	}

	public Class getBaseClass() {
		return this.model.getBaseClass();
	}

	public void setBaseClass(Class baseClass) {
		this.model.setBaseClass(baseClass);
		this.tree.validate();
	}

	public String getExpression() {
		return this.field.getText();
	}
	public void setExpressionDetails(String config) {
		this.model.setExpressionDetails(config);
		this.isMethodExp = this.isMethodExp(config);
	}
	public void setExpression(String expression) {
		// The expression must not be null. A leading "this." is dropped, so "this.name" shows as
		// "name".
		if (expression.startsWith("this.")) {
			try {
				char[] data = expression.toCharArray();
				expression = new String(data, 5, expression.length() - 5);
			} catch (Exception ignore) {}

		}
		this.field.setText(expression);
	}

	public void itemStateChanged(ItemEvent e) {
		if (this.isInternal) {
			return;
		}
		this.isInternal = true;
		try {
			try {
				// With no selection the cast is skipped and node keeps its previous value; if that
				// is null, the next line throws and the outer catch prints it.
				this.node = (ExpressionEditorNode) this.tree.getSelectionPath().getLastPathComponent();
			} catch (Exception ignore) {}

			this.node.setShowInherited(this.checkBox.isSelected());
			this.tree.requestFocus();
			// Re-expands the row saved by valueChanged so the selected node's children stay open
			// after the toggle.
			this.tree.expandRow(this.row);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.isInternal = false;
	}

	public void valueChanged(TreeSelectionEvent e) {
		if (this.isInternal) {
			return;
		}
		this.isInternal = true;
		try {
			int[] rows = this.tree.getSelectionRows();
			// With an empty selection the array access throws, which is ignored, and row keeps its
			// old value.
			this.row = rows[rows.length - 1];
		} catch (Exception ignore) {}

		try {
			Object[] list = this.tree.getSelectionPath().getPath();
			StringBuffer buf = new StringBuffer();
			int length = list.length;
			// Example: path [this(Foo), getAddress(), getCity()] builds "this.address.city", which
			// setExpression shows as "address.city"; for a method expression the last part stays
			// "getCity()".
			for (int i = 0; i < length; i++) {
				this.node = (ExpressionEditorNode) list[i];
				buf.append(this.removeGet(this.node.getName(), (i + 1) < length));
				buf.append('.');
			}
			// Drops the trailing '.' added after the last element.
			buf.setLength(buf.length() - 1);
			this.setExpression(buf.toString());
			// node now holds the last path element, so the controls reflect the deepest selection.
			// These calls run while isInternal is true, so the resulting item event is ignored.
			this.checkBox.setSelected(this.node.isShowInherited());
			this.checkBox.setEnabled(!this.node.isPrimitive());
			this.ok.setEnabled(this.node.isCanSelect());
		} catch (Exception ex) {
			// A cleared selection makes getSelectionPath return null, and the check box is simply
			// unticked.
			this.checkBox.setSelected(false);
		}
		this.isInternal = false;
	}

	/**
	 * Turns a node name into expression text: "this(...)" becomes "this", and a getter such as
	 * "getName()" becomes "name".
	 */
	private String removeGet(String name, boolean hasMore) {
		if (name.startsWith("this(")) return "this";
		if (this.isMethodExp && !hasMore) return name;
		if (name.indexOf("()") > 0) {
			int x = 0;
			if (name.startsWith("get")) {
				x = 3;
			} else if (name.startsWith("is")) {
				x = 2;
			}
			// Names with "()" but no get or is prefix, such as "size()", are returned unchanged.
			if (x > 0) {
				try {
					char[] data = name.toCharArray();
					// Lowercases the first letter after the prefix: "isEmpty()" gives "empty()",
					// which is then cut at '(' to "empty".
					data[x] = Character.toLowerCase(data[x]);
					name = new String(data, x, data.length - x);
				} catch (Exception ignore) {}

				x = name.indexOf('(');
				if (x >= 0) {
					try {
						char[] data = name.toCharArray();
						name = new String(data, 0, x);
					} catch (Exception ignore) {}

				}
			}
		}
		return name;
	}
	private void searchMethodAction() {
		// Case-insensitive substring match on node names; an empty field matches every row.
		String search = this.field.getText().toLowerCase();
		// Rows are scanned bottom-up, so the lowest matching visible row wins.
		for (int x = this.tree.getRowCount() - 1; x >= 0; x--) {
			TreePath treepath = this.tree.getPathForRow(x);
			if (((ExpressionEditorNode) treepath.getLastPathComponent()).getName().toLowerCase().indexOf(search) >= 0) {
				this.tree.expandRow(x);
				// Selecting the path fires valueChanged, which replaces the field text with that
				// path's expression.
				this.tree.setSelectionPath(treepath);
				return;
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		if ("search".equals(e.getActionCommand())) {
			this.searchMethodAction();
			return;
		}
		if ("clear".equals(e.getActionCommand())) {
			// Clear empties the field and is then still passed on to listeners, like commit and
			// cancel.
			this.setExpression("");
		}
		Object[] listeners = this.listenerList.getListenerList();
		// The listener list holds (class, listener) pairs, walked from the last pair to the first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ( actionListenerClass == null ? ( actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass)) {
				((ActionListener) listeners[i + 1]).actionPerformed(e);
			}
		}
	}

	public void addActionListener(ActionListener l) {
		this.listenerList.add( actionListenerClass == null ? ( actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass, l);
	}

	public void removeActionListener(ActionListener l) {
		this.listenerList.remove( actionListenerClass == null ? ( actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass, l);
	}

	private boolean isMethodExp(String details) {
		Config cfg = Config.getInstance( expressionEditorModelClass == null ? ( expressionEditorModelClass = classForName("za.co.obranor.gui.editor.exp.ExpressionEditorModel")) : expressionEditorModelClass);
		// Example: details "foo" reads the boolean key "foo_isMethodExp" from the
		// ExpressionEditorModel config.
		return cfg.getBoolean(details + "_isMethodExp");
	}

	// -----------------------------------------------------------------------
	static Class actionListenerClass;

	/**
	 * Class objects are looked up on first use and cached in these fields.
	 */
	static Class expressionEditorModelClass;

	static Class classForName( String className ) {
		try {
			return Class.forName( className );
		} catch( ClassNotFoundException ex ) {
			// A missing class is rethrown as NoClassDefFoundError, so callers need not catch a
			// checked exception.
			throw new NoClassDefFoundError( ex.getMessage() );
		}
	}

}
