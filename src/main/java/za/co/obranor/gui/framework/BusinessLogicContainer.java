/*
 * A BusinessLogic that hosts other BusinessLogic units: it opens them into an AWT Container,
 * closes one, the current one or all, reports the current one, and takes change notices and a
 * default logic. Containers nest through the parent link, which FormFrame sets on its inner
 * container.
 */
package za.co.obranor.gui.framework;

import java.awt.Container;

public interface BusinessLogicContainer extends BusinessLogic {
    public abstract Container openBusinessLogic(BusinessLogic businessLogic) throws Exception;
    public abstract boolean closeBusinessLogic() throws Exception;
    public abstract boolean closeBusinessLogic(BusinessLogic businessLogic) throws Exception;
    /**
     * FormFrame uses a false result here to keep its window open instead of ending the program.
     */
    public abstract boolean closeAllBusinessLogics() throws Exception;
    
    public abstract boolean containsBusinessLogic(BusinessLogic businessLogic);
    
    public abstract void businessLogicChanged(BusinessLogic businessLogic);
    public abstract BusinessLogic getCurrent();
    
    public abstract void setParentLogicContainer(BusinessLogicContainer container);
    public abstract BusinessLogicContainer getParentLogicContainer();
    
    public abstract void setDefaultLogic(BusinessLogic defaultLogic) throws Exception;
}
