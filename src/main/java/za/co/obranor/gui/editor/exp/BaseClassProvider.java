/*
 * Gives the class from which an expression's members are chosen.
 */
package za.co.obranor.gui.editor.exp;

public interface BaseClassProvider {
    Class getBaseClass();
}
