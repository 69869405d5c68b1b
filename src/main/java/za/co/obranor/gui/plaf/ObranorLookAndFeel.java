/*
 * Defines a look and feel built on Metal that keeps Metal's defaults and replaces selected
 * entries. These are the UI classes for trees, internal frames and buttons, tree and frame icons
 * loaded from GIF files, menu and button fonts, a rounded button border and the theme. Swing calls
 * the init methods while it builds the defaults table, and each one calls super first, so only the
 * keys set here change. The static window-title getters return fixed colours for other classes to
 * read.
 */
package za.co.obranor.gui.plaf;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

import za.co.obranor.gui.plaf.border.RoundButtonBorder;

/**
 * The Obranor Look & Feel.
 */
public class ObranorLookAndFeel extends MetalLookAndFeel {

	/**
	 * LIGHT_BLUE and DARK_BLUE back the active and inactive window title backgrounds below.
	 */
	private static final ColorUIResource LIGHT_BLUE =
		new ColorUIResource(100, 133, 205);

	private static final ColorUIResource DARK_BLUE =
		new ColorUIResource(80, 120, 180);

	private static final ColorUIResource DARKER_BLUE =
		new ColorUIResource(8, 36, 106);

	private static final ColorUIResource WINDOW_ACTIVE_BACKGROUND = LIGHT_BLUE;
	private static final ColorUIResource WINDOW_INACTIVE_BACKGROUND = DARK_BLUE;
	private static final ColorUIResource WINDOW_ACTIVE_FOREGROUND =
		new ColorUIResource(Color.white);
	/**
	 * Copies the active white, so active and inactive titles both use white text.
	 */
	private static final ColorUIResource WINDOW_INACTIVE_FOREGROUND =
		new ColorUIResource(WINDOW_ACTIVE_FOREGROUND);

	/**
	 * One plain 12-point Dialog font, shared by the menu bar, menus, menu items, check box menu
	 * items and buttons.
	 */
	private static final FontUIResource MENU_FONT =
        new FontUIResource(new Font("Dialog", Font.PLAIN, 12));

	public String getName() {
		return "Obranor";
	}

	public String getDescription() {
		return "The Hemisphere Technologies Look and Feel";
	}

	public String getID() {
		return "Obranor";
	}

	/**
	 * Initialize the uiClassID to ComponentUI class name mapping.
	 */
	protected void initClassDefaults(UIDefaults table) {

		// Super runs first so every Metal mapping stays in place. The class names below are plain
		// strings looked up when a component asks for its UI, so renaming or moving those classes
		// is not caught at compile time.
		super.initClassDefaults(table);

		table.put("TreeUI", "za.co.obranor.gui.plaf.ObranorTreeUI");

		table.put(
			"InternalFrameUI",
			"za.co.obranor.gui.plaf.ObranorInternalFrameUI");

		// ObranorButtonUI uses its rounded fill only when the button's border is a RoundBorder.
		table.put("ButtonUI", "za.co.obranor.gui.plaf.ObranorButtonUI");

	}

	/**
	 * Initialize System Color Defaults.
	 */
	protected void initSystemColorDefaults(UIDefaults table) {
		super.initSystemColorDefaults(table);
		table.put("desktop", MetalLookAndFeel.getDesktopColor());
	}

	/**
	* Initialize the component -> UI mapping.
	*/
	protected void initComponentDefaults(UIDefaults table) {
		super.initComponentDefaults(table);
		table.put("TitledBorder.titleColor", DARKER_BLUE);

		// Initialize Tree
		table.put("Tree.expandedIcon", ObranorTreeUI.ExpandedIcon.createExpandedIcon());
		table.put("Tree.collapsedIcon", ObranorTreeUI.CollapsedIcon.createCollapsedIcon());
		// makeIcon loads each GIF lazily, relative to getClass(). The images folder must therefore
		// sit beside this class on the classpath, and a subclass would look in its own package
		// instead.
		table.put("Tree.openIcon", LookAndFeel.makeIcon(getClass(), "images/TreeOpen.gif"));
		table.put("Tree.closedIcon",
			LookAndFeel.makeIcon(getClass(), "images/TreeClosed.gif"));
		table.put("Tree.leafIcon", LookAndFeel.makeIcon(getClass(), "images/TreeLeaf.gif"));
		// Fixes every tree row at 16 pixels.
		table.put("Tree.rowHeight", new Integer(16));
		table.put("Tree.line", MetalLookAndFeel.getControl());
		table.put("Tree.hash", MetalLookAndFeel.getControl());

		// Initialize Internal Frames
		table.put("InternalFrame.closeIcon", LookAndFeel.makeIcon(getClass(), "images/CloseWindow.gif"));
		table.put("InternalFrame.maximizeIcon", LookAndFeel.makeIcon(getClass(), "images/MaximizeWindow.gif"));
		table.put("InternalFrame.minimizeIcon", LookAndFeel.makeIcon(getClass(), "images/MinimizeWindow.gif"));
		table.put("InternalFrame.iconifyIcon", LookAndFeel.makeIcon(getClass(), "images/IconifyWindow.gif"));

		// Fonts
		table.put("MenuBar.font", MENU_FONT);
		table.put("Menu.font", MENU_FONT);
		table.put("MenuItem.font", MENU_FONT);
		table.put("CheckBoxMenuItem.font", MENU_FONT);

		table.put("Button.font", MENU_FONT);
		table.put("Button.border",
			new RoundButtonBorder());
		// Button margin of 3 pixels top and bottom and 5 pixels left and right, separate from the
		// border's own insets.
		table.put("Button.margin", new Insets(3, 5, 3, 5));

		// Internal frames get a raised bevel drawn in Metal's control highlight and shadow
		// colours.
		table.put(
			"InternalFrame.border",
			new BevelBorder(
				BevelBorder.RAISED,
				MetalLookAndFeel.getControlHighlight(),
				MetalLookAndFeel.getControl(),
				MetalLookAndFeel.getControlDarkShadow(),
				MetalLookAndFeel.getControlShadow()));
		table.put(
			"InternalFrame.font",
			new FontUIResource(
				new Font("Dialog", Font.PLAIN, 12)));

	}

	/**
	 * The default is in MetalLookAndFeel.java. This just changes the
	 * color scheme to Obranor.
	 */
	protected void createDefaultTheme() {
		// setCurrentTheme is static, so the Obranor theme applies to every Metal-based look and
		// feel in the JVM.
		MetalLookAndFeel.setCurrentTheme(new ObranorTheme());
	}

	// Window title colours
	public static ColorUIResource getWindowTitleBackground() {
		// These getters are static, so they can be read without an installed look and feel, and
		// each returns the same shared instance.
		return WINDOW_ACTIVE_BACKGROUND;
	}

	public static ColorUIResource getWindowTitleForeground() {
		return WINDOW_ACTIVE_FOREGROUND;
	}

	public static ColorUIResource getWindowTitleInactiveBackground() {
		return WINDOW_INACTIVE_BACKGROUND;
	}

	public static ColorUIResource getWindowTitleInactiveForeground() {
		return WINDOW_INACTIVE_FOREGROUND;
	}

}
