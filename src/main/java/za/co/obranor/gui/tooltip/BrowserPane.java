/*
 * Shows web pages in a popup panel with Back, Forward and Close buttons above a scrolling editor
 * pane, and keeps one shared instance. Pages arrive through the two setPage methods, through link
 * clicks in the editor, or through the navigation buttons. Each path loads the page first and then
 * updates the URL history list and the index of the shown entry. An index of -1 means the history
 * is empty, and enableButtons turns the list and index into button states.
 */
package za.co.obranor.gui.tooltip;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import za.co.obranor.config.Config;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.form.FormButton;
import za.co.obranor.gui.util.GuiUtils;
import za.co.obranor.gui.util.PopupPanel;

public class BrowserPane extends PopupPanel implements HyperlinkListener {
 	
	static Class browserPaneClass;
 	
 	/**
 	 * Config is looked up with this class as key and handed to the navigation panel.
 	 */
 	static Config config = Config.getInstance(browserPaneClass == null ?  browserPaneClass  = loadClass("za.co.obranor.gui.tooltip.BrowserPane") : browserPaneClass);
 	private static BrowserPane instance;
 	protected Insets insets = new Insets(2,2,2,2);
 	protected JScrollPane scrollPane;
 	protected JEditorPane editorPane;
 	protected FormPanel navPanel;
 	protected FormButton btnBack;
 	protected FormButton btnForward;
 	protected FormButton btnClose;
	/**
	 * URLs of visited pages in visit order; listIndex points to the one showing, or is -1 while
	 * the list is empty.
	 */
	protected List history = new ArrayList();
	protected int listIndex = -1;
 	
