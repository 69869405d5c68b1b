/*
 * Offers, as choices for a cell, the public void methods declared by the edited column's base
 * class that take one JComponent-typed argument, plus a leading "None" entry with an empty key.
 * The no-argument constructor builds a two-column key/value model with the key hidden. On the
 * first startEditing the base class is taken from the site's model, the method list is built into
 * that model once, and editing then goes on in ChoiceValueEditor.
 */
package za.co.obranor.gui.editor;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableModel;

import za.co.obranor.gui.coledit.ColumnTableModel;
import za.co.obranor.gui.editor.exp.BaseClassProvider;
import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.model.ObservableList;
import za.co.obranor.gui.model.RotateModel;
import za.co.obranor.gui.util.KeyValue;

public class ComponentValueEditor 
				extends ChoiceValueEditor 
				implements AlternateValueEditor, PopupMenuListener, ActionListener {


	/** Should cache the methods available on each object. 
	* 	Not sure what time this might mean for large lists! */
	private boolean cache = true ;



	/**
	 * With a supplied model, the first edit still casts getModel() to ExpTableModel to store the
	 * method list.
	 */
	public ComponentValueEditor (TableModel model) {
		super (model) ;
		}

	public ComponentValueEditor () {

		/*---------------------------------------------------------[ ADD COLUMNS ]---*/
		ExpTableModel model = new ExpTableModel() ;
		model.addColumn(new ExpColumn("key", "key", "", 0, 0), 0);
		model.addColumn(new ExpColumn("value", "value", "", 1, 1), 1);
		// Hide the key for the selections
		model.setColumnVisible(0, false);
		// Set the ExpColumnModel
		model.getColumnModel().setBaseClass((keyValueClass == null ?
								(keyValueClass = classForName("za.co.obranor.gui.util.KeyValue")) : keyValueClass));
		// Add the model ...
		setModel(model);
		setColumnName("key");
		setAutoCaption(false);
		}



	/**
	* Loads the methods of the edited base class once, then starts editing.
	*/
	public void startEditing  (ValueEditSite s, 
							int x, 
							int y, 
							int width, 
							int height, 
							InputEvent e)
								throws Exception  {


		// The flag is cleared after one load, so later edits reuse the first list even if the
		// site's base class differs.
		if (cache) {
			Class type = null ;

			// Three model shapes are tried in turn; only when every cast fails are the three
			// traces printed and editing refused.
			try {
				type = ((ExpColumnModel) ((ColumnTableModel) s.getEditModel()).getColumnModel()).getBaseClass () ;
				}
			catch (ClassCastException c) {
				try {
					type = (( ExpTableModel) s.getEditModel()).getColumnModel().getBaseClass() ;
					}
				catch (ClassCastException e3) {
					try {
						type = (( BaseClassProvider) (( ExpTableModel) (( RotateModel) s.getEditModel()).getColumnModel()).get (0)).getBaseClass() ;
						}
					catch (ClassCastException e2) {
						c.printStackTrace() ;
						e3.printStackTrace() ;
						e2.printStackTrace() ;
						throw new Exception ("Can not find base Class") ;
						}
					}
				}

			loadAvailableMethods (type) ;
			cache = false ;
			}


		super.startEditing (s, x, y, width, height, e) ;

		}


	private void loadAvailableMethods (Class baseObject) {
		List classMethods = new ObservableList() ;
		classMethods.add (new KeyValue ("", "None")) ;


		// With a null base class the method returns before setList, so the model's list is left as
		// it was.
		if (baseObject == null)
			return ;

		Method[] methods = baseObject.getDeclaredMethods () ;
		StringBuffer sb = new StringBuffer ("") ;
		int i = methods.length ;
		// Walks the array from its end, and sees only methods the class declares itself, not
		// inherited ones.
		while (--i >= 0) {
			Method method = methods[i] ;

			if (method.getReturnType () == void.class) {
				if (Modifier.isPublic (method.getModifiers ())) {
					Class[] parameterTypes = method.getParameterTypes () ;
					if (parameterTypes.length == 1) {
						if ((jComponentClass == null ? (jComponentClass = classForName("javax.swing.JComponent")) : jComponentClass).isAssignableFrom (parameterTypes[0])) {
							// The buffer first holds the name, used as key, then gets the
							// parameter appended for the shown text; for
							// setPanel(javax.swing.JPanel) the key is "setPanel" and the value
							// "setPanel(javax.swing.JPanel)". Clearing it after each add keeps
							// entries apart.
							classMethods.add (new KeyValue (sb.append(method.getName()).toString(),
					   									sb.append("(").append (parameterTypes[0].getName()).append (")").toString())) ;
		            	    sb.delete (0, sb.length ()) ;
			                }
            	        }
					}
				}
			}

		// Get Model ...
		((ExpTableModel) getModel ()).setList (classMethods) ;
		}


	/**
	 * @see za.co.obranor.gui.editor.AlternateValueEditor#getName()
	 */
	public String getName ()
	{
		return "Component Editor" ;
	}



	/**
	 * @see za.co.obranor.gui.editor.AlternateValueEditor#getReturnType()
	 */
	public String getReturnType ()
	{
		// Yields the single string "ScreenComponent,String".
		return "" +
			"ScreenComponent," +
			"String" +
			"" ; // Return the classes returned by the methods
	}
static Class jComponentClass;
static Class keyValueClass;


	/**
	 * Turns the checked ClassNotFoundException into an error so the lazy lookups into
	 * jComponentClass and keyValueClass need no throws clause.
	 */
	static Class classForName(String className) {
  		try {
   			return Class.forName(className);
  		} 
		catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
			}
	}


}
