/*
 * Keeps an ordered, growable array of columns split into a visible prefix and a hidden tail, and
 * notifies registered listeners after each structural change. Indexes below visCount are visible
 * and the rest are hidden, so showing, hiding, adding and removing all work by moving columns
 * across that boundary and shifting visCount. Compound changes move columns through
 * moveColumnNoEvent and then fire a single fireColumnModelChanged(-1); setDoNotFireEvents can
 * silence this and later replay it as one catch-up event. Widths, editors, painters and properties
 * are passed straight to the BasicColumn at the given index, and the expression column model and
 * the column model editor are created on first request.
 */
package za.co.obranor.gui.model;

import javax.swing.event.EventListenerList;

import za.co.obranor.config.Config;
import za.co.obranor.gui.coledit.ColumnModelEditor;
import za.co.obranor.gui.coledit.SimpleColumnModelEditor;
import za.co.obranor.gui.editor.ValueEditor;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.util.WrappedException;

public class BasicColumnModel implements ColumnModel {
    /**
     * Configuration for this class, looked up through the cached class literal so later lookups
     * reuse the same Class object.
     */
    static Config             cfg = Config
                                       .getInstance(BasicColumnModel.basicColumnModelClass == null ? (BasicColumnModel.basicColumnModelClass = classForName("za.co.obranor.gui.model.BasicColumnModel"))
                                                                                 : BasicColumnModel.basicColumnModelClass);
    /**
     * Invariant kept by every mutator: 0 <= visCount <= count <= tab.length, and only slots below
     * count belong to the model.
     */
    protected int             count;                             // total column count
    protected BasicColumn[]   tab;                               // columns
    protected int             visCount;                          // columns < visCount are visible
    /**
     * Holds ColumnModelListener registrations keyed by that class, which is what
     * fireColumnModelChanged matches on.
     */
    protected EventListenerList listenerList = new EventListenerList();
    protected ExpColumnModel  expColumnModel;
    protected ColumnModelEditor columnModelEditor;
    /**
     * While true, fireColumnModelChanged returns at once; setDoNotFireEvents sends one event when
     * firing is switched back on.
     */
    private boolean           doNotFireEvents;

    /**
     * Starts with room for 8 columns; addColumn grows the array by 10 whenever it is full.
     */
    public BasicColumnModel() {
        this(8);
    }

    public BasicColumnModel(int initialCapacity) {
        tab = new BasicColumn[initialCapacity];
    }

    /**
     * Names are built from the current total count, so on a model with 4 columns this gives
     * col4/Col4; the column is not added until addColumn is called, so two calls in a row return
     * the same name.
     */
    public Column createColumn() {
        return new BasicColumn("col" + count, "Col" + count, 10, COL_RESIZABLE);
    }

    /**
     * Returns the index the column actually took. An index outside 0..count-1 puts it just after
     * the visible block and makes it visible: with count 5 and visCount 3, index -1 becomes 3,
     * visCount becomes 4, old columns 3 and 4 move to 4 and 5, and count becomes 6.
     */
    public int addColumn(Column newCol, int index) {
        BasicColumn c = (BasicColumn)newCol;
        // Taken before the out-of-range branch bumps visCount, so the insert branch does not count
        // the new column as visible a second time.
        int oldVisCount = visCount;
        // check on capacity
        if (count == tab.length) {
            // increase by 10
            BasicColumn[] n = new BasicColumn[count + 10];
            System.arraycopy(tab, 0, n, 0, tab.length);
            tab = n;
        }
        // if index out of range place it after the visible columns
        if (index < 0 || index >= count) {
            index = visCount++;
        }
        // appended
        if (index >= count) {
            // Reached only when visCount equals count, because any index >= count has already been
            // replaced by visCount above.
            index = count++;
        }
        // insert otherwise
        else {
            // An in-range index shifts the tail right by one; inside the visible block the new
            // column is visible too, so no visible column is pushed out.
            System.arraycopy(tab, index, tab, index + 1, count - index);
            count++;
            // An in-range index equal to oldVisCount starts the hidden tail, so that column stays
            // hidden.
            if (index < oldVisCount)
                visCount++;
        }
        tab[index] = c;
        // The back-link is set before the event so listeners reached by it see a column that
        // already knows its model.
        c.setColumnModel(this);
        // -1 marks a change to the column set as a whole rather than to one column.
        fireColumnModelChanged(-1);
        return index;
    }

