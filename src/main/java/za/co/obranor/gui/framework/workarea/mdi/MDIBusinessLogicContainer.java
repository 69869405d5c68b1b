package za.co.obranor.gui.framework.workarea.mdi;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import za.co.obranor.config.Config;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.framework.BusinessLogicContainer;
import za.co.obranor.gui.framework.workarea.FrameworkComponentFactory;

/**
 * <p>
 * MDIBusinessLogicContainer -- contains a MDIDesktop and implements the
 * BusinessLogicContainer interface.
 * </p>
 * 
 * <p>
 * The current BusinessLogic is the selected internal frame. The frame must also
 * implement BusinessLogicContainer.
 * </p>
 */
public class MDIBusinessLogicContainer
      extends JPanel
      implements BusinessLogicContainer
{
   /**
    * class vars
    */
   static Config usrCfg = Config.getInstance( "user.prefs" );
   /**
    * One static config shared by every instance; it is also handed to each frame created here.
    */
   static Config cfg = usrCfg.getSubConfig( "MDIBusinessLogicContainer" );

   /**
    * instance vars
    */
   FrameworkComponentFactory factory;
   BusinessLogic defaultLogic;
   MDIDesktop desktop;
   BusinessLogicContainer parent;

   /**
    * constructors
    */
   public MDIBusinessLogicContainer(MDIDesktop desktop)
   {
      // set desktop
      this.desktop = desktop;

      // layout
      setLayout(new BorderLayout(0, 0));
      add(desktop, BorderLayout.CENTER);
   }

   public MDIBusinessLogicContainer()
   {
      this(new MDIDesktop());
   }

   /**
    * Get number of frames in desktop
    */
   public int getFrameCount()
   {
      // getAllFrames includes iconified frames, unlike MDIDesktop.getAllFramesCount.
      return desktop.getAllFrames().length;
   }

   /**
    * Get desktop
    */
   public MDIDesktop getDesktop()
   {
      return desktop;
   }

   /**
    * override
    */
   public void setOpaque(boolean isOpaque)
   {
      // desktop is null when the JPanel constructor calls this, before this constructor assigns
      // it.
      super.setOpaque(isOpaque);

      // set desktop too
      if (desktop != null)
      {
         desktop.setOpaque(isOpaque);
      }
   }

   /**
    * set parent
    */
   public void setParentLogicContainer(BusinessLogicContainer container)
   {
      parent = container;
   }

   /**
    * get config --- we just share one global config for all types of
    * MDIBusinessLogicContainers
    */
   public Config getConfig()
   {
      // Any config passed to setConfig is ignored.
      return cfg;
   }

   /**
    * get title from current logic
    */
   public String getTitle()
   {
      BusinessLogic businessLogic = getCurrent();
      return businessLogic == null ? null : businessLogic.getTitle();
   }

   /**
    * get icon from current logic
    */
   public Icon getIcon()
   {
      BusinessLogic logic = getCurrent();
      if (logic != null)
         return logic.getIcon();
      else
         return null;
   }

   //
   // start BusinessLogic pass-thrus
   //

   /**
    * init
    */
   public void init()
   {
   }

   /**
    * decorate model
    */
   public void decorateModel(ExpTableModel model) throws Exception
   {
      BusinessLogic bl = getCurrent();
      if (bl != null)
      {
         bl.decorateModel(model);
      }
   }

   /**
    * lifecycle hooks
    */
   public void activated() throws Exception
   {
      BusinessLogic bl = getCurrent();
      if (bl != null)
      {
         bl.activated();
      }
   }

   public void deactivated() throws Exception
   {
      BusinessLogic bl = getCurrent();
      if (bl != null)
      {
         bl.deactivated();
      }
   }

   /**
    * closability
    */
   public boolean isClosableBusiness()
   {
      BusinessLogic bl = getCurrent();
      if (bl != null)
         return bl.isClosableBusiness();
      return true;
   }

   public boolean closing() throws Exception
   {
      BusinessLogic bl = getCurrent();
      if (bl != null)
      {
         return bl.closing();
      }
      return true;
   }

   public void closed() throws Exception
   {
      BusinessLogic bl = getCurrent();
      if (bl != null)
      {
         bl.closed();
      }
   }

   /**
    * set config -- ignored, the shared config is always used
    */
   public void setConfig(Config config)
   {
   }

   /**
    * get a table model decorated from current BusinessLogic
    */
   public ExpTableModel getTableModel()
   {
      BusinessLogic bl = getCurrent();
      if (bl != null)
      {
         return bl.getTableModel();
      }
      return null;
   }

   //
   // end BusinessLogic pass-thrus
   //

   //
   // start BusinessLogicContainer specific methods
   //

   /**
    * open BusinessLogic in a new container -- the LogicContainerInternalFrame
    * by default
    */
   public Container openBusinessLogic(BusinessLogic businessLogic) throws Exception
   {
      // Every call opens a new frame, even for a logic that is already open.
      BusinessLogicContainer blc = createBusinessLogicContainer();

      // open in managed container
      Container f = blc.openBusinessLogic(businessLogic);

      // the frame is named after its logic, and the desktop puts it back where it was left
      f.setName(businessLogic.getName() != null ? businessLogic.getName() : businessLogic.getClass().getName());
      desktop.restoreState((JInternalFrame)f);

      // make sure internal frame is not off desktop
      Rectangle fr = f.getBounds();
      Rectangle dr = desktop.getBounds();

      // The height is clipped, so the bottom edge stays inside the desktop: desktop height
      // 600, frame y 100 and height 550 gives height 500. A frame whose top lies at or below the
      // desktop's bottom is first moved up. A desktop not laid out yet clips nothing.
      if (dr.height > 0 && fr.y + fr.height > dr.height)
      {
         if (fr.y >= dr.height)
         {
            fr.y = Math.max(0, dr.height - fr.height);
         }
         fr.height = dr.height - fr.y;
         f.setBounds(fr);
      }

      return f;
   }

   public boolean closeBusinessLogic() throws Exception
   {
      // With no selected frame the current logic is null, and that null is passed on.
      return closeBusinessLogic(getCurrent());
   }

   /**
    * close a business logic
    */
   public boolean closeBusinessLogic(BusinessLogic businessLogic) throws Exception
   {
      // get all frames
      JInternalFrame[] internalFrames = desktop.getAllFrames();
      int size = internalFrames.length;

      // for all frames
      for (int i = 0; i < size; i++)
      {
         // check if frame is a BusinessLogicContainer and contains logic
         JInternalFrame internalFrame = internalFrames[i];
         if (internalFrame instanceof BusinessLogicContainer)
         {
            BusinessLogicContainer container = (BusinessLogicContainer)internalFrame;
            // The identity test matches a frame closing itself, since LogicContainerInternalFrame
            // passes itself from internalFrameClosing.
            if (container.containsBusinessLogic(businessLogic)
                  || container == businessLogic)
            {

               // found it -- close the frame
               internalFrame.dispose();
               // dispose may refuse when a logic will not close; only a frame that really closed
               // moves the selection.
               if (internalFrame.isClosed())
               {
                  // keep the frame placements for the next start
                  usrCfg.save();

                  // select a new frame -- previous, else next
                  if (size > 1)
                  {
                     // Neighbour in getAllFrames order, from the array read before dispose; size >
                     // 1 ensures index i + 1 exists when i is 0.
                     if (i > 0)
                     {
                        // set prev to selected
                        internalFrame = internalFrames[i - 1];
                     }
                     else
                     {
                        // set next to selected
                        internalFrame = internalFrames[i + 1];
                     }
                     // set new frame to selected
                     internalFrame.setSelected(true);
                     // A PropertyVetoException from setSelected reaches the caller after the frame
                     // has already closed.
                     desktop.setSelectedFrame(internalFrame);
                  }
               }
               return internalFrames[i].isClosed();
            }
         }
      }

      // No matching frame is also reported as success.
      return true;
   }

   /**
    * contains logic
    */
   public boolean containsBusinessLogic(BusinessLogic businessLogic)
   {
      JInternalFrame[] internalFrames = desktop.getAllFrames();
      int size = internalFrames.length;

      for (int i = 0; i < size; i++)
      {
         JInternalFrame internalFrame = internalFrames[i];
         if (internalFrame instanceof BusinessLogicContainer)
         {
            BusinessLogicContainer container = (BusinessLogicContainer)internalFrame;
            if (container.containsBusinessLogic(businessLogic))
            {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * close all -- only LogicContainerInternalFrames are closed
    */
   public boolean closeAllBusinessLogics() throws Exception
   {
      // False if any frame refused to close; the loop still goes on to every other frame.
      boolean ret = true;
      JInternalFrame[] internalFrames = desktop.getAllFrames();

      int size = internalFrames.length;

      // for all frames
      for (int i = 0; i < size; i++)
      {
         // Frames of other types are neither asked nor closed.
         if (internalFrames[i] instanceof LogicContainerInternalFrame)
         {
            LogicContainerInternalFrame internalFrame = (LogicContainerInternalFrame)internalFrames[i];
            // A frame is disposed only after all its logics agreed to close.
            if (internalFrame.closeAllBusinessLogics())
               internalFrame.dispose();
            else
               ret = false;
         }
      }

      // keep the frame placements for the next start
      usrCfg.save();
      return ret;
   }

   /**
    * notify of change in current business logic
    */
   public void businessLogicChanged(BusinessLogic businessLogic)
   {
   }

   /**
    * set status in parent
    */
   public void setStatus(Object status, int ms)
   {
      if (parent != null)
      {
         parent.setStatus(status, ms);
      }
   }

   public void setStatus(Object status)
   {
      if (parent != null)
      {
         parent.setStatus(status);
      }
   }

   /**
    * get current business logic, or null
    */
   public BusinessLogic getCurrent()
   {
      // Every selected frame must implement BusinessLogicContainer; any other frame type throws
      // ClassCastException here.
      JInternalFrame internalFrame = desktop.getSelectedFrame();
      if (internalFrame == null)
         return null;
      else
         return ((BusinessLogicContainer)internalFrame).getCurrent();
   }

   /**
    * return null
    */
   public BusinessLogicContainer getParentLogicContainer()
   {
      // The stored parent is used only to forward status messages.
      return null;
   }

   /**
    * set default logic -- this container will open it if there is no current
    * logic showing
    */
   public void setDefaultLogic(BusinessLogic defaultLogic) throws Exception
   {
      // Stored even when it is not opened now.
      this.defaultLogic = defaultLogic;

      // Because blc stays null for a logic that is not a container, the default also opens over a
      // plain selected logic. It is skipped only when the current logic is a container showing a
      // logic of its own.
      BusinessLogic curr = getCurrent();
      BusinessLogicContainer blc = null;

      // if current is also a container
      if (curr instanceof BusinessLogicContainer)
      {
         blc = (BusinessLogicContainer)curr;
      }

      // open the default unless that container shows a logic
      if (blc == null || blc.getCurrent() == null)
      {
         openBusinessLogic(defaultLogic);
      }
   }

   /**
    * create business logic container -- will open a new frame, add to desktop
    * and select it
    */
   protected BusinessLogicContainer createBusinessLogicContainer() throws Exception
   {
      // get the blc from the factory
      LogicContainerInternalFrame f = (LogicContainerInternalFrame)getComponentFactory().createBusinessLogicContainer();

      // The factory must return a LogicContainerInternalFrame; the cast above throws
      // ClassCastException otherwise.
      if (f instanceof JComponent)
      {
         // set config
         f.setConfig(cfg);

         // set parent
         f.setParentLogicContainer(this);

         // relayout to size
         f.pack();

         // show
         f.setVisible(true);

         // add frame to desktop
         desktop.add(f);

         // select & set frame
         f.setSelected(true);
         // Selection comes after making the frame visible and adding it, so the frame is showing
         // when selected.
         desktop.setSelectedFrame(f);

         return f;
      }
      else
      {
         throw new Exception(
               "BusinessLogicContainers added to MDIBusinessLogicContainer must extend JComponent!");
      }
   }

   /**
    * get factory -- subclasses can override to supply their own factory
    */
   public FrameworkComponentFactory getComponentFactory()
   {
      if (factory == null)
      {
         factory = createComponentFactory();
      }
      return factory;
   }

   /**
    * create component factory -- override to supply custom one
    */
   protected FrameworkComponentFactory createComponentFactory()
   {
      return new MDIComponentFactory();
   }
}
