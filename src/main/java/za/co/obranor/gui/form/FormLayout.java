/*
 * Extends GridBagLayout so a form's grid can be saved to and restored from configuration and
 * rearranged at run time. The inherited comptable holds constraints under two kinds of key: a
 * Component, or a component name for entries that load or setConstraints(String, ...) stored
 * before that component was added. lookupConstraints moves a name entry onto the component bearing
 * that name the first time it is looked up. moveX and moveY shift a component and its linked
 * slave, inserting rows or columns where the target is occupied. consolidate then removes empty
 * rows and columns. getComponent, moveX, moveY and consolidate read the container set by
 * setContainer, so it must be set first.
 */
package za.co.obranor.gui.form;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.util.CfgUtils;

public class FormLayout extends GridBagLayout {

    /**
     * Configuration keyed on this class's Class object, which classForName resolves on first use
     * and caches in formLayoutClass. That field is declared further down without an initializer,
     * so the value assigned here during static initialization is kept.
     */
    static Config cfg = Config.getInstance(
            FormLayout.formLayoutClass == null ?
            (FormLayout.formLayoutClass = classForName("za.co.obranor.gui.form.FormLayout")) :
            FormLayout.formLayoutClass
    );
    protected static final Insets
            DEFAULT_INSETS = CfgUtils.getInsets(cfg, "defaultInsets");

    /**
     * Shared insets: default and config-loaded constraints point at this very object, so setInsets
     * and load move every such cell at once. It is a clone so those changes never alter
     * DEFAULT_INSETS.
     */
    protected Insets insets = (Insets) DEFAULT_INSETS.clone();
    protected Container container;
    protected HashMap slaveMap = new HashMap(31); // Component->Component

    public void setContainer(Container c) {
        container = c;
    }

    public Container getContainer() {
        return container;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        // When constraints is null, or a loaded entry waits under the component's name,
        // lookupConstraints binds the stored or default entry, so a layout loaded from config wins
        // over what the caller passed. The shared insets object is kept by reference so it keeps
        // following setInsets; any other insets object is cloned.
        if (constraints != null && (comp.getName() == null || !comptable.containsKey(comp.getName()))) {
            // A copy is stored, so a caller may change and reuse its object for the next add.
            GridBagConstraints g = (GridBagConstraints) constraints;
            Insets i = g.insets;
            setConstraints(comp, new GridBagConstraints(g.gridx, g.gridy, g.gridwidth, g.gridheight,
                    g.weightx, g.weighty, g.anchor, g.fill, i == null || i == insets ? i : (Insets) i.clone(),
                    g.ipadx, g.ipady));
        } else
            lookupConstraints(comp);
    }

    /**
     * The raw Hashtable cast lets a String key into the table; lookupConstraints later moves the
     * entry onto the component with that name.
     */
    public void setConstraints(String name, GridBagConstraints constraints) {
        ((Hashtable) comptable).put(name, constraints);
    }

    /**
     * Unlike the inherited version, this stores the given object itself. Dropping the name entry
     * stops a stale loaded entry from being bound again.
     */
    public void setConstraints(Component comp, GridBagConstraints constraints) {
        comptable.put(comp, constraints);
        if (comp.getName() != null) comptable.remove(comp.getName());
    }

    public GridBagConstraints getConstraints(Component comp) {
        return lookupConstraints(comp);
    }

    /**
     * Lookup order is by component, then by component name, then a new default cell. The result is
     * stored under the component and the name key is removed, so a name entry goes to at most one
     * component and later calls return the same object.
     */
    protected GridBagConstraints lookupConstraints(Component comp) {
        GridBagConstraints constraints = (GridBagConstraints) comptable.get(comp);
        if (constraints == null) {
            String key = comp.getName();
            constraints = key == null ? null : (GridBagConstraints) comptable.get(key);
            if (constraints == null) {
                constraints = createDefaultConstraints();
            }
            comptable.put(comp, constraints);
            if (key != null) comptable.remove(key);
        }
        return constraints;
    }

    /**
     * Places the cell in column 0 on the row after the largest gridy among all entries, name-keyed
     * ones included. With entries at rows 0 and 2 it goes to row 3; with an empty table maxY stays
     * 0, so it goes to row 1, which consolidate later shifts to 0.
     */
    public GridBagConstraints createDefaultConstraints() {
        GridBagConstraints ans = (GridBagConstraints) defaultConstraints.clone();
        ans.insets = insets;
        int maxY = 0;
        Iterator i = comptable.values().iterator();
        while (i.hasNext()) {
            GridBagConstraints c = (GridBagConstraints) i.next();
            if (c.gridy > maxY) {
                maxY = c.gridy;
            }
        }
        ans.gridx = 0;
        ans.gridy = maxY + 1;
        return ans;
    }

