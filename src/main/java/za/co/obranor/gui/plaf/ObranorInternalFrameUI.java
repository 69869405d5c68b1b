package za.co.obranor.gui.plaf;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * InternalFrameUI implementation for the Obranor Look and Feel. The frame takes the
 * "InternalFrame.border" and the title bar icons set by ObranorLookAndFeel; the title bar is
 * coloured with the Obranor window title colours and written in "InternalFrame.font".
 */
public class ObranorInternalFrameUI extends BasicInternalFrameUI {

	public ObranorInternalFrameUI(JInternalFrame frame) {
		super(frame);
	}

	/**
	 * Each internal frame gets its own UI, since the UI keeps the frame it serves.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new ObranorInternalFrameUI((JInternalFrame) c);
	}

	protected JComponent createNorthPane(JInternalFrame w) {
		return new ObranorInternalFrameTitlePane(w);
	}

	/**
	 * The basic title bar with the Obranor colours and font in place of the basic defaults.
	 */
	protected static class ObranorInternalFrameTitlePane extends BasicInternalFrameTitlePane {

		public ObranorInternalFrameTitlePane(JInternalFrame f) {
			super(f);
		}

		protected void installDefaults() {
			super.installDefaults();
			selectedTitleColor = ObranorLookAndFeel.getWindowTitleBackground();
			selectedTextColor = ObranorLookAndFeel.getWindowTitleForeground();
			notSelectedTitleColor = ObranorLookAndFeel.getWindowTitleInactiveBackground();
			notSelectedTextColor = ObranorLookAndFeel.getWindowTitleInactiveForeground();
			// Another look and feel may lack the key; the basic title font then stays.
			if (UIManager.getFont("InternalFrame.font") != null) {
				setFont(UIManager.getFont("InternalFrame.font"));
			}
		}
	}

}
