package za.co.obranor.eval;

/**
 * Thrown when an expression's text is malformed or names a member its type does not have.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
