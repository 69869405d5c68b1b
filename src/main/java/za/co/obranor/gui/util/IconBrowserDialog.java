/*
 * Builds a dialog that shows every icon path reported by IconLocator as a tree, and shows the
 * chosen icon's image, height and width beside the tree. The constructor creates a root node and
 * one child per icon path. It then calls addNode for each icon name, which splits the name on '/'
 * into folder nodes and a final leaf. Selecting a leaf loads the icon through Icons, fills the
 * detail labels and passes the icon to the IconBrowser; selecting any other node clears the
 * labels. None clears both the labels and the browser's icon, while OK and Cancel hide the dialog
 * and also run the caller's listeners.
 */
package za.co.obranor.gui.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import za.co.obranor.gui.IconLocator;
import za.co.obranor.gui.Icons;

//-----------------------------------------------------------------------------

/**
 * <code>IconBrowserDialog</code> allows browsing a tree containing all
 * available icons and allow you to select one and return its icon.
 */
//-----------------------------------------------------------------------------
class IconBrowserDialog extends JDialog implements TreeSelectionListener
{
    /**
     * Tree whose model is built in the constructor; its renderer draws each leaf with the icon
     * that the leaf names.
     */
    private JTree iconTree = new JTree();

    /**
     * Receives the selected icon, or null after reset; it must be non-null whenever a leaf is
     * selected or None is pressed, because both paths call it without a check.
     */
    private IconBrowser iconBrowser;

    private JLabel lblIconImage = new JLabel("Icon image :");
    /**
     * Holds the selected icon's image; it stays empty until a leaf whose icon can be loaded is
     * chosen.
     */
    private JLabel lblIconImageVal = new JLabel("");
    private JLabel lblHeight = new JLabel("Height :");
    /**
     * Starts at the dash placeholder, the same text that clear() puts back.
     */
    private JLabel lblHeightVal = new JLabel(NOT_AVAILIBLE);
    private JLabel lblWidth = new JLabel("Width :");
    private JLabel lblWidthVal = new JLabel(NOT_AVAILIBLE);

    /**
     * Placeholder shown in the height and width labels while no icon is selected.
     */
    static final String NOT_AVAILIBLE = "-";
    /**
     * The OK and Cancel texts serve both as button labels and as action commands, so a shared
     * listener can tell the two buttons apart with getActionCommand().
     */
    static final String ACTION_CMD_OK = "OK";
    static final String ACTION_CMD_CANCEL = "Cancel";
    static final String ACTION_CMD_NONE = "None";

    //-------------------------------------------------------------------------

