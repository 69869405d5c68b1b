/*
 * Builds a radio-button form item, either from a form with a generated unique name or from a
 * delimited parameter list. Both initItem paths create the RadioButton through the form's
 * component factory. Both then give the business logic to this item and its inherited
 * screenComponent, and register the button with the enabler of the FormRadioButtonGroup that the
 * form must be. The parameter path reads the text, tooltip, run method and enabled expression in
 * that order, and then applies locale overrides.
 */
package za.co.obranor.gui.form;

import java.awt.Component;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.i18n.LocaleInfo;
import za.co.obranor.gui.i18n.LocaleUtils;

public class RadioActionFormItem extends ToggleActionFormItem
{
    /**
     * Registers the item type with its icon and label; the class is resolved through loadClass and
     * cached in radioActionFormItemClass on first use.
     */
    public static FormItemInfo FORMITEM_INFO = new FormItemInfo(
        (RadioActionFormItem.radioActionFormItemClass == null ? (RadioActionFormItem.radioActionFormItemClass = loadClass("za.co.obranor.gui.form.RadioActionFormItem")) : RadioActionFormItem.radioActionFormItemClass),
        Icons.getIcon("radio.gif"), "Radio Action Form Item", false); //NOI18N

    static Class radioActionFormItemClass;

    public void initItem(Form form, String columnName, Component comp, BusinessLogic businessLogic)
        throws IllegalStateException
    {
        name = "radioActionFormItem";

        // Keeps the base name so suffixes are added to it each time: if "radioActionFormItem" is
        // taken, the loop tries "radioActionFormItem_2", then "radioActionFormItem_3", until the
        // form has no component by that name.
        String s = name;
        if(form.getComponent(name) != null)
        {

            int x = 2;
            do
            {
                name = (new StringBuffer()).append(s).append("_").append(x).toString(); //NOI18N
                x++;
            } while(form.getComponent(name) != null);
        }

        component = (RadioButton) form.getComponentFactory().createComponent(this);

        this.setBaseObject(businessLogic);
        this.screenComponent.setBaseObject(businessLogic);

        component.setName(name);

        // The form is cast to FormRadioButtonGroup, so any other Form type fails here with a
        // ClassCastException after the button has already been created.
        isMethodEnabled = ((FormRadioButtonGroup) form).getComponentEnabler();
        isMethodEnabled.setBusinessLogic(businessLogic);
        isMethodEnabled.addComponent(component);
        setText(name);

        enText = name;
        enTooltip = ""; //NOI18N
        setToolTipText(""); //NOI18N
    }

    public void initItem(Form form, String name, DelimListParser params, Config cfg, BusinessLogic businessLogic)
    {
        this.name = name;
        
        component = (RadioButton) form.getComponentFactory().createComponent(this);

        this.setBaseObject(businessLogic);
        this.screenComponent.setBaseObject(businessLogic);

        component.setName(name);
        isMethodEnabled = ((FormRadioButtonGroup) form).getComponentEnabler();
        isMethodEnabled.setBusinessLogic(businessLogic);
        isMethodEnabled.addComponent(component);
        // Text
        enText = params.nextString();
        // Tooltip
        enTooltip = params.nextString();

        setText(enText);
        setToolTipText(enTooltip);

        // Each apostrophe in the stored string becomes a comma before the run-method and enabled
        // expressions are set.
        setRunMethodString(params.nextString().replace('\'', ',')); //NOI18N
        setIsMethodEnabled(params.nextString().replace('\'', ',')); //NOI18N

        if(!LocaleInfo.isDefault())
        {
            Config lang = LocaleUtils.getLocaleConfig(cfg);
            String t = lang.getString(name);
            // With no locale entry the English text and tooltip stay; an empty field inside the
            // entry also keeps the English value.
            if(t != null)
            {
                DelimListParser p = new DelimListParser(t);

                t = p.nextString();
                if(t != null && t.length() > 0)
                {
                    setText(t);
                }

                t = p.nextString();
                if(t != null && t.length() > 0)
                {
                    setToolTipText(t);
                }

                t = p.nextString();
            }
        }
    }

    public String getNameForComponent(Component component)
        throws IllegalArgumentException, IllegalAccessException
    {
        return "component"; //NOI18N
    }

    /**
     * A ClassNotFoundException is rethrown as NoClassDefFoundError, an unchecked error, which lets
     * the static field initializer call this without a try block.
     */
    static Class loadClass(String className)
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