    /**
     * Replaces every stored entry with those under the layout sub-config: an optional insets
     * string, then num entries keyed 0 to num-1. Each entry is a name followed by fields in
     * setFromCfgString's order, stored by name. Components already added get the loaded or default
     * constraints on their next lookup.
     */
    public void load(Config cfg) {
        comptable.clear();
        cfg = cfg.getSubConfig("layout");
        String s = cfg.getString("insets");
        if (s != null) {
            CfgUtils.getInsets(new DelimListParser(s), insets);
        } else {
            setInsets(DEFAULT_INSETS);
        }
        int n = cfg.getInt("num");
        if (n == 0) return;
        DelimListParser p = new DelimListParser();
        for (int i = 0; i < n; i++) {
            p.setString(cfg.getString(Integer.toString(i)));
            try {
                String name = p.nextString();
                // A fresh object brings its own Insets, which setFromCfgString fills when the
                // entry carries four inset values.
                GridBagConstraints c = new GridBagConstraints();
                setFromCfgString(c, p);
                ((Hashtable) comptable).put(name, c);
            } catch (IllegalStateException x) {
                // malformed entry is skipped
                s = Integer.toString(i);
            }
        }
    }

    /**
     * Rewrites the layout sub-config from scratch in the format load reads. Keys are renumbered
     * from 0 over the entries that have a name, so unnamed components are not saved. For example,
     * three entries of which one is an unnamed component give keys 0 and 1 and num 2.
     */
    public void save(Config cfg) {
        cfg = cfg.getSubConfig("layout");
        cfg.clear();
        DelimList list = new DelimList();
        if (!insets.equals(DEFAULT_INSETS)) {
            CfgUtils.setInsets(list, insets);
            cfg.setString("insets", list.toString());
            list.reset();
        }
        int c = 0;
        Iterator i = comptable.keySet().iterator();
        while (i.hasNext()) {
            Object key = i.next();
            String name;
            if (key instanceof String) name = (String) key;
            else name = ((Component) key).getName();
            if (name == null) continue;
            list.reset();
            list.append(name);
            appendCfgString((GridBagConstraints) comptable.get(key), list);
            cfg.setString(Integer.toString(c++), list.toString());
        }
        cfg.setInt("num", c);
    }

    protected void debug(String name, Object cc) {
        GridBagConstraints c = (GridBagConstraints) cc;
    }

    /**
     * The four inset values are appended only when the cell has its own insets that differ from
     * the shared ones; setFromCfgString relies on this optional tail.
     */
    protected void appendCfgString(GridBagConstraints c, DelimList list) {
        list.append(c.gridx);
        list.append(c.gridy);
        list.append(c.gridwidth);
        list.append(c.gridheight);
        list.append(c.weightx);
        list.append(c.weighty);
        list.append(c.anchor);
        list.append(c.fill);
        list.append(c.ipadx);
        list.append(c.ipady);
        if (c.insets != insets && !c.insets.equals(insets)) {
            list.append(c.insets.top);
            list.append(c.insets.left);
            list.append(c.insets.bottom);
            list.append(c.insets.right);
        }
    }

    /**
     * Without trailing inset values, c is pointed at the shared insets so it follows later
     * setInsets and load calls.
     */
    protected void setFromCfgString(GridBagConstraints c, DelimListParser p) {
        c.gridx = p.nextInt();
        c.gridy = p.nextInt();
        c.gridwidth = p.nextInt();
        c.gridheight = p.nextInt();
        c.weightx = p.nextDouble();
        c.weighty = p.nextDouble();
        c.anchor = p.nextInt();
        c.fill = p.nextInt();
        c.ipadx = p.nextInt();
        c.ipady = p.nextInt();
        if (p.hasNext()) {
            c.insets.top = p.nextInt();
            c.insets.left = p.nextInt();
            c.insets.bottom = p.nextInt();
            c.insets.right = p.nextInt();
        } else {
            c.insets = insets;
        }
    }

    /**
     * Copies the values into the existing object because constraints hold references to it.
     */
    public void setInsets(Insets i) {
        insets.top = i.top;
        insets.left = i.left;
        insets.bottom = i.bottom;
        insets.right = i.right;
    }

    public Insets getInsets() {
        return insets;
    }

    public void link(Component master, Component slave) {
        if (slave == null)
            slaveMap.remove(master);
        else
            slaveMap.put(master, slave);
    }

