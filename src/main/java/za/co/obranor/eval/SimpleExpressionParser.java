package za.co.obranor.eval;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Parses expressions of members joined by '.', each resolved by reflection on the declared type
 * of the one before it, the first on the base class. A member is a bean property read through
 * getX() or isX() and written through setX(value), else a public field, or a no-argument call
 * written "getX()". A leading "this" stands for the target itself, so "this", "this.name",
 * "name" and "customer.address.city" all parse.
 */
public class SimpleExpressionParser implements ExpressionParser {

    protected Class base;

    public SimpleExpressionParser() {
    }

    public void setExpressionBase(Class base) {
        this.base = base;
    }

    public Class getExpressionBase() {
        return base;
    }

    /**
     * Null or blank text gives null. Unknown members and malformed text throw ParseException.
     */
    public Expression parseExpression(String exp) throws ParseException {
        if (exp == null || exp.trim().length() == 0) {
            return null;
        }
        Expression result = null;
        int start = 0;
        int len = exp.length();
        while (start <= len) {
            int dot = exp.indexOf('.', start);
            if (dot < 0) {
                dot = len;
            }
            String part = exp.substring(start, dot).trim();
            Expression member;
            if (result == null && "this".equals(part)) {
                member = new ThisExpression(base);
            } else {
                member = createMember(result == null ? base : result.getType(), part, exp);
            }
            result = (result == null) ? member : new ExpressionChain(result, member);
            start = dot + 1;
        }
        return result;
    }

    /**
     * Resolves one member on the given type: a call, a bean property, then a public field.
     */
    protected Expression createMember(Class type, String part, String exp) throws ParseException {
        boolean call = part.endsWith(")");
        String name = part;
        if (call) {
            int open = part.indexOf('(');
            if (open < 0 || part.substring(open + 1, part.length() - 1).trim().length() > 0) {
                throw new ParseException("Only calls without arguments are allowed: " + part + " in \"" + exp + "\"");
            }
            name = part.substring(0, open).trim();
        }
        if (!isIdentifier(name)) {
            throw new ParseException("Bad member name \"" + part + "\" in \"" + exp + "\"");
        }
        if (type == null) {
            throw new ParseException("No type to find \"" + part + "\" on in \"" + exp + "\"");
        }
        if (call) {
            Method m = findMethod(type, name);
            if (m == null || m.getReturnType() == void.class) {
                throw new ParseException(type.getName() + " has no method " + name + "() returning a value, in \"" + exp + "\"");
            }
            return new CallExpression(name + "()", reach(m));
        }

        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        Method getter = findMethod(type, "get" + cap);
        if (getter != null && getter.getReturnType() == void.class) {
            getter = null;
        }
        if (getter == null) {
            getter = findMethod(type, "is" + cap);
            if (getter != null && getter.getReturnType() != boolean.class && getter.getReturnType() != Boolean.class) {
                getter = null;
            }
        }
        Method setter = findSetter(type, "set" + cap, getter == null ? null : getter.getReturnType());
        if (getter != null || setter != null) {
            return new PropertyExpression(name, getter == null ? null : reach(getter), setter == null ? null : reach(setter));
        }
        try {
            Field f = type.getField(name);
            return new FieldExpression(name, reach(f));
        } catch (NoSuchFieldException x) {
            throw new ParseException(type.getName() + " has no property or public field \"" + name + "\", in \"" + exp + "\"");
        }
    }

