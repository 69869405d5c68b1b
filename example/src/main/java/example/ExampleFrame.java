package example;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import za.co.obranor.gui.StatusBar;
import za.co.obranor.gui.framework.FormFrame;
import za.co.obranor.gui.framework.workarea.mdi.MDIBusinessLogicContainer;
import za.co.obranor.gui.framework.workarea.mdi.MDIDesktop;
import za.co.obranor.gui.framework.workarea.mdi.WindowMenu;
import za.co.obranor.gui.menu.FormMenuBar;

/**
 * The example application: a main window whose content pane holds an MDI work area and a status
 * bar, with a menu bar read from the settings (section "example.ExampleFrame.mainMenu") and a
 * Window menu for the desktop. Its File menu calls openPeople and exit on this frame, and
 * people.addPerson and people.save on the logic in the selected window.
 */
public class ExampleFrame
      extends FormFrame
{
   protected MDIDesktop desktop = new MDIDesktop();
   protected MDIBusinessLogicContainer workArea = new MDIBusinessLogicContainer(desktop);
   protected StatusBar statusBar = new StatusBar("status");
   protected FormMenuBar menuBar = new FormMenuBar("mainMenu");

   public ExampleFrame() throws Exception
   {
      setTitle("People example");

      // the work area fills the content pane (a FormPanel), the status bar runs below it
      workArea.setName("workArea");
      setBusinessLogicContainer(workArea);
      Container content = getContentPane();
      content.add(workArea, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      content.add(statusBar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

      // menu items call methods of this frame, found from its settings
      menuBar.setBusinessLogic(this);
      menuBar.setConfig(getConfig());
      menuBar.add(new WindowMenu(desktop));
      setJMenuBar(menuBar);

      setSize(800, 560);
   }

   //
   // what the File menu calls
   //

   /**
    * File / Open people: a new window with the people form.
    */
   public void openPeople(ActionEvent e) throws Exception
   {
      openBusinessLogic(new PeopleLogic());
   }

   /**
    * The logic in the selected window, or null; the menu's "people.addPerson" and "people.save"
    * go through it.
    */
   public PeopleLogic getPeople()
   {
      return getCurrent() instanceof PeopleLogic ? (PeopleLogic)getCurrent() : null;
   }

   /**
    * File / Exit, as closing the window does.
    */
   public void exit(ActionEvent e) throws Exception
   {
      closed();
   }

   //
   // FormFrame's part left to the application
   //

   public void init()
   {
   }

   /**
    * Ends the application once every logic has agreed to close.
    */
   public void closed() throws Exception
   {
      if (closeAllBusinessLogics())
      {
         dispose();
         System.exit(0);
      }
   }

   public void setStatus(Object status, int ms)
   {
      statusBar.setStatus(status, ms);
   }

   public void setStatus(Object status)
   {
      statusBar.setStatus(status);
   }

   /**
    * Exceptions from the logics and menus end up here: shown in the status bar.
    */
   public boolean handleException(Object source, Throwable x)
   {
      setStatus("Error: " + x.getMessage());
      return true;
   }

   public static void main(String[] args) throws Exception
   {
      SwingUtilities.invokeAndWait(new Runnable()
      {
         public void run()
         {
            try
            {
               ExampleFrame frame = new ExampleFrame();
               frame.setVisible(true);
               frame.openPeople(null);
               frame.setStatus("Ready");
            }
            catch (Exception x)
            {
               x.printStackTrace();
               System.exit(1);
            }
         }
      });
   }
}