    /**
     * Returns the highest-index child with that name, or null; a null name never matches.
     */
    public Component getComponent(String name) {
        synchronized (container.getTreeLock()) {
            for (int i = container.getComponentCount() - 1; i >= 0; i--) {
                Component c = container.getComponent(i);
                if (c.getName() != null && c.getName().equals(name)) {
                    return c;
                }
            }
        }
        return null;
    }

    public void moveY(Component comp, int delta) {
        synchronized (container.getTreeLock()) {
            moveYNoCons(comp, delta);
            consolidate();
        }
    }

    /**
     * Moves comp, and any slave, so comp starts delta rows away. If other components occupy the
     * target, rows are inserted. Moving up, they go in at the target, pushing the occupant down.
     * Moving down, y first advances by the pair's height. Example: comp at row 2, occupant at 3,
     * delta 1: y becomes 4, a row is inserted at 4, comp takes it, and consolidate closes the
     * emptied row 2, leaving the occupant at 2 and comp at 3.
     */
    protected void moveYNoCons(Component comp, int delta) {
        GridBagConstraints gbc = lookupConstraints(comp);
        // A linked slave, such as a field's caption label, keeps its row offset from its master.
        Component slave = (Component) slaveMap.get(comp);
        if (slave != null && slave.getParent() != container) {
            slave = null;
        }
        int offset = slave == null ? 0 : lookupConstraints(slave).gridy - gbc.gridy;
        Component[] comps = container.getComponents();
        ArrayList a = new ArrayList();
        int x = gbc.gridx;
        int y = gbc.gridy + delta;

        findComponentsIn(comps, x, y, gbc.gridwidth, gbc.gridheight, a);
        int lead = 0, rows = 1;
        if (slave != null) {
            // The slave's new cell counts too, but not the cells of the pair itself.
            GridBagConstraints s = lookupConstraints(slave);
            findComponentsIn(comps, s.gridx, y + offset, s.gridwidth, s.gridheight, a);
            a.removeAll(Arrays.asList(new Component[] { comp, slave }));
            // lead is the number of rows the slave starts above comp; rows is the height of the
            // block covering both. Example: a one-row slave one row above a one-row comp gives
            // offset -1, lead 1, rows 2.
            lead = Math.max(0, -offset);
            rows = Math.max(gbc.gridheight, offset + s.gridheight) + lead;
        }
        if (!a.isEmpty()) {
            if (delta > 0) {
                y += rows;
            }
            for (int i = 0; i < rows; i++) {
                // insertRow also shifts comp and the slave, which is harmless because both gridy
                // values are overwritten just after.
                insertRow(comps, y - lead);
            }
        }
        gbc.gridy = y;
        if (slave != null) {
            lookupConstraints(slave).gridy = y + offset;
        }
    }

    /**
     * Column counterpart of moveY with the same insertion rules, run wholly under the tree lock
     * and ending with consolidate.
     */
    public void moveX(Component comp, int delta) {
        synchronized (container.getTreeLock()) {
            Component[] comps = container.getComponents();
            GridBagConstraints gbc = lookupConstraints(comp);
            Component slave = (Component) slaveMap.get(comp);
            if (slave != null && slave.getParent() != container) {
                slave = null;
            }
            int offset = slave == null ? 0 : lookupConstraints(slave).gridx - gbc.gridx;
            ArrayList a = new ArrayList();
            int x = gbc.gridx + delta;
            int y = gbc.gridy;
            findComponentsIn(comps, x, y, gbc.gridwidth, gbc.gridheight, a);
            // With a slave the pair moves as one block of cols columns, lead of them left of the
            // master; the slave's new cell counts too, but not the cells of the pair itself.
            int lead = 0, cols = 1;
            if (slave != null) {
                GridBagConstraints s = lookupConstraints(slave);
                findComponentsIn(comps, x + offset, s.gridy, s.gridwidth, s.gridheight, a);
                a.removeAll(Arrays.asList(new Component[] { comp, slave }));
                lead = Math.max(0, -offset);
                cols = Math.max(gbc.gridwidth, offset + s.gridwidth) + lead;
            }
            if (!a.isEmpty()) {
                if (delta > 0) {
                    x += cols;
                }
                for (int i = 0; i < cols; i++) {
                    insertCol(comps, x - lead);
                }
            }
            gbc.gridx = x;
            if (slave != null) {
                lookupConstraints(slave).gridx = x + offset;
            }
            consolidate();
        }
    }