 	private BrowserPane() {
 		super();
 		setLayout(new GridBagLayout()); 
 		setName("browsetPane");
 		
 		editorPane = createEditorPane();
 		scrollPane = new JScrollPane(editorPane);
 		scrollPane.setName("scrollPane");
 		
 		navPanel = createNavigationPanel();
 		
 		add(navPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, 
 				GridBagConstraints.BOTH, insets, 0, 0));
 		add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
 				GridBagConstraints.BOTH, insets, 0, 0));
 	}
 	
 	/**
 	 * Builds the pane on the first call and returns that same pane afterwards.
 	 */
 	public static BrowserPane getInstance() {
 		if(instance == null) instance = new BrowserPane();
 		return instance;
 	}
 	
 	/**
 	 * The pane listens to its own editor, so link clicks come back to hyperlinkUpdate.
 	 */
 	protected JEditorPane createEditorPane() {
 		JEditorPane p = new JEditorPane();
 		p.setName("editorPane");
 		p.addHyperlinkListener(this);
 		p.setContentType("ToolTipText");
 		return p;
 	}
 	
 	protected FormPanel createNavigationPanel() {
 		FormPanel p = new FormPanel();
 		p.setName("navPanel");
 		
 		// A config error is passed to GuiUtils, and the panel is still built and laid out.
 		try { p.setConfig(config); } catch(Exception e) {GuiUtils.dispatchException(this, e);}
 		
 		p.setLayout(new GridBagLayout());
 		
 		btnBack = createBtnBack();
 		btnForward = createBtnForward();
 		btnClose = createBtnClose();
 		
 		p.add(btnBack, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
         				GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
         p.add(btnForward, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                 		GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
         p.add(btnClose, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                 GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
 		
 		return p;
 	}
 	
 	public FormButton createBtnBack() {
 		FormButton btn = new FormButton("Back");
 		btn.setName("btnBack");
 		btn.addActionListener(new ActionListener() {
 			public void actionPerformed(ActionEvent e) { BrowserPane.this.actionBack(e); }
 		});
 		return btn;		
 	}
 	
 	public FormButton createBtnForward() {
 		FormButton btn = new FormButton("Forward");
 		btn.setName("btnForward");
 		btn.addActionListener(new ActionListener() {
 			public void actionPerformed(ActionEvent e) { BrowserPane.this.actionForward(e); }
 		});
 		return btn;		
 	}
 	
 	public FormButton createBtnClose() {
 		FormButton btn = new FormButton("Close");
 		btn.setName("btnClose");
 		btn.addActionListener(new ActionListener() {
 			public void actionPerformed(ActionEvent e) { BrowserPane.this.actionClose(e); }
 		});
 		return btn;		
 	}
	
	private void enableButtons() {		
		// With three entries at index 0, Back is off and Forward on; at index 2, Back is on and
		// Forward off.
		btnBack.setEnabled(listIndex > 0);
		btnForward.setEnabled(listIndex >= 0 && listIndex < history.size() - 1);
	}
 	
 	/**
 	 * A tooltip's page starts a fresh history, also when the pane was closed by an outside click or
 	 * is still showing another tip's pages.
 	 */
 	public void setPage(String url) throws IOException {
 		editorPane.setPage(url);
		history.clear();
		// The URL asked for: getPage still gives the old page while a page loads in the background.
		history.add(new URL(url));
		listIndex = 0;
 	}
 	
 	/**
 	 * Records the URL only as the first entry of an empty history. Otherwise it just loads the
 	 * page, which lets Back and Forward reuse it without changing the list.
 	 */
 	public void setPage(URL url) throws IOException {
 		editorPane.setPage(url);
 		if(listIndex < 0) { 
			history.add(url);
			listIndex++;
		}
 	}
	
	public void setEditable(boolean editable) { editorPane.setEditable(editable); }
	
	public boolean isEditable() { return editorPane.isEditable(); }
	
	public void show(Component invoker, int x, int y) {
		// Buttons are set again after showing, since a new tooltip page may have reset the
		// history.
		super.show(invoker,x,y);
		enableButtons();
	}
 	
 	public void actionBack(ActionEvent e) {
 		try{
 			// Index moves after the page loads. The setPage call does not record again because
 			// listIndex is not negative.
 			setPage((URL)history.get(listIndex - 1));
 			listIndex--;
 			enableButtons();
 		} catch(IOException ioe) {GuiUtils.dispatchException(this, ioe);}
 	}
 	
 	public void actionForward(ActionEvent e) {
 		try{
 			// Same order as actionBack: the page loads first, so an IOException leaves the index
 			// unchanged.
 			setPage((URL)history.get(listIndex + 1));
 			listIndex++;
 			enableButtons();
 		} catch(IOException ioe) {GuiUtils.dispatchException(this, ioe);}
 	}
 	
 	public void actionClose(ActionEvent e) {
 		setVisible(false);
		// Resetting to -1 makes the next setPage(URL) start a new history.
		history.clear(); listIndex = -1;
 	}
 	
 	public void hyperlinkUpdate(HyperlinkEvent e) {
 		// Only activation counts; entering or leaving a link is ignored. Example: history A, B, C
 		// at index 1 and a click on D gives A, B, D at index 2, while a failed load skips the
 		// history update.
 		if(e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
 			try{ 		
				editorPane.setPage(e.getURL());
				// Drop the forward history before recording the new page.
				history = history.subList(0,++listIndex);				
 				history.add(e.getURL());
				enableButtons();
 			} catch(IOException ioe) {GuiUtils.dispatchException(this, ioe);}
 		}
 	}
 	
 	public Dimension getPreferredSize() {
 		// Fixed size, which ToolTipUtils also uses to place the popup.
 		return new Dimension(400, 300);
 	}
 	
 	public JEditorPane getEditorPane() { return editorPane; }
 	public JScrollPane getScrollPane() { return scrollPane; }
 	public Form getNavPanel() { return navPanel; }
	
	public FormButton getBtnBack() { return btnBack; }
	public FormButton getBtnForward() { return btnForward; }
	public FormButton getBtnClose() { return btnClose; }
	
	/**
	 * A missing class surfaces as an Error, so the static config lookup fails when the class
	 * loads.
	 */
	static Class loadClass(String className) {
		try{ return Class.forName(className);}
		catch (ClassNotFoundException e){ throw new NoClassDefFoundError(e.getMessage()); }
	}
 }
