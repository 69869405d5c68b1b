/*
 * Shows this panel in a container picked by the "displayMode" config string: "disabled" shows
 * nothing, "frame" uses a JDialog or JFrame, and null falls back to an internal frame.
 * displayEditor builds the container lazily, positions it and makes it visible. The panel listens
 * to its own container, so a user close stores the geometry under "framePos" and closing calls
 * saveChanges and clears the reference. The next displayEditor call then builds a fresh container.
 */
package za.co.obranor.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;

public class EditorPanel extends JPanel implements InternalFrameListener, WindowListener {
   
   /**
    * The class is loaded once and cached in editorPanelClass, so cfg is keyed by EditorPanel
    * itself, unlike getConfig, which is keyed by the runtime subclass.
    */
   static Config cfg = Config.getInstance( (EditorPanel.editorPanelClass == null) ? (editorPanelClass = loadClass("za.co.obranor.gui.EditorPanel")) : EditorPanel.editorPanelClass);  

   public static final String DISP_DISABLED      = "disabled";
   public static final String DISP_FRAME         = "frame";
   public static final String DISP_INTERNAL_FRAME= "internalFrame";
   
   protected Window         frame;      
   protected JInternalFrame intFrame;   
   
   protected String displayMode;
   protected String title;
   
   public EditorPanel() {
      setDisplayMode(cfg.getString("displayMode"));      
   }
   
   public void setDisplayMode(String v) {
      displayMode = v;
      // Only null gets the default; any other unknown string is stored as is, and displayEditor
      // then shows nothing but still returns true.
      if( displayMode==null )
         displayMode = DISP_INTERNAL_FRAME;
   }
   
   public String getDisplayMode() { return displayMode; }
   
   /**
    * Updates whichever container exists, so a title set while the editor is open shows at once.
    */
   public void setTitle(String v) {
      title = v;
      if( frame!=null ) {
         if( frame instanceof Dialog) {
            ((Dialog)frame).setTitle(v);
         }
         if( frame instanceof Frame) {
            ((Frame)frame).setTitle(v);
         }
      }
      
      if( intFrame!=null )
         intFrame.setTitle(v);
   }
   
   public String getTitle() { return title; }

   protected Window createFrame(Window parent, Component from, InputEvent ev) {
      Window w; 
      // A modal parent dialog blocks input to other top-level windows, so the editor becomes a
      // JDialog owned by it. DISPOSE_ON_CLOSE makes closing fire windowClosed.
      if( parent instanceof Dialog && ((Dialog)parent).isModal() ) {
         w = new JDialog( (Dialog)parent, title );
         ((JDialog)w).setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
         ((JDialog)w).getContentPane().add(this, BorderLayout.CENTER);
      }
      else {
         w = new JFrame( title );
         ((JFrame)w).setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
         ((JFrame)w).getContentPane().add(this, BorderLayout.CENTER);
      }
      w.pack();
      w.addWindowListener(this);
      return w;
   }

   protected JInternalFrame createInternalFrame(Component from, InputEvent ev) {
      // Resizable and closable, but not maximizable or iconifiable.
      JInternalFrame f = new JInternalFrame(title, true, true, false, false);
      f.getContentPane().add(this, BorderLayout.CENTER);
      f.pack();
      f.addInternalFrameListener(this);
      return f;
   }
   
