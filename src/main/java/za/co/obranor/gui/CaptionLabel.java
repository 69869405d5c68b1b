/*
 * A label that shows the caption of one named column from a column model and listens to that model
 * so the text follows caption changes. Swapping the model moves the listener registration, and
 * setting the column name also gives the label a default component name.
 */
package za.co.obranor.gui;

import javax.swing.JLabel;
import javax.swing.JToolTip;

import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.model.ColumnModelListener;
import za.co.obranor.gui.tooltip.ToolTipUtils;

public class CaptionLabel
    extends JLabel
    implements ColumnModelListener
{
    protected ColumnModel columnModel;
    protected String columnName;

    public void setColumnModel(ColumnModel cm)
    {
        if (columnModel != null)
        {
            columnModel.removeColumnModelListener(this);
        }
        this.columnModel = cm;
        if (columnModel != null)
        {
            columnModel.addColumnModelListener(this);
        }
        updateText();
    }

    public ColumnModel getColumnModel()
    {
        return columnModel;
    }

    public void setColumnName(String newColumnName)
    {
        // A name of the form column name plus "-label" was generated here, so it is cleared to
        // make room for the new one, while a name set by hand is kept; for example, "price-label"
        // becomes "qty-label" when the column changes from price to qty.
        String cn = getName();
        if (cn != null && cn.equals(columnName + "-label"))
        {
            setName(null);
        }
        this.columnName = newColumnName;
        if (getName() == null)
        {
            setName(columnName + "-label");
        }
        updateText();
    }

    public String getColumnName()
    {
        return columnName;
    }

    protected void updateText()
    {
        if (columnModel != null && columnName != null)
        {
            int i = columnModel.getColumnIndex(columnName);
            String s;
            if (i < 0)
            { // unknown column
              // A column name the model does not know is shown in angle brackets, so "qty" appears
              // as "<qty>".
              s = "<" + columnName + ">";
            }
            else
            {
              s = columnModel.getColumn(i).getColumnCaption();
            }
            setText(s);
        }

    }

    public void columnModelChanged(int col)
    {
        // A negative index means the whole model changed; otherwise only a change to this label's
        // own column refreshes the text.
        if (col < 0 || columnName != null && col == columnModel.getColumnIndex(columnName))
        {
            updateText();
        }
    }

    public JToolTip createToolTip()
    {
        return ToolTipUtils.createToolTip(this, getToolTipText());
    }

}
