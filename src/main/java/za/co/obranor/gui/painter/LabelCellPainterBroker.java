package za.co.obranor.gui.painter;

/**
 * The painter broker of a FieldControl painted as a label: like the field
 * broker, but without the field background, so whatever is behind the
 * control shows through.
 */
public class LabelCellPainterBroker extends FieldControlCellPainterBroker {

	public LabelCellPainterBroker() {
		setBackgroundPainter(null);
	}
}
