/*
 * Makes a JSplitPane take its background, foreground and font from the Panel UI defaults, so it
 * matches surrounding panels. Every constructor chains to the four-argument one, which applies
 * them. The no-argument form starts horizontal and non-continuous, with two buttons labeled from
 * the SplitPane.leftButtonText and SplitPane.rightButtonText defaults.
 */
package za.co.obranor.gui.form;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class FormSplitPane extends JSplitPane {
    public FormSplitPane() {
        this(JSplitPane.HORIZONTAL_SPLIT,
                false,
                new JButton(UIManager.getString("SplitPane.leftButtonText")),
                new JButton(UIManager.getString("SplitPane.rightButtonText")));
    }

    public FormSplitPane(int newOrientation) {
        this(newOrientation, false, null, null);
    }

    public FormSplitPane(int newOrientation,
            boolean newContinuousLayout) {
        this(newOrientation, newContinuousLayout, null, null);
    }

    public FormSplitPane(int newOrientation,
            Component newLeftComponent, Component newRightComponent) {
        this(newOrientation, false, newLeftComponent, newRightComponent);
    }

    public FormSplitPane(int newOrientation,
            boolean newContinuousLayout,
            Component newLeftComponent, Component newRightComponent) {
        super(newOrientation, newContinuousLayout,
                newLeftComponent, newRightComponent);

        LookAndFeel.installColorsAndFont(this,
                "Panel.background",
                "Panel.foreground",
                "Panel.font");


    }
}
