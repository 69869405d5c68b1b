/*
 * Draws a dotted arrow button whose up flag records whether the owning toolbar is expanded. Each
 * action flips the flag before listeners run and then lays out the parent again, since the
 * preferred size switches between a narrow tall shape and a wide short one.
 */
package za.co.obranor.gui.form;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

class FormToolBarToggleButton extends JButton {

	/**
	 * True while expanded; paintUp then draws a downward arrow and getPreferredSize returns
	 * sizeUp.
	 */
	boolean up = true;
	boolean isClick = false;
	Dimension sizeUp = new Dimension(13, 20);
	Dimension sizeDw = new Dimension(30, 13);
	java.awt.Color foreground;
	java.awt.Color downColor;
	java.awt.Color gray;

	public FormToolBarToggleButton() {
		super();
		foreground = new java.awt.Color(98, 105, 255);
		downColor = new java.awt.Color(205, 206, 255);
		gray = new java.awt.Color(115, 121, 115);

		setForeground(foreground);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public boolean isFocusTraversable() {
		return false;
	}

	/**
	 * isClick is set before the superclass handles a press and cleared after a release or exit, so
	 * repaints show the pressed colours for the whole press.
	 */
	protected void processMouseEvent(MouseEvent e) {
		int id = e.getID();
		switch (id) {
		case MouseEvent.MOUSE_PRESSED:
			isClick = true;
			repaint();
		}
		super.processMouseEvent(e);
		switch (id) {
		case MouseEvent.MOUSE_RELEASED:
		case MouseEvent.MOUSE_EXITED:
			isClick = false;
			repaint();
		}
	}

	protected void fireActionPerformed(ActionEvent event) {
		// Flipped before listeners fire so FormToolBar.actionPerformed reads the new state.
		up = !up;
		super.fireActionPerformed(event);
		Container c = getParent();
		if (c != null) {
			c.doLayout();
			c.validate();
		}
	}

	protected void paintComponent(Graphics g) {
		fillDots(g);
		if (up) {
			paintUp(g);
		} else {
			paintDown(g);
		}
	}

	protected void paintUp(Graphics g) {
		int h = getHeight();
		int w = getWidth();
		int height, insetx, insety;
		insetx = 2;
		insety = 4;

		// At the 13x20 preferred size, height = 13 - max(4,4) = 9, giving a downward triangle
		// (2,4),(10,4),(6,9) over a 13x13 fill area.
		height = Math.min(h, w) - Math.max(insetx * 2, insety);
		int[] px = { insetx, w - insetx - 1, w / 2 };
		int[] py = { insety, insety, height };
		drawArrow(g, w, height + insety, px, py);
	}

	protected void paintDown(Graphics g) {
		int h = getHeight();
		int w = getWidth();
		int width, insetx, insety;
		insetx = 4;
		insety = 2;

		// At 30x13, width = 13 - 4 = 9, giving points (4,2),(4,10),(9,6), a triangle pointing
		// right.
		width = Math.min(h, w) - Math.max(insetx, insety * 2);
		int[] px = { insetx, insetx, width };
		int[] py = { insety, h - insety - 1, h / 2 };
		drawArrow(g, width + insetx, h, px, py);
	}

	private void drawArrow(Graphics g, int w, int h, int[] px, int[] py) {
		Color c = g.getColor();
		if (isOpaque()) {
			g.setColor((isClick) ? downColor : getBackground());
			g.fillRect(0, 0, w, h);
		}
		// One black edge and two gray edges shade the arrow; the caller's colour is restored at
		// the end.
		g.setColor((isClick) ? foreground : downColor);
		g.fillPolygon(px, py, 3);
		g.setColor(Color.black);
		g.drawLine(px[1], py[1], px[2], py[2]);
		g.setColor(gray);
		g.drawLine(px[0], py[0], px[2], py[2]);
		g.drawLine(px[1], py[1], px[0], py[0]);
		g.setColor(c);
	}

	protected void fillDots(Graphics g) {
		int x, y, h, w;
		x = 0;
		y = 0;
		h = getHeight();
		w = getWidth();
		int a, b;
		final int jump = 4;
		int ax = 2;
		int ay = 2;
		Color c = g.getColor();
		if (isOpaque()) {
			g.setColor((isClick) ? downColor : getBackground());
			g.fillRect(x, y, w, h);
		}

		// Dots stop 4 pixels short of the right and bottom edges; each gray dot has a white one up
		// and left of it. For example, width 13 gives white dots at x=3,7 and gray at x=4,8.
		h -= jump;
		w -= jump;
		g.setColor(Color.white);
		for (a = jump - 1; a < w; a += jump) {
			for (b = jump - 1; b < h; b += jump) {
				g.drawLine(a, b, a, b);
			}
		}
		for (a = jump + ax - 1; a < w; a += jump) {
			for (b = jump + ay - 1; b < h; b += jump) {
				g.drawLine(a, b, a, b);
			}
		}
		g.setColor(gray);
		for (a = jump; a < w; a += jump) {
			for (b = jump; b < h; b += jump) {
				g.drawLine(a, b, a, b);
			}
		}
		for (a = jump + ax; a < w; a += jump) {
			for (b = jump + ay; b < h; b += jump) {
				g.drawLine(a, b, a, b);
			}
		}
		g.setColor(c);
	}

	public Dimension getPreferredSize() {
		if (up) {
			return sizeUp;
		}
		return sizeDw;
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
}
