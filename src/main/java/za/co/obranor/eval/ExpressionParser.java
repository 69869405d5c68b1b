package za.co.obranor.eval;

/**
 * Parses expression text against a base class.
 */
public interface ExpressionParser {

    public void setExpressionBase(Class base);

    public Class getExpressionBase();

    /**
     * Returns null for null or blank text.
     */
    public Expression parseExpression(String exp) throws ParseException;
}
