/*
 * Wraps a caller-supplied component in a popup with a title bar above it and OK and Cancel buttons
 * below it. It reports how the user closed the popup as an ActionEvent whose command is ok or
 * cancel. The OK button and the Enter key both run actionPerformed, while the Cancel button and
 * the Escape key run cancelAction; each path hides the popup and then notifies the listeners. show
 * and showCenter first save the focus owner of the caller's window, and the popup callback
 * restores that focus when the popup goes away.
 */
package za.co.obranor.gui.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import za.co.obranor.gui.Icons;

////////////////////////////////////////////////////////////////////////////////

/**
 * Generic popup for popup menu, etc
 */
////////////////////////////////////////////////////////////////////////////////
public class PopupContainer extends Object implements ActionListener, PopupMenuListener
{
//-------------------------------------------------------------------------

   public static final String OK     = "ok";
   /**
    * Commands fired to listeners: OK after the OK button or Enter, CANCEL after the Cancel button
    * or Escape.
    */
   public static final String CANCEL = "cancel";

//-------------------------------------------------------------------------

   /** Popup window to show holder */
   private PopupPanel popup = new PopupPanel();

   /** Hold title , menus, comps, etc */
   private JPanel holder = new JPanel();

   /** Display title */
   private JLabel title = new JLabel();

   private JButton ok     = new JButton();
   private JButton cancel = new JButton();

   /**
    * The caller's content, placed in the centre of holder; setComp swaps it out.
    */
   private JComponent comp;

   private JPanel buttonPanel = new JPanel();

   /**
    * When true, popupMenuCanceled hides the popup, but no CANCEL action is fired on that path.
    */
   private boolean autoCancel = true;

   /**
    * Focus owner captured by rememberFocus and focused again when the popup becomes invisible; it
    * is null when root had no window.
    */
   private Component saveFocus;

   /**
    * Copy-on-write list, replaced whole by add and remove. It is transient, so a deserialized
    * container starts with no listeners.
    */
   private transient Vector actionListeners;

//-------------------------------------------------------------------------

   private static final KeyStroke keyOK = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0);
   /**
    * Plain Enter and Escape with no modifiers, bound on holder and active while a component inside
    * it has focus.
    */
   private static final KeyStroke keyCancel = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);

//----------------------------------------------------------------------------

   /**
    * Create a PopupContainer
    */
   public PopupContainer()
   {
      // The container listens to its own popup so that it can restore focus and apply autoCancel.
      popup.addPopupMenuListener( this );

      title.setText( " Fill in form and press ESC or ENTER " );
      title.setHorizontalAlignment( JLabel.LEFT );
      title.setBackground( UIManager.getColor( "activeCaption" ));
      title.setForeground( UIManager.getColor( "activeCaptionText" ));
      title.setOpaque( true );
      title.setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) );

      holder.setLayout( new BorderLayout() );
      // Both calls take the true branch and bind Enter and Escape on holder. cancelAction is
      // already set here, because instance field initializers run before the constructor body.
      setRegisterOK( true );
      setRegisterCancel( true );

      ok.setText( "OK" );
      ok.setIcon( Icons.OK );
      ok.addActionListener( this );
      ok.setToolTipText( "Press ENTER" );

      cancel.setText( "Cancel" );
      cancel.setIcon( Icons.CANCEL );
      // Cancel goes to cancelAction rather than to this, so it fires CANCEL instead of OK.
      cancel.addActionListener( cancelAction );
      cancel.setToolTipText( "Press ESC" );

      buttonPanel.add(ok);
      buttonPanel.add(cancel);

      holder.add( buttonPanel, BorderLayout.SOUTH );
      holder.add( title, BorderLayout.NORTH );

      popup.add( holder );
   }

//-------------------------------------------------------------------------

   final
   public JComponent getComp() { return( comp ); }

//-------------------------------------------------------------------------

   final
   public String getTitle() { return( title.getText()); }

//-------------------------------------------------------------------------

   public final boolean isShowButtons() { return( buttonPanel.isVisible() ); }

//-------------------------------------------------------------------------

     public final boolean isShowOk() { return(        ok.isVisible() ); }
   public final boolean isShowCancel() { return( cancel.isVisible() ); }

//-------------------------------------------------------------------------

     public final boolean isOkEnabled() { return(        ok.isEnabled() ); }
   public final boolean isCancelEnabled() { return( cancel.isEnabled() ); }

//-------------------------------------------------------------------------

   final
   public boolean isAutoCancel() { return( autoCancel ); }

//-------------------------------------------------------------------------

   public
   void setComp( JComponent newComp )
   {
      // The old component is removed before the new one is added, so holder's centre holds at most
      // one component; passing null only removes the old one.
      if( comp != null ) { holder.remove( comp ); }

      comp = newComp;

      if( newComp != null ) { holder.add( newComp, BorderLayout.CENTER ); }
   }

//-------------------------------------------------------------------------

   public
   void setTitle( String text )
   {
      title.setText( text );
   }

//-------------------------------------------------------------------------

   public void setShowButtons( boolean on )
   {
      // Hides the whole button row, but the Enter and Escape bindings on holder stay active.
      buttonPanel.setVisible( on );
   }

//-------------------------------------------------------------------------

     public void setShowOk( boolean on ) { ok.setVisible( on ); }
   public void setShowCancel( boolean on ) { cancel.setVisible( on ); }

//-------------------------------------------------------------------------

     public void setOkEnabled( boolean on ) { ok.setEnabled( on ); }
   public void setCancelEnabled( boolean on ) { cancel.setEnabled( on ); }

