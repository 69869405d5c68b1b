/*
 * Declares an empty package-private class with no fields or methods.
 */
package za.co.obranor.gui;

class ProportionalPanel$1
{
}
