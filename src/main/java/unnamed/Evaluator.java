package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Evaluates an expression on an object: a path of names separated by dots, each the name of a
 * property (getter getName or isName), of a method without parameters, of a public field or of a
 * key of a map (Map or PropertyMap). The empty expression is the object itself.
 */
public class Evaluator {

    /** The method signatures lately released from and retained in a cache (at most 100 each). */
    public static final java.util.List<MethodSignature> releasedSignatures = new java.util.ArrayList<>();
    public static final java.util.List<MethodSignature> retainedSignatures = new java.util.ArrayList<>();

    private final String expression;
    private final Object target;

    public Evaluator(String expression, Object target) {
        this.expression = expression;
        this.target = target;
    }

    /**
     * The value of the expression in the context: its first name is a key of the context, else it is
     * evaluated on the target. The value is kept in the context as the result (see {@link #getResult});
     * null when it cannot be evaluated.
     */
    public Object evaluate(Object target, PropertyMap context) {
        String first = expression == null ? "" : expression.trim().split("\\.")[0];
        Object value = Evaluator.evaluate(expression, context.containsKey(first) ? (Object) context : target);
        context.put(RESULT, value);
        return value;
    }

    /** The value of the expression on this evaluator's target in the context (see evaluate). */
    public Object render(PropertyMap context) {
        return evaluate(target, context);
    }

    /** The value of the expression on the target in the context: null where it cannot be evaluated. */
    public Object prepare(Object target, PropertyMap context) {
        return evaluate(target, context);
    }

    /** The key the result of {@link #evaluate(Object, PropertyMap)} is kept under in the context. */
    private static final String RESULT = "evaluator.result";

    /** The result the last evaluation in the context gave. */
    public Object getResult(PropertyMap context) {
        return context.get(RESULT);
    }

    private Object lastResult;

    /** Evaluates the expression on the target and keeps the value (see getResult); null when it cannot be evaluated. */
    public Object prepare(Object target) {
        lastResult = Evaluator.evaluate(expression, target);
        return lastResult;
    }

    /** The value the last prepare gave. */
    public Object getResult() {
        return lastResult;
    }

    /** Same as evaluate(target, context): the value of the expression in the context, kept there as its result. */
    public Object prepareWith(Object target, PropertyMap context) {
        lastResult = evaluate(target, context);
        return lastResult;
    }

    /** The result of the evaluation in the context (see prepareWith). */
    public Object invoke(PropertyMap context) {
        return getResult(context);
    }

    /** The value of the expression on the target; an exception when a name cannot be resolved. */
    public Object evaluate() throws ReflectiveOperationException {
        return evaluatePath(expression, target);
    }

    /** The value of the expression on the object, null when it cannot be evaluated. */
    public static Object evaluate(String expression, Object target) {
        try {
            return evaluatePath(expression, target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.logger.debug(expression + ": " + e);
            return null;
        }
    }

    private static Object evaluatePath(String expression, Object target) throws ReflectiveOperationException {
        Object value = target;
        if (expression == null || expression.trim().isEmpty()) {
            return value;
        }
        for (String name : expression.trim().split("\\.")) {
            if (value == null) {
                throw new NullPointerException(name + " of null in " + expression);
            }
            value = resolve(value, name.trim());
        }
        return value;
    }

    private static Object resolve(Object value, String name) throws ReflectiveOperationException {
        if (value instanceof PropertyMap && ((PropertyMap) value).containsKey(name)) {
            return ((PropertyMap) value).get(name);
        }
        if (value instanceof Map && ((Map<?, ?>) value).containsKey(name)) {
            return ((Map<?, ?>) value).get(name);
        }
        String suffix = name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String methodName : new String[] { "get" + suffix, "is" + suffix, name }) {
            Method method = findMethod(value.getClass(), methodName);
            if (method != null) {
                try {
                    return method.invoke(value);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw e;
                }
            }
        }
        try {
            Field field = value.getClass().getField(name);
            return field.get(value);
        } catch (NoSuchFieldException e) {
            throw new NoSuchMethodException(value.getClass().getName() + " has no " + name);
        }
    }

    private static Method findMethod(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 0
                    && method.getReturnType() != void.class) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }
}