//-------------------------------------------------------------------------

   public void setAutoCancel( boolean on )
   {
      autoCancel = on;
   }

//-------------------------------------------------------------------------

   public
   void setRegisterOK( boolean on )
   {
      // Turning OK off wipes every binding on holder and rebinds only Escape, whatever the cancel
      // setting was. Turning it on adds Enter without touching Escape.
      if( ( on ) == false )
      {
         holder.resetKeyboardActions();

         holder.registerKeyboardAction( cancelAction, keyCancel, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );

      } else {

         holder.registerKeyboardAction( this, keyOK, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
      }
   }

//-------------------------------------------------------------------------

   public
   void setRegisterCancel( boolean on )
   {
      // Mirrors setRegisterOK: turning Cancel off wipes all bindings and rebinds only Enter. So
      // setRegisterOK(false) followed by setRegisterCancel(false) ends with Enter bound again.
      if( ( on ) == false )
      {
         holder.resetKeyboardActions();

         holder.registerKeyboardAction( this, keyOK, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );

      } else {

         holder.registerKeyboardAction( cancelAction, keyCancel, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
      }
   }

//-------------------------------------------------------------------------

   private
   ActionListener cancelAction = new ActionListener()
   {
      public void actionPerformed( ActionEvent e )
      {
         // Hides first and then tells the listeners, so they see the popup already closed.
         PopupContainer.this.setVisible( false );
         PopupContainer.this.fireAction( CANCEL );
      }
   };

//-------------------------------------------------------------------------

   protected
   void rememberFocus( Component root )
   {
      // windowForComponent gives null when root is not inside a window, and in that case no focus
      // is restored later.
      Window w = SwingUtilities.windowForComponent( root );

      if( w != null ) saveFocus = w.getFocusOwner();

      else saveFocus = null;
   }

//-------------------------------------------------------------------------

   /**
    * Show this popup
    * @param   root : this component's topmost container will "hold" this popup
    * @param   bounds       : the location to show the popup at
    */
   public void show( Component root, Rectangle bounds )
   {
      rememberFocus( root );

      // rememberFocus has to run before this call, while the caller's component still owns the
      // focus.
      PopupUtils.showPopupContainingComponent( bounds, popup, root, holder );

      // Moves focus into holder, so the Enter and Escape bindings, which need a focused component
      // inside holder, take effect.
      holder.requestDefaultFocus();
   }

//-------------------------------------------------------------------------

   /**
    * Show this popup
    * @param root : this component's topmost container will "hold" this popup
    */
   public void show( Component root ) { show( root, new Rectangle( 0, 0, 1, 1 ) ); }

//-------------------------------------------------------------------------
   /**
    * Show this popup
    * @param root : this component's topmost container will "hold" this popup
    */
   public
   void showCenter( Component root )
   {
      rememberFocus( root );

      PopupUtils.showPopupContainingComponentCenter( popup, root, holder );

       holder.requestDefaultFocus();
   }

//-------------------------------------------------------------------------

   public
   void actionPerformed( ActionEvent e )
   {
      // Shared by the OK button and the Enter binding; it hides the popup before firing OK.
      setVisible( false );
      fireAction( OK );
   }

//-------------------------------------------------------------------------

   public final
   boolean isVisible() { return( popup.isVisible() ); }

//-------------------------------------------------------------------------

   public
   void setVisible( boolean on )
   {
      popup.setVisible( on );
   }

//-------------------------------------------------------------------------

   /**
    * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(PopupMenuEvent)
    */
   public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}

//-------------------------------------------------------------------------
   /**
    * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(PopupMenuEvent)
    */
   public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
   {
      // Returns focus to where it was before the popup opened; saveFocus is kept, not cleared.
      if( saveFocus != null ) saveFocus.requestFocus();
   }

//-------------------------------------------------------------------------
   /**
    * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(PopupMenuEvent)
    */
   public void popupMenuCanceled( PopupMenuEvent e )
   {
      // A dismissal through the popup itself only hides it, and no listener hears of it, unlike
      // with Cancel or Escape.
      if( autoCancel ) setVisible( false );
   }

//-------------------------------------------------------------------------

   protected
   void fireAction( String cmd )
   {
      if( actionListeners != null )
      {
         // Reads the field once. Because add and remove install a new Vector, listeners added or
         // removed during the loop do not affect this pass.
         Vector listeners = actionListeners;
         ActionEvent e = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, cmd );
         int count = listeners.size();

         for( int i = 0; i < count; i++ )
         {
            (( ActionListener ) listeners.elementAt( i ))
            .actionPerformed( e );
         }
      }
   }

//-------------------------------------------------------------------------

    synchronized
    public void removeActionListener(ActionListener l)
    {
      if( actionListeners == null ) return;

      if( actionListeners.contains( l ) )
      {
         // Removes the listener from a copy and swaps the copy in, leaving untouched any Vector
         // that fireAction is looping over.
         Vector v = (( Vector ) actionListeners.clone());
         v.removeElement( l );
         actionListeners = v;
      }
    }

//-------------------------------------------------------------------------

   synchronized
   public void addActionListener(ActionListener l)
   {
      // Duplicates are ignored, and a new Vector is installed only when l is actually added.
      Vector v = (actionListeners == null ? new Vector(2) : (Vector) actionListeners.clone() );
      if( v.contains( l ) == false )
      {
         v.addElement(l);
         actionListeners = v;
      }
   }

//-------------------------------------------------------------------------

}
