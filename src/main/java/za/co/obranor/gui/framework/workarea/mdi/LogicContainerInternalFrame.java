/*
 * An internal frame that keeps a stack of business logics and acts as a logic container for its
 * parent and as a single logic toward it. Most container and lifecycle calls go to the stack
 * container, and status messages go up to the parent. Closing goes through the parent: the close
 * button or an emptied stack asks the parent to close this frame, and the parent then calls
 * dispose, which first closes every logic in the stack. Frame activation events become
 * activated/deactivated calls on the stack, and exceptions from them are handed to
 * GuiUtils.dispatchException instead of being thrown.
 */
package za.co.obranor.gui.framework.workarea.mdi;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import za.co.obranor.config.Config;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.framework.BusinessLogicContainer;
import za.co.obranor.gui.framework.workarea.FrameworkComponentFactory;
import za.co.obranor.gui.framework.workarea.StackableBusinessLogicContainer;
import za.co.obranor.gui.util.GuiUtils;

/**
 * An internal frame implementation of a business logic container. It uses a
 * StackableBusinessLogicContainer to store all business logics.
 * 
 */
public class LogicContainerInternalFrame extends JInternalFrame implements BusinessLogicContainer, InternalFrameListener
{
   /**
    * class vars
    */
   protected static Config cfg;

   /**
    * instance vars
    */
   protected FrameworkComponentFactory factory;
   /**
    * Subclass field initializers run after the JInternalFrame constructor, so getters called
    * during superclass construction could see this field as null; getTitle, getIcon and
    * isClosableBusiness check for that.
    */
   StackableBusinessLogicContainer stackContainer = new StackableBusinessLogicContainer();
   /**
    * Set by the owning container; while it is null, status calls are dropped.
    */
   protected BusinessLogicContainer parent;

   /**
    * constructors
    */
   public LogicContainerInternalFrame()
   {
      // The close button only fires internalFrameClosing, which asks the parent to close this
      // frame, so business logics get a chance to refuse.
      setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
      // The stack's calls to its parent container land in this frame's methods, including its
      // request to be closed once empty.
      stackContainer.setParentLogicContainer( this );
      getContentPane().add( stackContainer, BorderLayout.CENTER );
      addInternalFrameListener( this );
      setMaximizable( true );
      setResizable( true );
   }

   /**
    * factory methods -- with code to allow override by default factory
    */
   public FrameworkComponentFactory getComponentFactory()
   {
      // The factory is made on first use, so a subclass can return its own from
      // createComponentFactory.
      if( factory == null )
      {
         factory = createComponentFactory();
      }

      return factory;
   }

   protected FrameworkComponentFactory createComponentFactory()
   {
      return new MDIComponentFactory();
   }

   /**
    * delegate stack-based methods
    */
   public Container openBusinessLogic( BusinessLogic businessLogic ) throws Exception
   {
      stackContainer.openBusinessLogic( businessLogic );
      // Resizes the frame to the preferred size of the newly shown logic; the frame itself is
      // returned so the caller can name, place and clip it.
      pack();
      return this;
   }

   public boolean closeBusinessLogic() throws Exception
   {
      return stackContainer.closeBusinessLogic();
   }

   public boolean closeBusinessLogic( BusinessLogic businessLogic ) throws Exception
   {
      // The stack asks to be closed once its last logic has gone; that closes this frame.
      if( businessLogic == stackContainer )
         return getParentLogicContainer().closeBusinessLogic( this );
      return stackContainer.closeBusinessLogic( businessLogic );
   }

   public boolean closeAllBusinessLogics() throws Exception
   {
      return stackContainer.closeAllBusinessLogics();
   }

   public boolean containsBusinessLogic( BusinessLogic businessLogic )
   {
      return stackContainer.containsBusinessLogic( businessLogic );
   }

   /**
    * logic changed
    */
   public void businessLogicChanged( BusinessLogic businessLogic )
   {
      // getTitle and getIcon are overridden to read the stack's current logic, so feeding them
      // back through the setters updates the frame's stored title and icon, and it repaints with
      // the new logic's values.
      setTitle( getTitle() );
      setFrameIcon( getIcon() );
      pack();
   }

   /**
    * set status in parent
    */
   public void setStatus( Object status, int ms )
   {
      if (parent != null)
      {
         parent.setStatus( status, ms );
      }
   }

