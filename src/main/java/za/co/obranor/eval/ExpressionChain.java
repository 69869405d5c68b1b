package za.co.obranor.eval;

/**
 * Two expressions joined by '.': the outer one is applied to the value the inner one reads.
 * "order.orderStatus" has the inner expression "order" and the outer one "orderStatus".
 */
public class ExpressionChain implements Expression {

    protected Expression inner;
    protected Expression outer;

    public ExpressionChain(Expression inner, Expression outer) {
        this.inner = inner;
        this.outer = outer;
    }

    /**
     * The receiver part.
     */
    public Expression getInnerExpression() {
        return inner;
    }

    /**
     * The member applied to the inner part's value.
     */
    public Expression getOuterExpression() {
        return outer;
    }

    /**
     * The chain whose outer part is the last member.
     */
    public ExpressionChain getRightmostExpressionChain() {
        if (outer instanceof ExpressionChain) {
            return ((ExpressionChain) outer).getRightmostExpressionChain();
        }
        return this;
    }

    public String getName() {
        return inner.getName() + "." + outer.getName();
    }

    public Class getType() {
        return outer.getType();
    }

    /**
     * A null inner value gives null.
     */
    public Object get(Object target) throws Exception {
        Object o = inner.get(target);
        return (o == null) ? null : outer.get(o);
    }

    public void set(Object target, Object value) throws Exception {
        Object o = inner.get(target);
        if (o == null) {
            throw new NullPointerException(inner.getName() + " is null, cannot set " + outer.getName());
        }
        outer.set(o, value);
    }

    public boolean isReadOnly() {
        return outer.isReadOnly();
    }

    public String toString() {
        return getName();
    }
}