    /**
     * Cells at or below y move down one; cells that start above y but reach into it grow one row
     * taller so they still span the gap.
     */
    protected void insertRow(Component[] comps, int y) {
        GridBagConstraints gbc;
        for (int i = comps.length - 1; i >= 0; i--) {
            gbc = lookupConstraints(comps[i]);
            if (gbc.gridy >= y) {
                gbc.gridy++;
            } else {
                if (gbc.gridy + gbc.gridheight > y) {
                    gbc.gridheight++;
                }
            }
        }
    }

    protected void insertCol(Component[] comps, int x) {
        GridBagConstraints gbc;
        for (int i = comps.length - 1; i >= 0; i--) {
            gbc = lookupConstraints(comps[i]);
            if (gbc.gridx >= x) {
                gbc.gridx++;
            } else if (gbc.gridx + gbc.gridwidth > x) {
                gbc.gridwidth++;
            }
        }
    }

    /**
     * Collects components whose cells overlap the half-open area x to x+w, y to y+h; touching
     * edges do not count.
     */
    protected void findComponentsIn(Component[] comps, int x, int y,
                                    int w, int h, ArrayList a) {
        for (int i = comps.length - 1; i >= 0; i--) {
            GridBagConstraints gbc = lookupConstraints(comps[i]);
            if (gbc.gridx + gbc.gridwidth > x
                    && gbc.gridy + gbc.gridheight > y
                    && gbc.gridx < x + w
                    && gbc.gridy < y + h) {
                a.add(comps[i]);
            }
        }
    }

    /**
     * Shifts all cells so the smallest gridx and gridy become 0, then removes each row and column
     * in which no cell starts. Later cells move back and spanning cells shrink. Example: cells
     * starting at rows 3 and 6 become rows 0 and 3, then rows 1 and 2 go, leaving 0 and 1.
     * Name-keyed entries without a component are untouched.
     */
    public void consolidate() {
        synchronized (container.getTreeLock()) {
            Component[] comps = container.getComponents();
            int n = comps.length, i, j;
            if (n == 0) {
                return;
            }
            GridBagConstraints[] gbc = new GridBagConstraints[n];
            GridBagConstraints c;
            int minY = Integer.MAX_VALUE;
            int minX = Integer.MAX_VALUE;
            int maxY = Integer.MIN_VALUE;
            int maxX = Integer.MIN_VALUE;

            for (i = 0; i < n; i++) {
                gbc[i] = c = lookupConstraints(comps[i]);
                if (c.gridx > maxX) {
                    maxX = c.gridx;
                }
                if (c.gridx < minX) {
                    minX = c.gridx;
                }
                if (c.gridy > maxY) {
                    maxY = c.gridy;
                }
                if (c.gridy < minY) {
                    minY = c.gridy;
                }
            }
            int newX[] = new int[n];
            int newY[] = new int[n];
            if (minX == 0 && minY == 0) {
                for (i = 0; i < n; i++) {
                    newX[i] = gbc[i].gridx;
                    newY[i] = gbc[i].gridy;
                }
            } else {
                for (i = 0; i < n; i++) {
                    newX[i] = gbc[i].gridx - minX;
                    newY[i] = gbc[i].gridy - minY;
                }
                maxX -= minX;
                maxY -= minY;
            }
            boolean[] usedRow = new boolean[maxY + 1];
            boolean[] usedCol = new boolean[maxX + 1];
            for (i = 0; i < n; i++) {
                usedRow[newY[i]] = true;
                usedCol[newX[i]] = true;
            }
            // Scanning upward keeps the indices of rows not yet checked valid, since removing row
            // i changes only rows after it. Row maxY always holds a start cell.
            for (i = maxY - 1; i >= 0; i--) {
                if (!usedRow[i]) {
                    for (j = 0; j < n; j++) {
                        if (newY[j] > i) {
                            newY[j]--;
                        } else if (newY[j] + gbc[j].gridheight > i) {
                            gbc[j].gridheight--;
                        }
                    }
                }
            }
            for (i = maxX - 1; i >= 0; i--) {
                if (!usedCol[i]) {
                    for (j = 0; j < n; j++) {
                        if (newX[j] > i) {
                            newX[j]--;
                        } else if (newX[j] + gbc[j].gridwidth > i) {
                            gbc[j].gridwidth--;
                        }
                    }
                }
            }
            // Positions are written back only now, while spans were shrunk in place above.
            for (i = 0; i < n; i++) {
                gbc[i].gridx = newX[i];
                gbc[i].gridy = newY[i];
            }
        }
    }
    static Class formLayoutClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