   /**
    * Returns false only in disabled mode.
    */
   protected boolean displayEditor(Component from, InputEvent ev) {
      if( displayMode.equals(DISP_DISABLED) )
         return false;
         
      Window w = SwingUtilities.windowForComponent(from);

      if( displayMode.equals(DISP_FRAME) ) {
         if( frame==null ) 
            frame = createFrame(w, from, ev);

         // The stored values are read back in the order windowClosing wrote them: x, y, panel
         // width, panel height. For example, 100, 50, 400, 300 places the window at (100,50) and
         // makes the panel 400x300 before pack sizes the window around it.
         String pos = getConfig().getString("framePos");
         if( pos != null ) {
            DelimListParser p = new DelimListParser(pos);
            
            frame.setLocation(p.nextInt(), p.nextInt());
            
            setPreferredSize(new Dimension( p.nextInt(), p.nextInt()));
            
            frame.pack();
         } 

         /*  fitFrame2Screen changes the frame size and location to fit on the screen..
          *  ie. Dialog title-bar is offscreen and can't be moved. */
         fitFrame2Screen( frame );
         
         frame.setVisible(true);      
      } 
      else if( displayMode.equals(DISP_INTERNAL_FRAME) ) {   
         if( intFrame==null ) 
            intFrame = createInternalFrame(from, ev);
            
         // Adds the internal frame to the owner's layered pane at its bottom-right corner: a layer
         // of 800x600 and a frame of 300x200 give bounds (500,400,300,200).
         if( w!=null && (w instanceof RootPaneContainer) ) {
            RootPaneContainer rc = (RootPaneContainer)w;
            rc.getLayeredPane().add(intFrame);
            Dimension layerSize = rc.getLayeredPane().getSize();
            Dimension intSize = intFrame.getSize();
            intFrame.setBounds( layerSize.width - intSize.width, layerSize.height - intSize.height, intSize.width, intSize.height);         
         }

         intFrame.setVisible(true);
      }
      
      return true;
   }

   /**
    * First moves the window back on screen, clamped at 0, and then shrinks any size that still
    * overflows. On a 1280-wide screen, x=1100 with width 400 becomes x=880; with width 1500, x
    * becomes 0 and the width becomes 1280.
    */
   private void fitFrame2Screen(Window frame) {
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        Point framePos = frame.getLocation();
        Dimension frameDim = frame.getSize();

        if( framePos.x + frameDim.width > screenDim.width )
            framePos.x = Math.max(0, screenDim.width - frameDim.width);
        if( framePos.y + frameDim.height > screenDim.height )
            framePos.y = Math.max(0, screenDim.height - frameDim.height);
        frame.setLocation(framePos);
        
        if( framePos.x + frameDim.width > screenDim.width )
            frameDim.width = Math.max(0, screenDim.width - framePos.x);
        if( framePos.y + frameDim.height > screenDim.height )
            frameDim.height = Math.max(0, screenDim.height - framePos.y);
        frame.setSize(frameDim);
        
        frame.validate();
        
    }
   
    /**
     * Disposing fires the closed events, which save changes and clear the references.
     * windowClosing is not fired, so the geometry is not recorded here.
     */
    public void hideEditor() {
        if( frame!=null )
            frame.dispose();
        if( intFrame!=null )
            intFrame.dispose();
    }
    
   /**
    * Hook called after either container has closed. It does nothing here.
    */
   public void saveChanges() {
   }
   
   public void internalFrameOpened(InternalFrameEvent e) { 
   }

   public void internalFrameClosing(InternalFrameEvent e){
   }

   public void internalFrameClosed(InternalFrameEvent e) { 
      saveChanges(); 
      // Clearing the reference makes the next displayEditor call build a new internal frame.
      intFrame = null;
   }

   public void internalFrameIconified(InternalFrameEvent e){
   }

   public void internalFrameDeiconified(InternalFrameEvent e){
   }

   public void internalFrameActivated(InternalFrameEvent e){
   }

   public void internalFrameDeactivated(InternalFrameEvent e){
   }

   public void windowOpened(WindowEvent e) { 
   }

   /**
    * Stores the window location but the panel's own size, matching how displayEditor restores
    * them.
    */
   public void windowClosing(WindowEvent e) { 
      DelimList list = new DelimList(16);
      list.append(frame.getX());
      list.append(frame.getY());
      list.append(getWidth());
      list.append(getHeight());
      getConfig().setString("framePos", list.toString() ); 
   }

   public void windowClosed(WindowEvent e) { 
      saveChanges();
      frame = null;
   }

   public void windowIconified(WindowEvent e) { 
   }

   public void windowDeiconified(WindowEvent e) { 
   }

   public void windowActivated(WindowEvent e) { 
   }

   public void windowDeactivated(WindowEvent e) { 
   }

   protected Config getConfig() { 
      // Keyed by the runtime class, so each subclass keeps its own "framePos".
      return Config.getInstance(getClass());
   }

   static Class editorPanelClass;

   static Class loadClass(String className) {
     // Turns the checked exception into an error so that it can be thrown from the static
     // initialiser of cfg.
     try {
       return Class.forName(className);
     } catch (ClassNotFoundException notFound) {
       throw new NoClassDefFoundError(notFound.getMessage());
     }
   }
}
