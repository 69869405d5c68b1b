package za.co.obranor.gui.form;

import java.awt.Component;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import za.co.obranor.gui.editor.exp.BaseClassProvider;

/**
 * Mixin class to get and set the string form of the
 * screen component in the item.
 */
public class ScreenComponent implements BaseClassProvider
{
    protected String screenComponentString = "";
    protected Object baseObject;
    protected Class baseClass;

    /**
     * Constructs a new ScreenComponent
     */
    public ScreenComponent()
    {
    }

    /**
     * Returns the string form of the screen component.
     *
     * @return 	String - String representation of the screen component.
     */
    public String getScreenComponentString()
    {
        return this.screenComponentString;
    }

    /**
     * Sets the screen component for the given String.
     *
     * @param 	screenComponent - String representation of the screen component.
     * @param 	component - component passed to the matching method of the base object.
     */
    public void setScreenComponentString(String screenComponent, Component component)
    {
        // A null or unchanged string is ignored, so the matching method is not invoked twice.
        if(screenComponent == null || screenComponent.equals(this.screenComponentString))
        {
            return;
        }

        screenComponentString = screenComponent;
        // An empty string only clears the setting.
        if(screenComponent.length() == 0)
        {
            return;
        }

        try
        {
            Method method = null;
            Class componentClass = component.getClass();
            // Only searches methods declared on baseClass itself, not inherited ones. If several
            // overloads match, the first one returned is used.
            Method[] declaredMethods = baseClass.getDeclaredMethods();
            for(int i = 0; i < declaredMethods.length; i++)
            {
                Method candidate = declaredMethods[i];
                if((candidate.getModifiers() & Modifier.PUBLIC) != 0 && candidate.getReturnType() == Void.TYPE)
                {
                    if(candidate.getName().equals(screenComponent))
                    {
                        Class params[] = candidate.getParameterTypes();
                        if(params.length == 1 && params[0].isAssignableFrom(componentClass))
                        {
                            method = candidate;
                            break;
                        }
                    }
                }
            }

            // No public void method of that name accepts the component
            if(method == null)
            {
                screenComponentString = "";
                return;
            }

            method.invoke(this.baseObject, component);
            return;
        }
        catch(Exception _ex)
        {
            screenComponentString = "";
            return;
        }
    }

    public void setBaseObject(Object baseObject)
    {
        this.baseObject = baseObject;
        // baseClass is fixed by the first non-null object. Later base objects do not change it.
        if(baseObject != null && baseClass == null)
        {
            baseClass = baseObject.getClass();
        }
    }

    public Object getBaseObject()
    {
        return baseObject;
    }

    public Class getBaseClass()
    {
        return baseClass;
    }
}
