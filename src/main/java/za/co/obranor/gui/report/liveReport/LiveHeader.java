/*
 * Builds a white report header with three labels placed by LiveLayout: one in the top-left corner
 * inside the insets, a larger bold blue title centred on both axes, and a bold label in the
 * bottom-right corner.
 */
package za.co.obranor.gui.report.liveReport;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import za.co.obranor.gui.print.PrintUtils;
import za.co.obranor.gui.report.liveReport.layout.LiveLayout;
import za.co.obranor.gui.report.liveReport.layout.LiveLayoutConstraint;

public class LiveHeader extends JPanel {

    JLabel date = new JLabel("01 Jan 2003");
    JLabel title = new JLabel("Testing the live report");
    JLabel companyName = new JLabel("Acme Reports Ltd");

    public LiveHeader() {
        setBackground(Color.white);
        date.setBackground(Color.white);
        title.setBackground(Color.white);
        companyName.setBackground(Color.white);

        // deriveFont keeps each label's current font family and changes only its style and size.
        title.setFont(title.getFont().deriveFont(Font.BOLD, 18f));
        title.setForeground(Color.blue.brighter());
        companyName.setFont(companyName.getFont().deriveFont(Font.BOLD, 15f));

        // Both sides are positive, so LiveLayout reports exactly this preferred size: the
        // printable width of a fresh default page format by 60 units.
        Dimension dimension = new Dimension((int)PrintUtils.getInstance().newPageFormat().getImageableWidth(),60);
        setLayout(new LiveLayout(dimension));
        add(date, new LiveLayoutConstraint(LiveLayoutConstraint.LEFT, LiveLayoutConstraint.TOP));
        add(title, new LiveLayoutConstraint(0,25,LiveLayoutConstraint.CENTER, LiveLayoutConstraint.CENTER));
        add(companyName, new LiveLayoutConstraint(LiveLayoutConstraint.RIGHT, LiveLayoutConstraint.BOTTOM));
    }

}