    /**
     * Out-of-range indexes throw IllegalArgumentException; otherwise the tail shifts left one slot
     * and, if the removed column was visible, visCount shrinks. For example, count 5 and visCount
     * 3 with column 1 removed gives count 4 and visCount 2.
     */
    public boolean removeColumn(int col) {
        if (col >= 0 && col < count) {
            // remove 
            if (col <= count - 1)
                System.arraycopy(tab, col + 1, tab, col, count - col - 1);
            // remove at once
            else
                tab[col] = null;
            count--;
            // did we remove a visible column?
            if (col < visCount) {
                visCount--;
            }
        }
        else
            throw new IllegalArgumentException("col " + col);
        fireColumnModelChanged(-1);
        return true;
    }

    /**
     * Only the visible prefix is reported, so views built on this count never reach hidden
     * columns; getTotalColumnCount includes them.
     */
    public int getColumnCount() {
        return visCount;
    }

    public int getTotalColumnCount() {
        return count;
    }

    /**
     * The array keeps its capacity; only the column references are cleared.
     */
    public void clear() {
        for (int i = count - 1; i >= 0; i--)
            tab[i] = null;
        visCount = 0;
        count = 0;
        fireColumnModelChanged(-1);
    }

    public int getColumnWidth(int col) {
        return tab[col].getColumnWidth();
    }

    public void setColumnWidth(int col, int width) {
        tab[col].setColumnWidth(width);
    }

    /**
     * Linear scan over all columns, hidden ones included; the first name match wins.
     */
    public int getColumnIndex(String name) {
        for (int i = 0; i < count; i++)
            if (tab[i].getColumnName().equals(name))
                return i;
        return -1;
    }

    /**
     * An IllegalArgumentException from the move propagates before any event is fired.
     */
    public void moveColumn(int col, int newIndex) {
        // we do this even if the column is hidden 
        // its index will be adjusted
        moveColumnNoEvent(col, newIndex);
        fireColumnModelChanged(-1);
    }

    /**
     * Does column move without firing the event. This allows several moves to be
     * made and a single fireColumnModelChanged(-1) to be fired at the end.
     */
    protected void moveColumnNoEvent(int col, int newIndex) {
        if (col >= 0 && col < count) {
            if (newIndex >= 0 && newIndex < count) {
                if (col == newIndex)
                    return;
                // Pull the column out, close its gap by shifting left, then open a slot at
                // newIndex by shifting right. With [A,B,C,D] and a move of 0 to 2: the left shift
                // gives [B,C,D,D], the right shift gives [B,C,D,D], and storing A gives [B,C,A,D].
                BasicColumn c = tab[col];
                if (col < count - 1)
                    System.arraycopy(tab, col + 1, tab, col, count - col - 1);
                if (newIndex >= 0 && newIndex < count)
                    System.arraycopy(tab, newIndex, tab, newIndex + 1, count - newIndex - 1);
                else
                    newIndex = count;
                tab[newIndex] = c;
                // orginally between visibles  - new is after visibles
                if (col < visCount && newIndex >= visCount)
                    visCount--;
                // orginally invisible - new is within visibles
                else if (col >= visCount && newIndex < visCount)
                    visCount++;
                // stays within visibles                          
            }
            else
                throw new IllegalArgumentException("newIndex " + newIndex);
        }
        else
            throw new IllegalArgumentException("col " + col);
    }

    /**
     * Showing moves the column to the first hidden slot and then widens the block; hiding moves it
     * to the last visible slot and then narrows it, so the other columns keep their relative
     * order. An event fires only when visibility actually changes.
     */
    public void setColumnVisible(int col, boolean on) {
        if (on) {
            // on allready
            if (col < visCount)
                return;
            // move it to first invisible
            if (col > visCount) {
                // move without event; a single event is fired below
                moveColumnNoEvent(col, visCount);
            }
            // The move above leaves visCount alone, because its target is visCount itself and
            // therefore not inside the visible block.
            visCount++;
            fireColumnModelChanged(-1);
        }
        else {
            // off already
            if (col >= visCount)
                return;
            // move it to last visible
            if (col < visCount) {
                moveColumnNoEvent(col, visCount - 1);
            }
            visCount--;
            fireColumnModelChanged(-1);
        }
    }

    /**
     * The same flags are returned for every index; col is not inspected.
     */
    public int getColumnFlags(int col) {
        return COL_RESIZABLE | COL_MOVEABLE | MODEL_ADD | MODEL_REMOVE | MODEL_HIDE;
    }

