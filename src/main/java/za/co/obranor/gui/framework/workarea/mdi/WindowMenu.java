/*
 * Drop-down "Window" menu for an MDIDesktop whose items exist only while it is open. When the menu
 * is selected, it adds the close, close-all, cascade, tile and pack items, sets their enabled
 * states from the desktop, and then adds one entry per internal frame in the order
 * desktop.sortFrames leaves them. When the menu is deselected, it removes everything. Each
 * MethodAction is built from the name of a method on this menu, and the methods of those names,
 * taking (ActionEvent, Object), act on the desktop or on its selected frame. Choosing a frame
 * entry brings that frame to the front and tries to select it.
 */
package za.co.obranor.gui.framework.workarea.mdi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import za.co.obranor.gui.Icons;
import za.co.obranor.gui.MethodAction;

/**
 * This class is responsible for maintaining a set of menus that reflect
 * the current set of internal frames on a desktop. The frame entries are
 * rebuilt each time the menu is opened. Menu items are added to
 * manipulate the current window.
 */
public class WindowMenu extends JMenu
{
    /**
     * Source of the frame list, the selected frame and the cascade and tile layouts, read at the
     * moment each action runs.
     */
    private MDIDesktop desktop;
    private MethodAction cascadeAction = new MethodAction("cascadeAction", this);
    private MethodAction tileAction = new MethodAction("tileAction", this);
    private MethodAction packAction = new MethodAction("packAction", this);
    private MethodAction closeAction = new MethodAction("closeAction", this);
    private MethodAction closeAllAction = new MethodAction("closeAllAction", this);
    /**
     * Built once in the constructor and added again on every opening, so the same items and
     * actions serve every opening.
     */
    private JMenuItem cascade;
    private JMenuItem tile;
    private JMenuItem pack;
    private JMenuItem close;
    private JMenuItem closeAll;

    public WindowMenu(MDIDesktop desktop)
    {
        this.desktop = desktop;
        setText("Window");
        setName("WindowMenu");
        setMnemonic('W');
        cascadeAction.setText("Cascade");
        cascadeAction.setIcon(Icons.EMPTY16);
        cascadeAction.setToolTipText("Cascade desktop windows");
        tileAction.setText("Tile");
        tileAction.setIcon(Icons.EMPTY16);
        tileAction.setToolTipText("Tile desktop windows");
        packAction.setText("Pack");
        packAction.setIcon(Icons.EMPTY16);
        packAction.setToolTipText("Shrink selected window to minimum size");
        closeAction.setText("Close");
        closeAction.setIcon(Icons.DELETE);
        closeAction.setToolTipText("Close the selected window.");
        closeAllAction.setText("Close All");
        closeAllAction.setIcon(Icons.DELETE);
        closeAllAction.setToolTipText("Close all open windows");

        cascade = new JMenuItem(cascadeAction);
        tile = new JMenuItem(tileAction);
        pack = new JMenuItem(packAction);
        close = new JMenuItem(closeAction);
        closeAll = new JMenuItem(closeAllAction);
        // Rebuilding on select and clearing on deselect work as a pair: without removeAll, each
        // opening would append a second copy of every item.
        addMenuListener(new MenuListener() {
            public void menuCanceled(MenuEvent e) {}
            public void menuDeselected(MenuEvent e)
            {
                removeAll();
            }
            public void menuSelected(MenuEvent e)
            {
                buildChildMenus();
            }
        });
    }

    public MethodAction getCascadeAction()
    {
        return cascadeAction;
    }

    public MethodAction getTileAction()
    {
        return tileAction;
    }

    public JMenuItem getPack()
    {
        return pack;
    }

    public JMenuItem getClose()
    {
        return close;
    }

    public JMenuItem getCloseAll()
    {
        return closeAll;
    }

    public void cascadeAction(ActionEvent ev, Object param)
    {
        desktop.cascadeFrames();
    }

    public void tileAction(ActionEvent ev, Object param)
    {
        desktop.tileFrames();
    }

    public void packAction(ActionEvent ev, Object param)
    {
        JInternalFrame f = desktop.getSelectedFrame();
        // Does nothing when no frame is selected.
        if(f == null) return;
        f.pack();
    }

