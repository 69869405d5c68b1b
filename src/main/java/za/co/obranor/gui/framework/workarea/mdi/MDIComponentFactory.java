package za.co.obranor.gui.framework.workarea.mdi;

import za.co.obranor.gui.framework.BusinessLogicContainer;
import za.co.obranor.gui.framework.workarea.DefaultComponentFactory;

/**
 * <p>
 * MDIComponentFactory -- default factory for creating components with the
 * workarea package.
 * <p>
 */
public class MDIComponentFactory
      extends DefaultComponentFactory
{
   // constructor use default
   
   /**
    * create business logic container
    */
   public BusinessLogicContainer createBusinessLogicContainer()
   {
      // MDIBusinessLogicContainer casts the result to LogicContainerInternalFrame, so overrides
      // must return that type or a subclass.
      return new LogicContainerInternalFrame();
   }
}