    /**
     * Constructer.
     *
     * @param parent The Component to get parent, may be <code>null</code>.
     * @param title The dialog title.
     * @param modal If <code>true</code> make the dialog modal.
     * @param iconBrowser The IconBrowser to invoke to set data in when icon
     * is selected.
     * @param okListener An ActionListener to listen for an "Ok" selection.
     * @param cancelListener An ActionListener to listen for an "Cancel"
     * selection.
     */
    //-------------------------------------------------------------------------
    public IconBrowserDialog
    (
        Component parent,
        String title,
        boolean modal,
        IconBrowser iconBrowser,
        ActionListener okListener,
        ActionListener cancelListener
    )
    {
        // getFrameForComponent finds the Frame that holds parent, or a shared fallback frame when
        // parent is null, so the dialog always gets a Frame owner.
        super(JOptionPane.getFrameForComponent(parent), title, modal);

        this.iconBrowser = iconBrowser;

        IconLocator iconLocator = IconLocator.getInstance();

        // The root uses the fixed text ICONS for both url and description, and it never has an
        // icon of its own.
        IconTreeNode root = new IconTreeNode(this, new NodeValue("ICONS", "ICONS"));
        DefaultTreeModel treeModel = new DefaultTreeModel(root);
        iconTree.setModel(treeModel);
        iconTree.setScrollsOnExpand(true);
        // The renderer looks up each leaf's icon again on every paint, so the tree shows the real
        // images instead of the default leaf icon.
        iconTree.setCellRenderer(new IconNodeRenderer(this));

        // Each icon path becomes a direct child of the root without being split, even when it
        // contains '/'. Its icon names go beneath it, and a path with no icons stays a childless
        // node.
        Enumeration iconPaths = iconLocator.getIconPaths();
        while (iconPaths.hasMoreElements())
        {
            String pathName = (String) iconPaths.nextElement();
            IconTreeNode node = new IconTreeNode(this, new NodeValue(pathName, pathName));
            root.add(node);

            Iterator iter = iconLocator.getIcons(pathName).iterator();
            while (iter.hasNext())
            {
                String iconName = (String) iter.next();

                // addNode splits the icon name on '/' and reuses folder nodes already under this
                // path node, so names that share a prefix share one branch.
                addNode(node, iconName);
            }
        }

        Container contentPane = getContentPane();
        // Two-column grid: the tree on the left takes all the spare space (weights 1.0), while the
        // details and buttons on the right keep their preferred size.
        contentPane.setLayout(new GridBagLayout());

        JPanel pnlRight = new JPanel(new BorderLayout());
        JPanel pnlIcon = new JPanel(new GridBagLayout());
        JPanel pnlButtons =  new JPanel(new FlowLayout());

        JScrollPane scrollPaneTree = new JScrollPane(iconTree);
        JScrollPane scrollPaneDetails = new JScrollPane(pnlIcon);

        JButton okButton = new JButton(ACTION_CMD_OK);
        // Making OK the default button lets Enter press it from anywhere in the dialog.
        this.getRootPane().setDefaultButton(okButton);
        okButton.setActionCommand(ACTION_CMD_OK);

        // A null listener is skipped, but the hiding listener below is attached in every case, so
        // OK always closes the dialog.
        if (okListener != null)
        {
            okButton.addActionListener(okListener);
        }
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                hide();
            }
        });


        JButton cancelButton = new JButton(ACTION_CMD_CANCEL);
        cancelButton.setActionCommand(ACTION_CMD_CANCEL);

        if (cancelListener != null)
        {
            cancelButton.addActionListener(cancelListener);
        }
        // Cancel also just hides the dialog. The icon already passed to the IconBrowser on
        // selection is left in place, so Cancel does not undo a choice.
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                hide();
            }
        });


        JButton resetButton = new JButton(ACTION_CMD_NONE);
        // None clears the browser's icon and the labels, but it leaves the dialog open and the
        // tree selection unchanged.
        resetButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                reset();
            }
        });

        // Labels sit in column 0 anchored WEST and values in column 1 anchored EAST. Only the
        // first label has weightx 1.0, so column 0 takes the spare width and the values stay at
        // the right edge.
        Insets i = new Insets(2, 2, 2, 2);
        pnlIcon.add(lblIconImage,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, i, 0, 0));
        pnlIcon.add(lblIconImageVal,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, i, 0, 0));
        pnlIcon.add(lblHeight,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, i, 0, 0));
        pnlIcon.add(lblHeightVal,
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, i, 0, 0));
        pnlIcon.add(lblWidth,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, i, 0, 0));
        pnlIcon.add(lblWidthVal,
            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, i, 0, 0));

        pnlButtons.add(okButton);
        pnlButtons.add(cancelButton);
        pnlButtons.add(resetButton);

        pnlRight.add(scrollPaneDetails, BorderLayout.CENTER);
        pnlRight.add(pnlButtons, BorderLayout.SOUTH);

        contentPane.add(scrollPaneTree,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(4, 4, 4, 2), 0, 0));
        contentPane.add(pnlRight,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));

        // pack sizes the dialog from the finished tree and panels, so it must come after all
        // content is added. setLocationRelativeTo then centres the dialog on parent using that
        // size.
        pack();
        setLocationRelativeTo(parent);

        // The selection listener is attached last, once the tree and all the labels it updates
        // exist.
        iconTree.addTreeSelectionListener(this);
    }

     //-------------------------------------------------------------------------
    public void reset()
    {
        // Passing null tells the IconBrowser that no icon is chosen; clear() then resets the
        // detail labels to the dash placeholder.
        iconBrowser.setImageIcon(null);

        clear();
    }

    /**
     * <code>WindowListener</code> to that closes this AWT window, that is,
     * makes it invisble.
     */
    //-------------------------------------------------------------------------
    static class Closer extends WindowAdapter implements Serializable
    {
        /**
         * Hides the window instead of disposing of it, so it can be shown again with its state
         * intact.
         */
        public void windowClosing(WindowEvent e)
        {
            Window w = e.getWindow();
            w.hide();
        }
    }

    //-------------------------------------------------------------------------

    /**
     * <code>ComponentListener</code> to does a dispose
     * on a frame that hides that is, it totally disposes of all frame
     * and removes all listeners, etc.
     */
    //-------------------------------------------------------------------------
    static class DisposeOnClose extends ComponentAdapter
        implements Serializable
    {
        public void componentHidden(ComponentEvent e)
        {
            // The cast assumes this listener is only added to a Window; any other component gives
            // a ClassCastException.
            Window w = (Window)e.getComponent();
            w.dispose();
        }
    }

    //-------------------------------------------------------------------------
    private void clear()
    {
        // Shared by reset and valueChanged; it changes only the labels and leaves the IconBrowser
        // alone.
        lblIconImageVal.setIcon(null);
        lblHeightVal.setText(NOT_AVAILIBLE);
        lblWidthVal.setText(NOT_AVAILIBLE);
    }

    //-------------------------------------------------------------------------

    /**
     * Tree selection event handler.
     *
     * @param event The selection that occurred
     */
    //-------------------------------------------------------------------------
    public void valueChanged(TreeSelectionEvent event)
    {
        // The last component of the selected path is the node just chosen; every node in this tree
        // is built as an IconTreeNode, which is why the cast holds.
        IconTreeNode node = (IconTreeNode) event.getPath().getLastPathComponent();

        // if a tree leaf (icon) was selected
        if (node.isLeaf())
        {
            // A leaf's url is its full slash-separated icon name, for example a/b/c.gif, and that
            // name is the key passed to Icons.
            String iconName = ((NodeValue) node.getUserObject()).getUrl();
            // The cast requires Icons to return an ImageIcon. A null result changes neither the
            // labels nor the IconBrowser, so the previous icon stays on show.
            ImageIcon imageIcon = (ImageIcon) Icons.getIcon(iconName);
            if (imageIcon != null)
            {
                // Stores the icon name inside the icon itself, so the name travels with it to the
                // IconBrowser.
                imageIcon.setDescription(iconName);
                lblIconImageVal.setIcon(imageIcon);
                lblHeightVal.setText(Integer.toString(imageIcon.getIconHeight()));
                lblWidthVal.setText(Integer.toString(imageIcon.getIconWidth()));

                iconBrowser.setImageIcon(imageIcon);
            }
        }
        else // a tree node was selected
        {
            // Selecting a folder or path node blanks the details but keeps whatever icon the
            // IconBrowser already holds.
            clear();
        }
    }

    //-------------------------------------------------------------------------

    /**
     * Container class provides information on an icon
     */
    //-------------------------------------------------------------------------
    class NodeValue
    {
        /**
         * For a leaf this is the full icon name. A folder node carries the full name of the icon
         * that first created it.
         */
        private String url;
        /**
         * This is the text shown in the tree, since a DefaultMutableTreeNode displays its user
         * object's toString.
         */
        private String description;

        //---------------------------------------------------------------------
        public NodeValue(String url, String description)
        {
            this.url = url;
            this.description = description;
        }

        //---------------------------------------------------------------------
        public String getUrl()
        {
            return url;
        }

        //---------------------------------------------------------------------
        public void setUrl(String url)
        {
            this.url = url;
        }

        //---------------------------------------------------------------------
        public String getDescription()
        {
            return description;
        }

        //---------------------------------------------------------------------
        public void setDescription(String description)
        {
            this.description = description;
        }

        //---------------------------------------------------------------------
        public boolean equals(Object object)
        {
            // Equality depends on description alone. A null description on either side makes the
            // result false, even when a value is compared with itself.
            if ((object == null) || (!(object instanceof NodeValue)) ||
                (description == null) || (((NodeValue) object).getDescription() == null))
            {
                return false;
            }

            return description.equals(((NodeValue) object).getDescription());
        }

        //---------------------------------------------------------------------
        public String toString()
        {
            return description;
        }
    }

    //-------------------------------------------------------------------------

    /**
     * Mutable tree node used to create a tree representation of all icons in
     * the system.
     */
    //-------------------------------------------------------------------------
    static class IconTreeNode extends DefaultMutableTreeNode
    {
        private final IconBrowserDialog owner;

        public IconTreeNode(IconBrowserDialog owner)
        {
            this.owner = owner;
        }

        public IconTreeNode(IconBrowserDialog owner, Object userObject)
        {
            super(userObject);
            this.owner = owner;
        }

        /**
         * Passing false for allowsChildren makes a node that cannot take children; addNode uses
         * this form for icon leaves.
         */
        public IconTreeNode
        (
            IconBrowserDialog owner,
            Object userObject,
            boolean allowsChildren
        )
        {
            super(userObject, allowsChildren);
            this.owner = owner;
        }

        /**
         * Get specified child's index based on its description value.
         *
         * @param description The description value of the child node to find.
         * @return The index of the specified child node or -1 if not found.
         */
        //---------------------------------------------------------------------
        public int getChildIndex(String description)
        {
            // Scans the children from last to first and returns the first one whose description
            // matches exactly, so among duplicate descriptions the highest index wins. Children
            // with a null user object are skipped.
            if (description == null)
            {
                return -1;
            }

            int i = getChildCount();
            while (--i >= 0)
            {
                NodeValue val = (NodeValue)
                    ((IconTreeNode) getChildAt(i)).getUserObject();

                if ((val != null) && description.equals(val.getDescription()))
                {
                    return i;
                }
            }

            return -1;
        }
    }

    //-------------------------------------------------------------------------

    /**
     * Cell renderer loads images each time it is used possibly enabling
     * us to eventually modify the width and height of the icon displayed.
     * So feel free to do that here.
     */
    //-------------------------------------------------------------------------
    static class IconNodeRenderer extends DefaultTreeCellRenderer
    {
        private final IconBrowserDialog owner;

        /**
         * Constructor
         */
        IconNodeRenderer(IconBrowserDialog owner)
        {
            this.owner = owner;
        }

        //---------------------------------------------------------------------
        public Component getTreeCellRendererComponent
        (
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus
        )
        {
            Component c = super.getTreeCellRendererComponent
            (
                tree, value, sel, expanded, leaf, row, hasFocus
            );

            // Only leaf IconTreeNodes get a custom icon; folders and any other value keep the
            // expanded, collapsed or leaf icon chosen by the superclass.
            if (leaf && (value instanceof IconTreeNode))
            {
                String url = ((NodeValue) ((IconTreeNode) value).getUserObject()).getUrl();

                Icon icon = Icons.getIcon(url);
                // When Icons has no icon for the url, the superclass's default leaf icon stays.
                if (icon != null)
                {
                    ((DefaultTreeCellRenderer) c).setIcon(icon);
                }
            }

            return c;
        }
    }

    //-------------------------------------------------------------------------

    /**
     * Add a specific node to the icon tree.
     *
     * @param parent The parent node to add the given node to.
     * @param nodePath The path containing the data to add to the tree.  This
     * path is delimited by "/" characters and each section represents a
     * level in the tree.
     */
    //-------------------------------------------------------------------------
    private void addNode(IconTreeNode parent, String nodePath)
    {
        int start = 0;
        int end = 0;
        int index = 0;

        // Walks the '/' positions, and each segment keeps its trailing slash. For example,
        // a/b/c.gif gives the folder segments a/ and b/, and leaves start at 4 for the leaf c.gif.
        for (end = nodePath.indexOf('/'); end >= 0; end = nodePath.indexOf('/', start))
        {
            String path = nodePath.substring(start, end + 1);

            // An existing child with the same segment text is reused, so all icons under a/ share
            // one folder node.
            index = parent.getChildIndex(path);
            if (index < 0)
            {
                // A new folder node stores the whole nodePath as its url and the segment as its
                // displayed text.
                IconTreeNode newParent = new IconTreeNode(this, new NodeValue(nodePath, path));
                parent.add(newParent);
                parent = newParent;
            }
            else
            {
                parent = (IconTreeNode) parent.getChildAt(index);
            }
            // Moves past the slash, so the next search and the final leaf text begin after it.
            start = end + 1;
        }

        // Whatever follows the last '/' becomes the leaf text, or the whole name when there is no
        // '/'. A name that ends in '/' yields a leaf with empty text.
        IconTreeNode newNode = new IconTreeNode
        (
            this,
            new NodeValue(nodePath, nodePath.substring(start)),
            false
        );

        parent.add(newNode);
    }
}