    private static boolean isIdentifier(String s) {
        if (s.length() == 0 || !Character.isJavaIdentifierStart(s.charAt(0))) {
            return false;
        }
        for (int i = 1; i < s.length(); i++) {
            if (!Character.isJavaIdentifierPart(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A public no-argument method, Object's methods included for interface types.
     */
    private static Method findMethod(Class type, String name) {
        try {
            return type.getMethod(name, new Class[0]);
        } catch (NoSuchMethodException x) {
            if (type.isInterface()) {
                return findMethod(Object.class, name);
            }
            return null;
        }
    }

    /**
     * A public one-argument method of that name: the one taking the getter's type if there is a
     * getter, else one taking a supertype of it, else (without a getter) the first found.
     */
    private static Method findSetter(Class type, String name, Class getterType) {
        Method[] methods = type.getMethods();
        Method found = null;
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (!m.getName().equals(name) || m.getParameterTypes().length != 1) {
                continue;
            }
            Class p = m.getParameterTypes()[0];
            if (getterType == null) {
                if (found == null) {
                    found = m;
                }
            } else if (p == getterType) {
                return m;
            } else if (found == null && p.isAssignableFrom(getterType)) {
                found = m;
            }
        }
        return found;
    }

    /**
     * True when the class and every class enclosing it are public.
     */
    private static boolean isPublic(Class c) {
        while (c != null) {
            if (!Modifier.isPublic(c.getModifiers())) {
                return false;
            }
            c = c.getDeclaringClass();
        }
        return true;
    }

    /**
     * A public method of a class that is not public is taken from a public supertype declaring
     * it, or else made accessible.
     */
    private static Method reach(Method m) {
        Class c = m.getDeclaringClass();
        if (isPublic(c)) {
            return m;
        }
        Method pub = findPublic(c, m.getName(), m.getParameterTypes());
        if (pub != null) {
            return pub;
        }
        try {
            m.setAccessible(true);
        } catch (RuntimeException x) {
            // left as it is; invoking it reports the failure
        }
        return m;
    }

    private static Method findPublic(Class c, String name, Class[] params) {
        if (c == null) {
            return null;
        }
        if (isPublic(c)) {
            try {
                return c.getMethod(name, params);
            } catch (NoSuchMethodException x) {
                return null;
            }
        }
        Class[] interfaces = c.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            Method m = findPublic(interfaces[i], name, params);
            if (m != null) {
                return m;
            }
        }
        return findPublic(c.getSuperclass(), name, params);
    }

    private static Field reach(Field f) {
        if (!isPublic(f.getDeclaringClass())) {
            try {
                f.setAccessible(true);
            } catch (RuntimeException x) {
                // left as it is; reading it reports the failure
            }
        }
        return f;
    }

    /**
     * Calls the method, passing on what the method itself threw.
     */
    static Object invoke(Method m, Object target, Object[] args) throws Exception {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException x) {
            Throwable t = x.getTargetException();
            if (t instanceof Exception) {
                throw (Exception) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw x;
        }
    }

    /**
     * Base class for one member; a null target reads as null.
     */
    abstract static class Member implements Expression {
        protected String name;

        Member(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * "this": the target itself.
     */
    static class ThisExpression extends Member {
        private Class type;

        ThisExpression(Class type) {
            super("this");
            this.type = type;
        }

        public Class getType() {
            return type;
        }

        public Object get(Object target) {
            return target;
        }

        public void set(Object target, Object value) throws Exception {
            throw new IllegalAccessException("\"this\" cannot be set");
        }

        public boolean isReadOnly() {
            return true;
        }
    }

    /**
     * A bean property; either method may be missing.
     */
    static class PropertyExpression extends Member {
        private Method getter;
        private Method setter;

        PropertyExpression(String name, Method getter, Method setter) {
            super(name);
            this.getter = getter;
            this.setter = setter;
        }

        public Class getType() {
            return getter != null ? getter.getReturnType() : setter.getParameterTypes()[0];
        }

        public Object get(Object target) throws Exception {
            if (target == null) {
                return null;
            }
            if (getter == null) {
                throw new IllegalAccessException("Property " + name + " cannot be read");
            }
            return invoke(getter, target, new Object[0]);
        }

        public void set(Object target, Object value) throws Exception {
            if (setter == null) {
                throw new IllegalAccessException("Property " + name + " is read-only");
            }
            invoke(setter, target, new Object[] {value});
        }

        public boolean isReadOnly() {
            return setter == null;
        }
    }

    /**
     * A public field; a final one is read-only.
     */
    static class FieldExpression extends Member {
        private Field field;

        FieldExpression(String name, Field field) {
            super(name);
            this.field = field;
        }

        public Class getType() {
            return field.getType();
        }

        public Object get(Object target) throws Exception {
            return target == null ? null : field.get(target);
        }

        public void set(Object target, Object value) throws Exception {
            if (isReadOnly()) {
                throw new IllegalAccessException("Field " + name + " is final");
            }
            field.set(target, value);
        }

        public boolean isReadOnly() {
            return Modifier.isFinal(field.getModifiers());
        }
    }

    /**
     * A no-argument call such as "getName()"; read-only.
     */
    static class CallExpression extends Member {
        private Method method;

        CallExpression(String name, Method method) {
            super(name);
            this.method = method;
        }

        public Class getType() {
            return method.getReturnType();
        }

        public Object get(Object target) throws Exception {
            return target == null ? null : invoke(method, target, new Object[0]);
        }

        public void set(Object target, Object value) throws Exception {
            throw new IllegalAccessException(name + " is a call and cannot be set");
        }

        public boolean isReadOnly() {
            return true;
        }
    }
}
