package za.co.obranor.gui.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A dialog holding a FontChooser with OK and Cancel buttons. The buttons' action commands are
 * "OK" and "cancel"; both hide the dialog after telling their listener.
 */
class FontChooserDialog extends JDialog
{
	static final String ACTION_CMD_OK = "OK";
	static final String ACTION_CMD_CANCEL = "cancel";

	/**
	 * @param parent The Component to get the owner frame from, may be <code>null</code>.
	 * @param title The dialog title.
	 * @param modal If <code>true</code> make the dialog modal.
	 * @param chooser The FontChooser shown in the dialog.
	 * @param okListener Told when OK is pressed, may be <code>null</code>.
	 * @param cancelListener Told when Cancel is pressed, may be <code>null</code>.
	 */
	public FontChooserDialog(Component parent, String title, boolean modal, FontChooser chooser,
			ActionListener okListener, ActionListener cancelListener)
	{
		super(JOptionPane.getFrameForComponent(parent), title, modal);

		ActionListener hider = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		};

		JButton okButton = new JButton("OK");
		okButton.setActionCommand(ACTION_CMD_OK);
		if (okListener != null)
			okButton.addActionListener(okListener);
		okButton.addActionListener(hider);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand(ACTION_CMD_CANCEL);
		if (cancelListener != null)
			cancelButton.addActionListener(cancelListener);
		cancelButton.addActionListener(hider);

		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(okButton);
		pnlButtons.add(cancelButton);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		if (chooser != null)
			contentPane.add(chooser, BorderLayout.CENTER);
		contentPane.add(pnlButtons, BorderLayout.SOUTH);

		pack();
		setLocationRelativeTo(parent);
	}
}