    public void closeAction(ActionEvent ev, Object param)
    {
        JInternalFrame f = desktop.getSelectedFrame();
        if(f == null) return;
        // Only closable frames are asked to close, as by their close box; a logic that refuses
        // keeps its frame open.
        if(f.isClosable()) f.doDefaultCloseAction();
    }

    public void closeAllAction(ActionEvent ev, Object param)
    {
        JInternalFrame[] frames = desktop.getAllFrames();
        // Walks a snapshot array from last to first. Frames that are not closable, or whose logic
        // refuses to close, stay open.
        for (int i = frames.length -1; i >= 0; i--)
        {
            JInternalFrame jInternalFrame = frames[i];
            if(jInternalFrame.isClosable()) jInternalFrame.doDefaultCloseAction();
        }
    }

    /**
     * Cascade, tile and close-all need at least one frame, and pack also needs a selected frame.
     * Close needs a selected frame that is closable, and the && order keeps isClosable from being
     * called on a null selection. The menu runs this on each opening, so the states match the
     * frames at that moment.
     */
    public void enableActions()
    {
        boolean have = desktop.getAllFramesCount() > 0;
        boolean haveAny = desktop.getAllFramesCount() > 0;
        JInternalFrame selectedFrame = desktop.getSelectedFrame();
        boolean haveSelected = (have && selectedFrame != null);
        boolean haveAnySelected = (haveAny && selectedFrame != null);
        cascadeAction.setEnabled(have);
        tileAction.setEnabled(have);
        closeAllAction.setEnabled(haveAny);
        packAction.setEnabled(haveSelected);
        closeAction.setEnabled(haveAnySelected && selectedFrame.isClosable());
    }

    private void buildChildMenus()
    {
        JInternalFrame[] array = desktop.getAllFrames();
        // Sorts the array in place, so frame entries follow the desktop's ordering rather than the
        // order getAllFrames returned.
        desktop.sortFrames(array);
        add(closeAll);
        add(close);
        addSeparator();
        add(cascade);
        add(tile);
        add(pack);
        // The second separator appears only when frame entries follow it.
        if (array.length > 0) addSeparator();
        enableActions(); // Inspect properties of frames.
        for (int i = 0; i < array.length; i++)
        {
            JInternalFrame frame = array[i];
            ChildMenuItem menu = new ChildMenuItem(this, frame);
            menu.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // Reads the frame back from the clicked item, so the listener does not depend
                    // on the loop variable.
                    JInternalFrame frame = ((ChildMenuItem)ae.getSource()).getFrame();
                    frame.moveToFront();

                    // A vetoed selection is ignored, so the frame stays in front but may remain
                    // unselected.
                    try
                    {
                        frame.setSelected(true);
                    }
                    catch (PropertyVetoException e)
                    {	}
                }
            });
            // The first ten entries get a digit prefix and a matching mnemonic. Index 0 gives '1',
            // index 8 gives '9' and index 9 gives '0', so the third frame reads "3. " plus its
            // title. From the eleventh entry on, only the title is shown.
            if (i < 10)
            {
                char c = (i == 9)? '0':(char)('1' + i);
                menu.setText(c + ". " + frame.getTitle());
                menu.setMnemonic(c);
            }
            else
            {
                menu.setText(frame.getTitle());
            }
            Icon icon = frame.getFrameIcon();
            // Frames without an icon get the blank 16-pixel icon, so every entry carries one.
            if(icon == null) icon = Icons.EMPTY16;
            menu.setIcon(icon);
            add(menu);
        }
    }

    /**
     * Menu entry that remembers the internal frame it stands for, so the click listener can find
     * that frame from the event source.
     */
    static class ChildMenuItem extends JMenuItem
    {
        private JInternalFrame frame;
        private final WindowMenu windowMenu;

        public ChildMenuItem(WindowMenu windowMenu, JInternalFrame frame)
        {
            this.windowMenu = windowMenu;
            this.frame = frame;
        }

        public JInternalFrame getFrame()
        {
            return frame;
        }
    }
}