   public void setStatus( Object status )
   {
      if (parent != null)
      {
         parent.setStatus( status );
      }
   }

   /**
    * get current
    */
   public BusinessLogic getCurrent()
   {
      return stackContainer.getCurrent();
   }

   //
   // start BusinessLogic pass-thrus
   //

   /**
    * set parent
    */
   public void setParentLogicContainer( BusinessLogicContainer parent )
   {
      this.parent = parent;
   }

   public BusinessLogicContainer getParentLogicContainer()
   {
      return parent;
   }

   /**
    * set default logic
    */
   public void setDefaultLogic( BusinessLogic defaultLogic ) throws Exception
   {
      stackContainer.setDefaultLogic( defaultLogic );
   }

   /**
    * init
    */
   public void init()
   {
   }

   /**
    * decorate model
    */
   public void decorateModel( ExpTableModel model ) throws Exception
   {
      stackContainer.decorateModel( model );
   }

   /**
    * lifecycle hooks
    */
   public void activated() throws Exception
   {
      stackContainer.activated();
   }

   public void deactivated() throws Exception
   {
      stackContainer.deactivated();
   }

   public boolean closing() throws Exception
   {
      return stackContainer.closing();
   }

   public void closed() throws Exception
   {
      stackContainer.closed();
   }

   public void setConfig( Config config ) throws Exception
   {
      stackContainer.setConfig( config );
   }

   public Config getConfig()
   {
      return stackContainer.getConfig();
   }

   public ExpTableModel getTableModel()
   {
      return stackContainer.getTableModel();
   }

   public String getTitle()
   {
      // Null only while the superclass constructor is still running.
      return stackContainer == null ? null : stackContainer.getTitle();
   }

   public Icon getIcon()
   {
      return stackContainer == null ? null : stackContainer.getIcon();
   }

   public void dispose()
   {
      try
      {
         // The frame is disposed only if every logic agreed to close. Otherwise it stays open, and
         // a caller checking isClosed() sees false.
         if( stackContainer.closeAllBusinessLogics() )
         {
            super.dispose();
         }
      }
      catch( Exception e )
      {
         GuiUtils.dispatchException( this, e );
      }
   }

   public void doDefaultCloseAction()
   {
      // With DO_NOTHING_ON_CLOSE, the superclass fires internalFrameClosing and closes nothing
      // itself, so the close is left to the parent.
      super.doDefaultCloseAction();
   }

   //
   // end BusinessLogic pass-thrus
   //

   //
   // start BusinessLogicContainer pass-thrus
   //

   public boolean isClosableBusiness()
   {
      // With no stack yet, the frame counts as closable.
      return stackContainer == null ? true : stackContainer.isClosableBusiness();
   }

   public boolean isClosable()
   {
      // The close button follows the current logic's closability rather than a stored flag.
      return isClosableBusiness();
   }

   public Icon getFrameIcon()
   {
      // The frame icon follows the current logic instead of a stored value.
      return getIcon();
   }

   //
   // end BusinessLogicContainer pass-thrus
   //

   //
   // InternalFrameListener methods
   //
   public void internalFrameOpened( InternalFrameEvent e )
   {
   }

   public void internalFrameClosing( InternalFrameEvent e )
   {
      try
      {
         // notify parent container
         getParentLogicContainer().closeBusinessLogic( this );
      }
      catch( Exception e1 )
      {
         // A close that fails is reported, and the frame stays open.
         GuiUtils.dispatchException( this, e1 );
      }
   }

   public void internalFrameClosed( InternalFrameEvent e )
   {
   }

   public void internalFrameIconified( InternalFrameEvent e )
   {
   }

   public void internalFrameDeiconified( InternalFrameEvent e )
   {
   }

   public void internalFrameActivated( InternalFrameEvent e )
   {
      try
      {
         // activate
         stackContainer.activated();
      }
      catch( Exception e1 )
      {
         // Exceptions are shown here, not passed on to the Swing event dispatch.
         GuiUtils.dispatchException( this, e1 );
      }
   }

   public void internalFrameDeactivated( InternalFrameEvent e )
   {
      try
      {
         // deactivate
         stackContainer.deactivated();
      }
      catch( Exception e1 )
      {
         GuiUtils.dispatchException( this, e1 );
      }
   }
}
