package za.co.obranor.eval;

/**
 * A value named relative to a base class, read from and written to a target object of that
 * class.
 */
public interface Expression {

    /**
     * The expression's text; parsing it against the same base class gives the same expression.
     */
    public String getName();

    /**
     * The declared type of the result, primitives included. For "this" it is the base class.
     */
    public Class getType();

    /**
     * Reads the value from the target. A null met along the way gives null.
     */
    public Object get(Object target) throws Exception;

    /**
     * Writes the value through the last member, on the object the rest of the expression reads.
     */
    public void set(Object target, Object value) throws Exception;

    /**
     * True when the last member cannot be written: no setter, a method call, a final field.
     */
    public boolean isReadOnly();
}