    public Column getColumn(int col) {
        return tab[col];
    }

    /**
     * col is ignored: one lazily created ExpColumnModel serves all columns until setExpColumnModel
     * replaces it.
     */
    public ExpColumnModel getExpColumnModel(int col) {
        if (expColumnModel == null) {
            expColumnModel = createExpColumnModel();
        }
        return expColumnModel;
    }

    /**
     * Created once and then reused on every later call.
     */
    public ColumnModelEditor getColumnModelEditor() {
        if (columnModelEditor == null) {
            columnModelEditor = new SimpleColumnModelEditor();
        }
        return columnModelEditor;
    }

    /**
     * Override this to return some other ColumnModel which can be used as
     * a wrapper of the original model.
     */
    public ColumnModel getWrappedColumnModel() {
        return null;
    }

    public void setExpColumnModel(ExpColumnModel expColumnModel) {
        this.expColumnModel = expColumnModel;
    }

    /**
     * Uses the configuration of the runtime class, so a subclass gets its own settings rather than
     * those in cfg. Any exception is rethrown inside a WrappedException.
     */
    protected ExpColumnModel createExpColumnModel() {
        try {
            ExpColumnModel list = new ExpColumnModel("expcols");
            list.setConfig(Config.getInstance(getClass()));
            return list;
        }
        catch (Exception x) {
            throw new WrappedException(x);
        }
    }

    public void addColumnModelListener(ColumnModelListener l) {
        listenerList.add(columnModelListenerClass == null ? (columnModelListenerClass = classForName("za.co.obranor.gui.model.ColumnModelListener"))
                                                         : columnModelListenerClass, l);
    }

    public void removeColumnModelListener(ColumnModelListener l) {
        listenerList.remove(columnModelListenerClass == null ? (columnModelListenerClass = classForName("za.co.obranor.gui.model.ColumnModelListener"))
                                                            : columnModelListenerClass, l);
    }

    public void fireColumnModelChanged(int col) {
        if (doNotFireEvents)
            return;
        Object[] listeners = listenerList.getListenerList();
        // EventListenerList stores class/listener pairs in a flat array; walking it from the end
        // notifies the most recently added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (columnModelListenerClass == null ? (columnModelListenerClass = classForName("za.co.obranor.gui.model.ColumnModelListener"))
                                                                 : columnModelListenerClass))
                ((ColumnModelListener)listeners[i + 1]).columnModelChanged(col);
        }
    }

    public boolean isDoNotFireEvents() {
        return doNotFireEvents;
    }

    public void setDoNotFireEvents(boolean doNotFireEvents) {
        // Only an actual switch has an effect. Turning firing back on sends one -1 event so
        // listeners resync after the changes made while it was silenced.
        if (this.doNotFireEvents != doNotFireEvents) {
            this.doNotFireEvents = doNotFireEvents;
            if (!doNotFireEvents)
                fireColumnModelChanged(-1);
        }
    }

    public void setEditor(int col, ValueEditor v) {
        tab[col].setEditor(v);
    }

    public void setEditor(String col, ValueEditor v) {
        // An unknown name makes getColumnIndex return -1, which then raises an
        // ArrayIndexOutOfBoundsException.
        tab[getColumnIndex(col)].setEditor(v);
    }

    public void setPainter(int col, CellPainter p) {
        tab[col].setPainter(p);
    }

    public void setPainter(String col, CellPainter p) {
        tab[getColumnIndex(col)].setPainter(p);
    }

    public void removeColumnProperty(int col, String key) {
        tab[col].removeColumnProperty(key);
    }

    public void addColumnProperty(int col, String key, Object value) {
        tab[col].addColumnProperty(key, value);
    }

    public Object getColumnProperty(int col, String key) {
        return tab[col].getColumnProperty(key);
    }
// Cached class literals
static Class basicColumnModelClass;
/**
 * Filled by classForName on first use and reused afterwards.
 */
static Class columnModelListenerClass;

// Supporting methods

static Class classForName( String className ) {
    try {
        // A missing class becomes a NoClassDefFoundError, which is unchecked, so the static field
        // initialiser above needs no try block.
        return Class.forName( className );
    } catch( ClassNotFoundException ex ) {
        throw new NoClassDefFoundError( ex.getMessage() );
    }
}
}
