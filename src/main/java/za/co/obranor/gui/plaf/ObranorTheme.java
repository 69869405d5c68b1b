package za.co.obranor.gui.plaf;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The Metal colour theme of the Obranor Look & Feel: Metal's purples are replaced by the
 * Obranor blues, and the greys are kept.
 */
public class ObranorTheme extends DefaultMetalTheme {

	/** Dark blue of titles, focus and scroll thumbs. */
	private static final ColorUIResource PRIMARY1 =
		new ColorUIResource(8, 36, 106);

	/** Mid blue of the desktop and of active internal frame borders. */
	private static final ColorUIResource PRIMARY2 =
		new ColorUIResource(80, 120, 180);

	/** Light blue of text selection and highlights. */
	private static final ColorUIResource PRIMARY3 =
		new ColorUIResource(170, 190, 230);

	/**
	 * Creates the theme.
	 */
	public ObranorTheme() {
	}

	public String getName() {
		return "Obranor";
	}

	protected ColorUIResource getPrimary1() {
		return PRIMARY1;
	}

	protected ColorUIResource getPrimary2() {
		return PRIMARY2;
	}

	protected ColorUIResource getPrimary3() {
		return PRIMARY3;
	}

}
