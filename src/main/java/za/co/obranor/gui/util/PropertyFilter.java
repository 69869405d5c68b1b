/*
 * Decides whether a method may be shown for a class by checking configured exclusion lists along
 * the class's superclass chain. For each class, the configuration entry keyed by its full class
 * name is parsed into method names and cached in a static map shared by all instances. The walk
 * stops after java.awt.Component or at the top of the hierarchy.
 */
package za.co.obranor.gui.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimListParser;

public class PropertyFilter
{
    /**
     * Returns false as soon as any class from base up to java.awt.Component lists the method's
     * name, and true otherwise.
     */
    public boolean allowShowMethod(java.lang.Class base, Method theMethod)
    {
        String name = base.getName();
        String methodName = theMethod.getName();
        // Classes with no configuration entry are never cached, so the lookup repeats for them on
        // each call.
        if(classes.containsKey(name))
        {
            if(((List)classes.get(name)).contains(methodName))
                return false;
        } else
        {
            String s = cfg.getString(name);
            if(s != null)
            {
                List data = new ArrayList();
                // The configured value is split into method names by DelimListParser.
                for(DelimListParser dl = new DelimListParser(s); dl.hasNext();)
                {
                    s = dl.nextString();
                    data.add(s);
                }

                classes.put(name, data);
                if(data.contains(methodName))
                    return false;
            }
        }
        // Component's own list has already been checked at this point; its superclasses are never
        // consulted.
        if(base.equals(componentClass == null ? (componentClass = loadClass("java.awt.Component")) : componentClass))
            return true;
        // Recursion goes one superclass per call, ending at Component or at a class with no
        // superclass.
        if(base.getSuperclass() != null)
            return allowShowMethod(base.getSuperclass(), theMethod);
        else
            return true;
    }

    /**
     * The configuration obtained for this class; each key is a full class name.
     */
    static Config cfg = Config.getInstance(PropertyFilter.propertyFilterClass == null ? (PropertyFilter.propertyFilterClass = loadClass("za.co.obranor.gui.util.PropertyFilter")) : PropertyFilter.propertyFilterClass);
    /**
     * Full class name mapped to its list of excluded method names.
     */
    static HashMap classes = new HashMap();
    static java.lang.Class propertyFilterClass;
    static java.lang.Class componentClass;

    static Class loadClass(java.lang.String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
