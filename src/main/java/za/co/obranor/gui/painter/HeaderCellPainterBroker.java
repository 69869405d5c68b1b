package za.co.obranor.gui.painter;

/**
 * Painter broker of grid headers (column captions and row numbers). Every
 * painter of the shared PainterManager is painted on a button face, pressed
 * where the header cell is selected. It keeps no state of its own for a
 * grid, so one instance can serve all headers.
 *
 * @see ButtonPainterBroker
 */
public class HeaderCellPainterBroker extends ButtonPainterBroker {

	public HeaderCellPainterBroker() {
		setCellPainterBroker(PainterManager.getInstance());
	}
}
