package example;

import java.awt.event.ActionEvent;

import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.framework.BusinessLogicAdapter;

/**
 * The example's one business logic: a list of people, shown by the form named "people" in the
 * settings (fields for the current person and a grid of them all). The File menu calls its
 * methods.
 */
public class PeopleLogic
      extends BusinessLogicAdapter
{
   public PeopleLogic()
   {
      setName("people");
      setTitle("People");
      setClosableBusiness(true);
   }

   /**
    * The container has set this logic's config (the section named after the class) before it
    * calls init; the grid's columns are read from its "model" sub-section.
    */
   public void init() throws Exception
   {
      ExpTableModel model = new ExpTableModel("model");
      model.setConfig(getConfig());
      model.add(new Person("Ann Smith", "Cape Town", 34, true));
      model.add(new Person("Ben Jones", "Durban", 27, false));
      model.add(new Person("Cara Ndlovu", "Pretoria", 45, true));
      model.add(new Person("Dirk Botha", "Bloemfontein", 52, false));
      setTableModel(model);
   }

   /**
    * File / Add person: a new row, made the current one.
    */
   public void addPerson(ActionEvent e) throws Exception
   {
      ExpTableModel model = getTableModel();
      model.add(new Person("", "", 0, false));
      model.setCursorPosition(model.getRowCount() - 1, 0, null);
      setStatus("Added a person; type a name");
   }

   /**
    * File / Save: refuses a person without a name; the exception goes to the frame's handler.
    */
   public void save(ActionEvent e) throws Exception
   {
      ExpTableModel model = getTableModel();
      for (int i = 0; i < model.getRowCount(); i++)
      {
         String name = ((Person)model.get(i)).getName();
         if (name == null || name.trim().length() == 0)
            throw new Exception("Row " + (i + 1) + " has no name");
      }
      setStatus("Saved " + model.getRowCount() + " people");
   }
}
