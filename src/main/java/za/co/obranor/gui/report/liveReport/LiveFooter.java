/*
 * A footer panel as wide as the default page format's printable width. The given height is 0, so
 * LiveLayout sizes the height to the label. The label is centred horizontally and sits at y 0,
 * because FREE keeps the constraint's point.
 */
package za.co.obranor.gui.report.liveReport;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

import za.co.obranor.gui.print.PrintUtils;
import za.co.obranor.gui.report.liveReport.layout.LiveLayout;
import za.co.obranor.gui.report.liveReport.layout.LiveLayoutConstraint;

public class LiveFooter extends JPanel {

    JLabel date = new JLabel("Page 1 of n");

    public LiveFooter() {
        Dimension dimension = new Dimension((int)PrintUtils.getInstance().newPageFormat().getImageableWidth(),0);
        setLayout(new LiveLayout(dimension));
        add(date, new LiveLayoutConstraint(LiveLayoutConstraint.CENTER,LiveLayoutConstraint.FREE));
    }


}
