package ralvitra.mirror;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * This class provides static methods for dealing with the
 * eight primitive types of java.
 */
public class PrimitiveTools {

    /**
     * {@link UnaryPlus}
     */
    public static final int OP_UNARY_PLUS = 0;
    /**
     * {@link UnaryMinus}
     */
    public static final int OP_UNARY_MINUS = 1;
    /**
     * {@link Addition}
     */
    public static final int OP_ADDITION = 2;
    /**
     * {@link Subtraction}
     */
    public static final int OP_SUBTRACTION = 3;
    /**
     * {@link Multiplication}
     */
    public static final int OP_MULTIPLICATION = 4;
    /**
     * {@link Division}
     */
    public static final int OP_DIVISION = 5;
    /**
     * {@link Modulo}
     */
    public static final int OP_MODULO = 6;
    /**
     * {@link LeftShift}
     */
    public static final int OP_LEFT_SHIFT = 7;
    /**
     * {@link RightShift}
     */
    public static final int OP_RIGHT_SHIFT = 8;
    /**
     * {@link RightShiftZeroFill}
     */
    public static final int OP_RIGHT_SHIFT_ZERO_FILL = 9;
    /**
     * {@link Equal}
     */
    public static final int OP_EQUAL = 10;
    /**
     * {@link NotEqual}
     */
    public static final int OP_NOT_EQUAL = 11;
    /**
     * {@link Less}
     */
    public static final int OP_LESS = 12;
    /**
     * {@link LessOrEqual}
     */
    public static final int OP_LESS_OR_EQUAL = 13;
    /**
     * {@link Greater}
     */
    public static final int OP_GREATER = 14;
    /**
     * {@link GreaterOrEqual}
     */
    public static final int OP_GREATER_OR_EQUAL = 15;
    /**
     * {@link Not}
     */
    public static final int OP_NOT = 16;
    /**
     * {@link And}
     */
    public static final int OP_AND = 17;
    /**
     * {@link Or}
     */
    public static final int OP_OR = 18;
    /**
     * {@link Xor}
     */
    public static final int OP_XOR = 19;
    /**
     * {@link Choice}
     */
    public static final int OP_CHOICE = 20;

    /**
     * Contains Operation instances for the appropriate static "OP_" codes.
     * @see UnaryPlus
     * @see UnaryMinus
     * @see Addition
     * @see Subtraction
     * @see Multiplication
     * @see Division
     * @see Modulo
     * @see LeftShift
     * @see RightShift
     * @see RightShiftZeroFill
     * @see Less
     * @see LessOrEqual
     * @see Greater
     * @see GreaterOrEqual
     * @see Equal
     * @see NotEqual
     * @see And
     * @see Or
     * @see Xor
     * @see Choice
     * @see Not
     */
    private final static Operation[] operations = {
        new UnaryPlus(), new UnaryMinus(),
        new Addition(), new Subtraction(),
        new Multiplication(), new Division(),  new Modulo(),
        new LeftShift(), new RightShift(), new RightShiftZeroFill(),
        new Equal(), new NotEqual(),
        new Less(), new LessOrEqual(),
        new Greater(), new GreaterOrEqual(),
        new Not(),
        new And(), new Or(), new Xor(),
        new Choice()
    };

    /**
     * Instances of this class cannot be created.
     */
    private PrimitiveTools() {
    }

    /**
     * Returns the primitive type for a wrapper class.
     * @param wrapperClass the wrapper class to translate to its primitive type
     * @return the corresponding primitive type of the wrapper class
     * @throws IllegalArgumentException if <code>wrapperClass</code> is not
     * a wrapper class for a primitive type
     */
    public static Class getPrimitiveTypeFor(final Class wrapperClass) {
        if (wrapperClass == Byte.class) {
            return Byte.TYPE;
        }
        if (wrapperClass == Short.class) {
            return Short.TYPE;
        }
        if (wrapperClass == Integer.class) {
            return Integer.TYPE;
        }
        if (wrapperClass == Long.class) {
            return Long.TYPE;
        }
        if (wrapperClass == Float.class) {
            return Float.TYPE;
        }
        if (wrapperClass == Double.class) {
            return Double.TYPE;
        }
        if (wrapperClass == Boolean.class) {
            return Boolean.TYPE;
        }
        if (wrapperClass == Character.class) {
            return Character.TYPE;
        }
        // A primitive Class such as Integer.TYPE is rejected here as well; only wrapper classes
        // map.
        throw new IllegalArgumentException();
    }

    /**
     * Returns the wrapper class for a primitive type.
     * @param primitive the primitive Class to translate to its corresponding wrapper
     * @return the corresponding wrapper class of the primitive type
     * @throws IllegalArgumentException if <code>primitive</code> does not
     * represent a primitive type
     */
    public static Class getWrapperClassFor(final Class primitive) {
        if (primitive == Byte.TYPE) {
            return Byte.class;
        }
        if (primitive == Short.TYPE) {
            return Short.class;
        }
        if (primitive == Integer.TYPE) {
            return Integer.class;
        }
        if (primitive == Long.TYPE) {
            return Long.class;
        }
        if (primitive == Float.TYPE) {
            return Float.class;
        }
        if (primitive == Double.TYPE) {
            return Double.class;
        }
        if (primitive == Boolean.TYPE) {
            return Boolean.class;
        }
        if (primitive == Character.TYPE) {
            return Character.class;
        }
        // Void.TYPE is primitive but has no case here, so it throws like a non-primitive class.
        throw new IllegalArgumentException();
    }

    /**
     * Returns an Object which is a wrapped value of the argument type.
     * Examples: <br/>
     * <code>getAWrappedValueOfType ( Boolean.TYPE ).equals ( new Boolean ( false ) )</code><br/>
     * and: <br/>
     * <code>getAWrappedValueOfType ( Long.TYPE ).equals ( new Long ( 0L ) )</code><br/>
     * @param primitiveType the Class object to query for an Object
     * @return an Object which could (presumably) be assigned to a variable
     * of the requested primitive type
     * @throws IllegalArgumentException if <code>primitiveType</code> does not represent a
     * primitive type
     */
    public static Object getAWrappedValueOfType(final Class primitiveType) {
        if (primitiveType == Byte.TYPE) {
            return new Byte((byte) 0);
        } else if (primitiveType == Short.TYPE) {
            return new Short((short) 0);
        } else if (primitiveType == Integer.TYPE) {
            return new Integer(0);
        } else if (primitiveType == Long.TYPE) {
            return new Long(0L);
        } else if (primitiveType == Float.TYPE) {
            return new Float(0F);
        } else if (primitiveType == Double.TYPE) {
            return new Double(0);
        } else if (primitiveType == Boolean.TYPE) {
            return new Boolean(false);
        } else if (primitiveType == Character.TYPE) {
            // The char default is a space rather than the zero char, unlike the zero values
            // returned for the numeric types.
            return new Character(' ');
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns a value indicating whether the specified Class
     * represents an Integer primitive type.
     * @param primitiveType the type to query
     * @return <code>true</code> if the Class represents a
     * primitive integer value type;
     * <code>false</code> otherwise.
     */
    public static boolean isIntegerPrimitiveType(final Class primitiveType) {
        // Character counts as integral here, matching the shift and bit operations, which accept
        // char operands.
        return primitiveType == Byte.TYPE
                || primitiveType == Short.TYPE
                || primitiveType == Integer.TYPE
                || primitiveType == Long.TYPE
                || primitiveType == Character.TYPE;
    }

    /**
     * Returns a value indicating whether the specified Class
     * represents an Integer primitive wrapper type.
     * Note that <code>Character</code> is considered an integer type.
     * @param wrapper the type to query
     * @return <code>true</code> if the Class represents a
     * primitive wrapper integer value type;
     * <code>false</code> otherwise.
     */
    public static boolean isIntegerWrapperClass(final Class wrapper) {
        return wrapper == Byte.class
                || wrapper == Short.class
                || wrapper == Integer.class
                || wrapper == Long.class
                || wrapper == Character.class;
    }

    /**
     * Returns a value indicating whether the specified Class
     * represents an floating-point primitive type.
     * @param primitiveType the type to query
     * @return <code>true</code> if the Class represents a
     * floating-point primitive type;
     * <code>false</code> otherwise.
     */
    public static boolean isFloatingPointPrimitiveType(final Class primitiveType) {
        return primitiveType == Float.TYPE
                || primitiveType == Double.TYPE;
    }

    /**
     * Returns a value indicating whether the specified Class
     * represents a floating-point primitive wrapper type.
     * @param wrapper the type to query
     * @return <code>true</code> if the Class represents a
     * floating-point primitive wrapper type;
     * <code>false</code> otherwise.
     */
    public static boolean isFloatingPointWrapperClass(final Class wrapper) {
        return wrapper == Float.class
                || wrapper == Double.class;
    }

    /**
     * Returns <code>true</code> if the specified Class
     * represents a primitive wrapper type,
     * or <code>false</code> otherwise.
     * @param wrapper the class to query
     * @return <code>true</code> if the Class represents a
     * primitive wrapper type;
     * <code>false</code> otherwise.
     */
    public static boolean isWrapperClass(final Class wrapper) {
        // Integral wrappers include Character, so all eight wrappers are covered by the three
        // checks together.
        return isIntegerWrapperClass(wrapper)
                || isFloatingPointWrapperClass(wrapper)
                || wrapper == Boolean.class;
    }

    /**
     * Note that this is private, to prevent arbitrary conversions.
     * @param number the Number to convert
     * @param c the primitive Class to convert to
     * @throws IllegalArgumentException if Class is not primitive, and not
     * one of the primitive types that <code>Number</code> has specific conversions for
     * @see #convert(Object,Class)
     */
    private static Object convertNumber(final Number number, final Class c) {
        if (c == Byte.TYPE) {
            // Narrowing follows the Number contract, as in a java cast, so an Integer 300 becomes
            // Byte 44.
            return new Byte(number.byteValue());
        }
        if (c == Short.TYPE) {
            return new Short(number.shortValue());
        }
        if (c == Integer.TYPE) {
            return new Integer(number.intValue());
        }
        if (c == Long.TYPE) {
            return new Long(number.longValue());
        }
        if (c == Float.TYPE) {
            return new Float(number.floatValue());
        }
        if (c == Double.TYPE) {
            return new Double(number.doubleValue());
        }
        // Character.TYPE and Boolean.TYPE both fall through to here, which is why convert handles
        // char separately before calling this method.
        throw new IllegalArgumentException();
    }

    /**
     * Returns a wrapper object such as would be produced
     * by the value's conversion to the target primitiveClass.
     * <blockquote><pre>
     * convert ( new Byte ( (byte) 4 ), Integer.TYPE ).equals ( new Integer (4) );
     * convert ( new Boolean ( false), Boolean.TYPE ).equals ( new Boolean (false) );
     * </pre></blockquote>
     * @param value the object to convert
     * @param primitiveClass the Class which represents the type to create
     * @throws ClassCastException <code>value</code> is a Boolean and
     * <code>primitiveClass</code> is not the boolean type
     * @throws IllegalArgumentException <code>value</code> is not a wrapper for a primitive type,
     * or <code>primitiveClass</code> does not represent a primitive type it can be converted to
     * @see #convertNumber(Number,Class)
     */
    public static Object convert(final Object value, final Class primitiveClass) {
        // value.getClass() is passed to getPrimitiveTypeFor, so a null value throws
        // NullPointerException and a non-wrapper value throws IllegalArgumentException, before any
        // conversion is attempted.
        if (primitiveClass == PrimitiveTools.getPrimitiveTypeFor(value.getClass())) {
            return value;
        }
        if (value instanceof Number) {
            final Number number = (Number) value;
            // The char case is handled here because convertNumber has no Character branch. The
            // intValue result is narrowed to 16 bits, so 65 gives 'A' and 65601 also gives 'A'.
            if (primitiveClass == Character.TYPE) {
                return new Character((char) number.intValue());
            }
            return convertNumber(number, primitiveClass);
        } else if (value instanceof Character) {
            final char character = ((Character) value).charValue();
            // The char is widened to its int code point, so converting 'A' to Integer.TYPE gives
            // 65, and converting to Character.TYPE never gets here because of the identity check
            // above.
            return convertNumber(new Integer(character), primitiveClass);
        }
        // A Boolean can get here only when the target is not boolean, since a matching target
        // returns at the top.
        throw new ClassCastException();
    }

    /**
     * @throws NumberFormatException if <code>text</code> cannot be parsed as a value of the type,
     * or is not exactly one character long for the char type
     * @throws IllegalArgumentException if <code>primitiveClass</code> does not specify a primitive type
     */
    public static Object parsePrimitive(final String text, final Class primitiveClass) throws NumberFormatException {
        if (primitiveClass == Byte.TYPE) {
            return new Byte(text);
        } else if (primitiveClass == Short.TYPE) {
            return new Short(text);
        } else if (primitiveClass == Integer.TYPE) {
            return new Integer(text);
        } else if (primitiveClass == Long.TYPE) {
            return new Long(text);
        } else if (primitiveClass == Float.TYPE) {
            return new Float(text);
        } else if (primitiveClass == Double.TYPE) {
            return new Double(text);
        } else if (primitiveClass == Character.TYPE) {
            // A char must be exactly one UTF-16 unit long. The empty string and longer strings
            // both throw, the same exception type the numeric parsers use.
            if (text.length() == 1) {
                return new Character(text.charAt(0));
            } else {
                throw new NumberFormatException();
            }
        } else if (primitiveClass == Boolean.TYPE) {
            // The Boolean string constructor never throws; anything other than "true", ignoring
            // case, gives false, null included.
            return new Boolean(text);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * If it's a Character, make it an Integer,
     * and just return whatever it is if it's already a Number.
     * Do this if we are intending to do arithmetic or relative ordering operations.
     */
    private static Number numberify(final Object wrapper) {
        // Chars are widened to Integer so that the arithmetic and comparison paths treat them as
        // int, the way java promotes char. Any other non-Number, a Boolean for example, throws
        // ClassCastException on the cast below.
        if (wrapper instanceof Character) {
            return new Integer(((Character) wrapper).charValue());
        }
        return (Number) wrapper;
    }

    /**
     * Returns the <code>Operation</code> indicated by the operationCode.
     * The operation codes are the static "OP_" fields of this class.
     * @param operationCode an int indicating the Operation to get access to
     * @return an Operation instance which is an instance of the Operation Class
     * which implements the specified operation
     * @throws ArrayIndexOutOfBoundsException <code>operationCode</code> was an invalid code number
     */
    public static Operation getOperation(final int operationCode) {
        // The array order must match the OP_ constants, because the code is used directly as the
        // index. Adding an operation means appending both in the same position.
        return operations[operationCode];
    }

    /**
     * @param primitiveValue Object which represents a primitive value, listed by it's primitive type
     * @return String representing the primitive type along with the String representing the value
     */
    public static String namePrimitiveValue(final Object primitiveValue) {
        // Non-wrapper values throw IllegalArgumentException from getPrimitiveTypeFor, so the
        // renderer using this expects wrapper values only. For example, Integer 5 gives "int 5".
        return getPrimitiveTypeFor(primitiveValue.getClass()).toString() + " " + primitiveValue.toString();
    }

    // =================================================================
// Abstract Operations
// =================================================================

    /**
     * Base class for all "operations"
     */
    public abstract static class Operation {

        /**
         * Returns number of operands. one, two or three
         * @return the number of objects which should be passed to the calculate method
         * @see BinaryOperation
         * @see TernaryOperation
         * @see UnaryOperation
         */
        public abstract int getNumOperands();

        public abstract String getSymbol();

    }

    /**
     * Base class for all operations which take one operand.
     */
    public abstract static class UnaryOperation extends Operation {

        /**
         * @return 1
         */
        public final int getNumOperands() {
            return 1;
        }

        /**
         * The implementation of this method is specified in subclasses.
         */
        public abstract Object calculate(Object operand);
    }

    /**
     * Base class for all operations which take two operands.
     */
    public abstract static class BinaryOperation extends Operation {

        /**
         * @return 2
         */
        public final int getNumOperands() {
            return 2;
        }

        /**
         * The implementation of this method is specified in subclasses.
         */
        public abstract Object calculate(Object operand1, Object operand2);

    }

    /**
     * Base class for all operations which take three operands.
     */
    public abstract static class TernaryOperation extends Operation {

        /**
         * @return 3
         */
        public final int getNumOperands() {
            return 3;
        }

        /**
         * The implementation of this method is specified in subclasses.
         */
        public abstract Object calculate(Object operand1, Object operand2, Object operand3);

    }

// =================================================================
// UnaryOperations
// =================================================================

    /**
     * Each inner class of this class represents the basic operation on a specific well-defined number type.
     */
    private abstract static class UNPOperation extends UnaryOperation {
        /**
         * Each inner class of this class represents the basic operation on a specific well-defined number type.
         */
        protected abstract double calculate(double operand);

        /**
         * Each inner class of this class represents the basic operation on a specific well-defined number type.
         */
        protected abstract float calculate(float operand);

        /**
         * Each inner class of this class represents the basic operation on a specific well-defined number type.
         */
        protected abstract long calculate(long operand);

        /**
         * Each inner class of this class represents the basic operation on a specific well-defined number type.
         */
        protected abstract int calculate(int operand);

        public final Object calculate(final Object operand) {
            final Number number = numberify(operand);
            // The result is never narrower than int, so a Byte or Short operand comes back as an
            // Integer, following java unary numeric promotion. For example, -x on Byte 5 gives
            // Integer -5.
            return number instanceof Double
                    ? (Object) new Double(calculate(number.doubleValue()))
                    : number instanceof Float
                    ? (Object) new Float(calculate(number.floatValue()))
                    : number instanceof Long
                    ? (Object) new Long(calculate(number.longValue()))
                    : (Object) new Integer(calculate(number.intValue()));
        }

    }

    /**
     * Implements the java operation " + (ArithmeticOperand)"
     */
    public final static class UnaryPlus extends UNPOperation {
        public final String getSymbol() {
            return "+x";
        }

        /**
         * The argument to this method is returned as the same Class as the object.
         */
        protected double calculate(final double operand) {
            return +operand;
        }

        /**
         * The argument to this method is returned as the same Class as the object.
         */
        protected float calculate(final float operand) {
            return +operand;
        }

        /**
         * The argument to this method is returned as the same Class as the object.
         */
        protected long calculate(final long operand) {
            return +operand;
        }

        /**
         * The argument to this method is returned as the same Class as the object.
         */
        protected int calculate(final int operand) {
            return +operand;
        }
    }

    /**
     * Implements the java operation " - (ArithmeticOperand)"
     */
    public final static class UnaryMinus extends UNPOperation {
        public final String getSymbol() {
            return "-x";
        }

        /**
         * The argument to this method is returned as the same Class as the object.
         */
        protected double calculate(final double operand) {
            return -operand;
        }

        /**
         * The argument to this method is returned as the same Class as the object.
         */
        protected float calculate(final float operand) {
            return -operand;
        }

        /**
         * The argument to this method is returned as the same Class as the object.
         */
        protected long calculate(final long operand) {
            return -operand;
        }

        /**
         * The argument to this method is returned as the same Class as the object.
         */
        protected int calculate(final int operand) {
            // Negating Integer.MIN_VALUE gives Integer.MIN_VALUE again, because the int range has
            // no positive counterpart.
            return -operand;
        }
    }

    /**
     * Like {@link UnaryPlus} and {@link UnaryMinus},
     * but doesn't handle floating point values.
     */
    private abstract static class UnaryBitOperation extends UnaryOperation {

        /**
         * Do not implement this method -- instead, see subclasses for implementation.
         */
        protected abstract long calculate(long operand);

        /**
         * Do not implement this method -- instead, see subclasses for implementation.
         */
        protected abstract int calculate(int operand);

        /**
         * Do not implement this method -- instead, see subclasses for implementation.
         */
        protected abstract boolean calculate(boolean operand);

        /**
         * The argument to this method is returned as the same Class as the object.
         */
        public final Object calculate(final Object operand) {
            // Only Boolean and the integer wrappers are accepted, Character included; Float and
            // Double end in the ClassCastException below. A Character is negated bitwise as an
            // int, so ~'A' gives an Integer.
            if (operand instanceof Boolean) {
                return new Boolean(calculate(((Boolean) operand).booleanValue()));
            } else if (isIntegerWrapperClass(operand.getClass())) {
                final Number number = numberify(operand);
                // Anything that is not Long, including Byte, Short and Character, is promoted to
                // int and returned as an Integer.
                return number instanceof Long
                        ? (Object) new Long(calculate(number.longValue()))
                        : (Object) new Integer(calculate(number.intValue()));
            } else {
                throw new ClassCastException();
            }
        }

    }

    /**
     * Implements the java operation "~ (Integer operand)"
     * and/or "! (Boolean operand)".
     */
    public final static class Not extends UnaryBitOperation {
        public final String getSymbol() {
            return "! or ~";
        }

        /**
         * The argument to this method is returned
         * as the same Class as the object.
         */
        protected long calculate(final long operand) {
            return ~operand;
        }

        /**
         * The argument to this method is returned as
         * the same Class as the object.
         */
        protected int calculate(final int operand) {
            return ~operand;
        }

        /**
         * The argument to this method is returned as
         * the same Class as the object.
         */
        protected boolean calculate(final boolean operand) {
            return !operand;
        }
    }

// =================================================================
// Calculation Core helper for Binary Operations
// =================================================================

    /**
     * Represents all operations which take two primitive operands
     * and return a primitive value.
     */
    private abstract static class BNPOperation extends BinaryOperation {
        /**
         * The argument to this method is returned
         * as the same Class as the object.
         */
        protected abstract Object calculate(double x, double y);

        /**
         * The argument to this method is returned as the same Class
         * as the object.
         */
        protected abstract Object calculate(float x, float y);

        /**
         * The argument to this method is returned as the same Class
         * as the object.
         */
        protected abstract Object calculate(long x, long y);

        /**
         * The argument to this method is returned as the same Class
         * as the object.
         */
        protected abstract Object calculate(int x, int y);

        /**
         * The argument to this method is returned as the same Class
         * as the object.
         */
        public final Object calculate(final Object x, final Object y) {
            final Number numberX = numberify(x);
            final Number numberY = numberify(y);
            // The tests run from widest to narrowest, so one Double operand makes the whole
            // calculation double and one Float makes it float, and only when neither side is Long
            // does it fall back to int. Byte, Short and Character operands are therefore computed
            // as int, following java binary numeric promotion.
            return !(numberX instanceof Double) && !(numberY instanceof Double)
                    ? !(numberX instanceof Float) && !(numberY instanceof Float)
                    ? !(numberX instanceof Long) && !(numberY instanceof Long)
                    ? calculate(numberX.intValue(), numberY.intValue())
                    : calculate(numberX.longValue(), numberY.longValue())
                    : calculate(numberX.floatValue(), numberY.floatValue())
                    : calculate(numberX.doubleValue(), numberY.doubleValue());
        }
    }

    /**
     * Like {@link BNPOperation}, but the result has the same type
     * as the promoted operands.
     */
    private abstract static class SameTypeOperation extends BNPOperation {
        /**
         * Do not implement this method -- instead, see subclasses for implementation.
         */
        protected abstract double calculate2(double x, double y);

        /**
         * Do not implement this method -- instead, see subclasses for implementation.
         */
        protected abstract float calculate2(float x, float y);

        /**
         * Do not implement this method -- instead, see subclasses for implementation.
         */
        protected abstract long calculate2(long x, long y);

        /**
         * Do not implement this method -- instead, see subclasses for implementation.
         */
        protected abstract int calculate2(int x, int y);

        /**
         * @see #calculate(double,double)
         * @see #calculate2(double,double)
         */
        protected final Object calculate(final double x, final double y) {
            return new Double(calculate2(x, y));
        }

        /**
         * @see #calculate(float,float)
         * @see #calculate2(float,float)
         */
        protected final Object calculate(final float x, final float y) {
            return new Float(calculate2(x, y));
        }

        /**
         * @see #calculate(long,long)
         * @see #calculate2(long,long)
         */
        protected final Object calculate(final long x, final long y) {
            return new Long(calculate2(x, y));
        }

        /**
         * @see #calculate(int,int)
         * @see #calculate2(int,int)
         */
        protected final Object calculate(final int x, final int y) {
            return new Integer(calculate2(x, y));
        }

    }

// =================================================================
// Binary Operations
// =================================================================

    /**
     * Like {@link BNPOperation}, but the calculate methods
     * of this class always return a Boolean value.
     */
    private abstract static class ComparisonOperation extends BNPOperation {
        /**
         * Do not implement this method -- instead,
         * see subclasses for implementation.
         */
        protected abstract boolean calculate2(double x, double y);

        /**
         * Do not implement this method -- instead,
         * see subclasses for implementation.
         */
        protected abstract boolean calculate2(float x, float y);

        /**
         * Do not implement this method -- instead,
         * see subclasses for implementation.
         */
        protected abstract boolean calculate2(long x, long y);

        /**
         * Do not implement this method -- instead,
         * see subclasses for implementation.
         */
        protected abstract boolean calculate2(int x, int y);

        /**
         * @see #calculate(double,double)
         * @see #calculate2(double,double)
         */
        protected final Object calculate(final double x, final double y) {
            return new Boolean(calculate2(x, y));
        }

        /**
         * @see #calculate(float,float)
         * @see #calculate2(float,float)
         */
        protected final Object calculate(final float x, final float y) {
            return new Boolean(calculate2(x, y));
        }

        /**
         * @see #calculate(long,long)
         * @see #calculate2(long,long)
         */
        protected final Object calculate(final long x, final long y) {
            return new Boolean(calculate2(x, y));
        }

        /**
         * @see #calculate(int,int)
         * @see #calculate2(int,int)
         */
        protected final Object calculate(final int x, final int y) {
            return new Boolean(calculate2(x, y));
        }
    }

    /**
     * Implements the java operation "(x) + (y)"
     */
    public final static class Addition extends SameTypeOperation {
        public final String getSymbol() {
            return "+";
        }

        /**
         * @see #calculate(double,double)
         */
        protected double calculate2(final double x, final double y) {
            return x + y;
        }

        /**
         * @see #calculate(float,float)
         */
        protected float calculate2(final float x, final float y) {
            return x + y;
        }

        /**
         * @see #calculate(long,long)
         */
        protected long calculate2(final long x, final long y) {
            return x + y;
        }

        /**
         * @see #calculate(int,int)
         */
        protected int calculate2(final int x, final int y) {
            // Overflow wraps silently, as in java, so Integer.MAX_VALUE + 1 gives
            // Integer.MIN_VALUE. An int result is never widened to long.
            return x + y;
        }
    }

    /**
     * Implements the java operation "(x) - (y)"
     */
    public final static class Subtraction extends SameTypeOperation {
        public final String getSymbol() {
            return "-";
        }

        /**
         * @see #calculate(double,double)
         */
        protected double calculate2(final double x, final double y) {
            return x - y;
        }

        /**
         * @see #calculate(float,float)
         */
        protected float calculate2(final float x, final float y) {
            return x - y;
        }

        /**
         * @see #calculate(long,long)
         */
        protected long calculate2(final long x, final long y) {
            return x - y;
        }

        /**
         * @see #calculate(int,int)
         */
        protected int calculate2(final int x, final int y) {
            return x - y;
        }
    }

    /**
     * Implements the java operation "(x) * (y)"
     */
    public final static class Multiplication extends SameTypeOperation {
        public Multiplication() {
        }

        public final String getSymbol() {
            return "*";
        }

        /**
         * @see #calculate(double,double)
         */
        protected double calculate2(final double x, final double y) {
            return x * y;
        }

        /**
         * @see #calculate(float,float)
         */
        protected float calculate2(final float x, final float y) {
            return x * y;
        }

        /**
         * @see #calculate(long,long)
         */
        protected long calculate2(final long x, final long y) {
            return x * y;
        }

        /**
         * @see #calculate(int,int)
         */
        protected int calculate2(final int x, final int y) {
            return x * y;
        }
    }

    /**
     * Implements the java operation "(Float or Integer) / (Float or Integer)"
     */
    public final static class Division extends SameTypeOperation {
        public final String getSymbol() {
            return "/";
        }

        /**
         * @see #calculate(double,double)
         */
        protected double calculate2(final double x, final double y) {
            return x / y;
        }

        /**
         * @see #calculate(float,float)
         */
        protected float calculate2(final float x, final float y) {
            return x / y;
        }

        /**
         * @see #calculate(long,long)
         */
        protected long calculate2(final long x, final long y) {
            return x / y;
        }

        /**
         * @see #calculate(int,int)
         */
        protected int calculate2(final int x, final int y) {
            // Integer division and remainder by zero throw ArithmeticException, while the float
            // and double overloads return Infinity or NaN instead.
            return x / y;
        }
    }

    /**
     * Implements the java operation "(Float or Integer) % (Float or Integer)".
     */
    public final static class Modulo extends SameTypeOperation {
        public final String getSymbol() {
            return "%";
        }

        /**
         * @see #calculate(double,double)
         */
        protected double calculate2(final double x, final double y) {
            return x % y;
        }

        /**
         * @see #calculate(float,float)
         */
        protected float calculate2(final float x, final float y) {
            return x % y;
        }

        /**
         * @see #calculate(long,long)
         */
        protected long calculate2(final long x, final long y) {
            return x % y;
        }

        /**
         * @see #calculate(int,int)
         */
        protected int calculate2(final int x, final int y) {
            // The int and long remainder takes the sign of the dividend, so -7 % 2 gives -1.
            return x % y;
        }
    }

    /**
     * Like {@link BNPOperation}, but doesn't handle floating point values.
     */
    private abstract static class BinaryBitOperation extends BinaryOperation {
        /**
         * Do not implement this method -- instead, see subclasses.
         */
        protected abstract long calculate(long operand1, long operand2);

        /**
         * Do not implement this method -- instead, see subclasses.
         */
        protected abstract int calculate(int operand1, int operand2);

        /**
         * Do not implement this method -- instead, see subclasses.
         */
        protected abstract boolean calculate(boolean operand1, boolean operand2);

        /**
         * @see #calculate(boolean,boolean)
         * @see #calculate(long,long)
         * @see #calculate(int,int)
         */
        public final Object calculate(final Object operand1, final Object operand2) {
            // Both operands must be Boolean to take the logical path; the non-short-circuit
            // operators below always evaluate both sides.
            if (operand1 instanceof Boolean
                    && operand2 instanceof Boolean) {
                return new Boolean(calculate(((Boolean) operand1).booleanValue(), ((Boolean) operand2).booleanValue()));
            } else {
                final Number number1 = numberify(operand1);
                final Number number2 = numberify(operand2);

                // Reaching this branch with one Boolean and one Number makes numberify throw a
                // ClassCastException, so mixed boolean and integer operands are rejected. Float
                // and Double operands are rejected too, as in java.
                if (!(isIntegerWrapperClass(number1.getClass())
                        & isIntegerWrapperClass(number2.getClass()))) {
                    throw new ClassCastException();
                }
                return !(number1 instanceof Long)
                        && !(number2 instanceof Long)
                        ? (Object) new Integer(calculate(number1.intValue(), number2.intValue()))
                        : (Object) new Long(calculate(number1.longValue(), number2.longValue()));
            }
        }
    }

    /**
     * Implements the java operator "&amp;" for integers and booleans
     */
    public final static class And extends BinaryBitOperation {
        public final String getSymbol() {
            return "&";
        }

        /**
         * The argument to this method is returned as the same Class
         * as the object.
         */
        protected long calculate(final long operand1, final long operand2) {
            return operand1 & operand2;
        }

        /**
         * The argument to this method is returned as the same Class
         * as the object.
         */
        protected int calculate(final int operand1, final int operand2) {
            return operand1 & operand2;
        }

        /**
         * The argument to this method is returned as the same Class
         * as the object.
         */
        protected boolean calculate(final boolean operand1, final boolean operand2) {
            return operand1 & operand2;
        }
    }

    /**
     * Implements the java operator "|" for integers and booleans
     */
    public final static class Or extends BinaryBitOperation {
        public final String getSymbol() {
            return "|";
        }

        /**
         * @see #calculate(boolean,boolean)
         * @see #calculate(long,long)
         * @see #calculate(int,int)
         */
        protected long calculate(final long operand1, final long operand2) {
            return operand1 | operand2;
        }

        /**
         * The argument to this method is returned as the same Class
         * as the object.
         */
        protected int calculate(final int operand1, final int operand2) {
            return operand1 | operand2;
        }

        /**
         * The argument to this method is returned as the same Class
         * as the object.
         */
        protected boolean calculate(final boolean operand1, final boolean operand2) {
            return operand1 | operand2;
        }
    }

    /**
     * Implements the java operator "^" for integers and booleans
     */
    public final static class Xor extends BinaryBitOperation {
        public final String getSymbol() {
            return "^";
        }

        /**
         * The argument to this method is returned as the same Class
         * as the object.
         */
        protected long calculate(final long operand1, final long operand2) {
            return operand1 ^ operand2;
        }

        /**
         * The argument to this method is returned as the same Class
         * as the object.
         */
        protected int calculate(final int operand1, final int operand2) {
            return operand1 ^ operand2;
        }

        /**
         * The argument to this method is returned as the same Class
         * as the object.
         */
        protected boolean calculate(final boolean operand1, final boolean operand2) {
            return operand1 ^ operand2;
        }
    }

    /**
     * Implements the java conditional "(Boolean) ? x : y" operation.
     */
    public final static class Choice extends TernaryOperation {
        public final String getSymbol() {
            return "? :";
        }

        /**
         * Returns <code>then</code> if the condition is true,
         * <code>otherwise</code> if it is false.
         */
        public final Object calculate(
                final Object testCondition, final Object then, final Object otherwise) {
            // Only the Boolean operand is unwrapped; the other two are returned unchanged and
            // never converted to a common type. A non-Boolean condition throws ClassCastException,
            // and a null condition throws NullPointerException.
            return ((Boolean) testCondition).booleanValue() ? then : otherwise;
        }

    }

// =================================================================
// Shift Operations
// =================================================================

    /**
     * Like {@link BNPOperation}, but doesn't handle floating point values.
     */
    private abstract static class ShiftOperation extends BinaryOperation {

        /**
         * Do not implement this method -- instead, see subclasses.
         */
        protected abstract long calculate(long x, long y);

        /**
         * Do not implement this method -- instead, see subclasses.
         */
        protected abstract long calculate(long x, int y);

        /**
         * Do not implement this method -- instead, see subclasses.
         */
        protected abstract int calculate(int x, long y);

        /**
         * Do not implement this method -- instead, see subclasses.
         */
        protected abstract int calculate(int x, int y);

        /**
         * The argument to this method is returned as the same Class
         * as the object.
         */
        public final Object calculate(final Object x, final Object y) {
            final Number numberX = numberify(x);
            final Number numberY = numberify(y);

            // Both integer checks run with non-short-circuit "&", so a Float or Double on either
            // side gets a ClassCastException here and never reaches the promotion below, because
            // shifts in java accept only integral operands.
            if (!(isIntegerWrapperClass(numberX.getClass())
                    & isIntegerWrapperClass(numberY.getClass()))) {
                throw new ClassCastException();
            }

            // The result type follows only the left operand, as in java, where the right operand
            // of a shift is promoted on its own. For example, an Integer 1 shifted by a Long 33
            // gives an Integer, using the int overload with the distance cast to int.
            return numberX instanceof Long
                    ? (Object) new Long(
                    numberY instanceof Long
                    ? calculate(numberX.longValue(), numberY.longValue())
                    : calculate(numberX.longValue(), numberY.intValue()))
                    : new Integer(
                    numberY instanceof Long
                    ? calculate(numberX.intValue(), numberY.longValue())
                    : calculate(numberX.intValue(), numberY.intValue()));
        }
    }

    /**
     * Implements the java operation "(Integer) << (Integer)"
     * <hr>
     * If the promoted type of the left-hand operand is int,
     * then only the five lowest-order bits of the right-hand operand
     * are used as the shift distance.  It is as if the right-hand operand
     * were subjected to a bitwise logical AND operator &amp;
     * with the mask value 0x1f.
     * The shift distance actually used is therefore always
     * in the range 0 to 31, inclusive. <br/>
     * If the promoted type of the left-hand operand is long,
     * then only the six lowest-order bits of the right-hand operand
     * are used as the shift distance.  It is as if the right-hand operand
     * were subjected to a bitwise logical AND operator &amp;
     * with the mask value 0x3f.
     * The shift distance actually used is therefore
     * always in the range 0 to 63, inclusive.
     * <hr>
     */
    public final static class LeftShift extends ShiftOperation {
        public final String getSymbol() {
            return "<<";
        }

        /**
         * @see #calculate(long,long)
         */
        protected long calculate(final long x, final long y) {
            // Casting the long distance to int keeps the low bits, and java then masks them to
            // 0..63 for a long left operand, so a distance of 65 shifts by 1.
            return x << (int) y;
        }

        /**
         * The first argument is a long which is shifted by an int.
         * @see #calculate(long,int)
         */
        protected long calculate(final long x, final int y) {
            return x << y;
        }

        /**
         * The first argument is an int which is shifted by a long.
         * @see #calculate(int,int)
         */
        protected int calculate(final int x, final long y) {
            // For an int left operand java masks the distance to its low five bits, so a Long
            // distance of 32 leaves x unchanged and 33 shifts by 1.
            return x << (int) y;
        }

        /**
         * @see #calculate(int,int)
         */
        protected int calculate(final int x, final int y) {
            return x << y;
        }
    }

    /**
     * java operation "(Integer) >> (Integer)"
     */
    public final static class RightShift extends ShiftOperation {
        public final String getSymbol() {
            return ">>";
        }

        /**
         * @see #calculate(long,long)
         * @see #calculate(long,int)
         * @see #calculate(int,long)
         */
        protected long calculate(final long x, final long y) {
            // The long distance is narrowed to int, then masked to six bits, so a distance of 64
            // leaves x unchanged.
            return x >> (int) y;
        }

        /**
         * The first argument is a long which is shifted by an int.
         */
        protected long calculate(final long x, final int y) {
            return x >> y;
        }

        /**
         * The first argument is an int which is shifted by a long.
         */
        protected int calculate(final int x, final long y) {
            return x >> (int) y;
        }

        /**
         * @see #calculate(int,int)
         */
        protected int calculate(final int x, final int y) {
            return x >> y;
        }
    }

    /**
     * java operation "(Integer) >>> (Integer)"
     */
    public final static class RightShiftZeroFill extends ShiftOperation {
        public final String getSymbol() {
            return ">>>";
        }

        /**
         * @see #calculate(long,long)
         * @see #calculate(long,int)
         * @see #calculate(int,long)
         */
        protected long calculate(final long x, final long y) {
            return x >>> (int) y;
        }

        /**
         * The first argument is a long which is shifted by an int.
         */
        protected long calculate(final long x, final int y) {
            // Java masks the distance to 0..63 for a long left operand.
            return x >>> y;
        }

        /**
         * The first argument is an int which is shifted by a long.
         */
        protected int calculate(final int x, final long y) {
            return x >>> (int) y;
        }

        /**
         * @see #calculate(int,int)
         */
        protected int calculate(final int x, final int y) {
            // The zero fill applies to the promoted int, so -1 >>> 28 gives 15, and a Byte -1 is
            // treated as int -1 rather than as 8 bits.
            return x >>> y;
        }
    }

    /**
     * java operation "(x) == (y)"
     */
    public final static class Equal extends ComparisonOperation {
        public final String getSymbol() {
            return "==";
        }

        /**
         * @see #calculate(double,double)
         */
        protected boolean calculate2(final double x, final double y) {
            // NaN compares unequal to everything, itself included, so Equal gives false and
            // NotEqual gives true whenever a NaN operand is present.
            return x == y;
        }

        /**
         * @see #calculate(float,float)
         */
        protected boolean calculate2(final float x, final float y) {
            return x == y;
        }

        /**
         * @see #calculate(long,long)
         */
        protected boolean calculate2(final long x, final long y) {
            return x == y;
        }

        /**
         * @see #calculate(int,int)
         */
        protected boolean calculate2(final int x, final int y) {
            return x == y;
        }
    }

    /**
     * java operation "(x) != (y)"
     */
    public final static class NotEqual extends ComparisonOperation {
        public final String getSymbol() {
            return "!=";
        }

        /**
         * @see #calculate(double,double)
         */
        protected boolean calculate2(final double x, final double y) {
            return x != y;
        }

        /**
         * @see #calculate(float,float)
         */
        protected boolean calculate2(final float x, final float y) {
            return x != y;
        }

        /**
         * @see #calculate(long,long)
         */
        protected boolean calculate2(final long x, final long y) {
            return x != y;
        }

        /**
         * @see #calculate(int,int)
         */
        protected boolean calculate2(final int x, final int y) {
            return x != y;
        }
    }

    /**
     * Implements the java operation "(x) < (y)"
     */
    public final static class Less extends ComparisonOperation {
        public final String getSymbol() {
            return "<";
        }

        /**
         * @see #calculate(double,double)
         */
        protected boolean calculate2(final double x, final double y) {
            // Every ordered comparison involving NaN is false.
            return x < y;
        }

        /**
         * @see #calculate(float,float)
         */
        protected boolean calculate2(final float x, final float y) {
            return x < y;
        }

        /**
         * @see #calculate(long,long)
         */
        protected boolean calculate2(final long x, final long y) {
            return x < y;
        }

        /**
         * @see #calculate(int,int)
         */
        protected boolean calculate2(final int x, final int y) {
            return x < y;
        }
    }

    /**
     * Implements the java operation "(x) <= (y)"
     */
    public final static class LessOrEqual extends ComparisonOperation {
        public final String getSymbol() {
            return "<=";
        }

        /**
         * @see #calculate(double,double)
         */
        protected boolean calculate2(final double x, final double y) {
            return x <= y;
        }

        /**
         * @see #calculate(float,float)
         */
        protected boolean calculate2(final float x, final float y) {
            return x <= y;
        }

        /**
         * @see #calculate(long,long)
         */
        protected boolean calculate2(final long x, final long y) {
            return x <= y;
        }

        /**
         * @see #calculate(int,int)
         */
        protected boolean calculate2(final int x, final int y) {
            return x <= y;
        }
    }

    /**
     * java operation "(Float or Integer) > (Float or Integer)"
     */
    public final static class Greater extends ComparisonOperation {
        public final String getSymbol() {
            return ">";
        }

        /**
         * @see #calculate(double,double)
         */
        protected boolean calculate2(final double x, final double y) {
            return x > y;
        }

        /**
         * @see #calculate(float,float)
         */
        protected boolean calculate2(final float x, final float y) {
            return x > y;
        }

        /**
         * @see #calculate(long,long)
         */
        protected boolean calculate2(final long x, final long y) {
            return x > y;
        }

        /**
         * @see #calculate(int,int)
         */
        protected boolean calculate2(final int x, final int y) {
            return x > y;
        }
    }

    /**
     * java operation "(Float or Integer) >= (Float or Integer)"
     */
    public final static class GreaterOrEqual extends ComparisonOperation {
        public final String getSymbol() {
            return ">=";
        }

        /**
         * @see #calculate(double,double)
         */
        protected boolean calculate2(final double x, final double y) {
            return x >= y;
        }

        /**
         * @see #calculate(float,float)
         */
        protected boolean calculate2(final float x, final float y) {
            return x >= y;
        }

        /**
         * @see #calculate(long,long)
         */
        protected boolean calculate2(final long x, final long y) {
            return x >= y;
        }

        /**
         * @see #calculate(int,int)
         */
        protected boolean calculate2(final int x, final int y) {
            return x >= y;
        }
    }

    /**
     * Decorates a <code>ListCellRenderer</code> so that each value
     * is shown together with the name of its primitive type.
     * <blockquote><pre>
     * list.setCellRenderer (
     *     new PrimitiveValueNamingListCellRenderer ( 
     *         new DefaultListCellRenderer () ) );
     * </pre></blockquote>
     */
    public static class PrimitiveValueNamingListCellRenderer implements ListCellRenderer {
        public final ListCellRenderer lcr;

        /**
         * Creates a <code>PrimitiveValueNamingListCellRenderer</code>
         * which is backed by the given renderer.
         */
        public PrimitiveValueNamingListCellRenderer(final ListCellRenderer listCellRenderer) {
            this.lcr = listCellRenderer;
        }

        /**
         * Delegates to the backing renderer, passing the named form of the value.
         */
        public Component getListCellRendererComponent(
                final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
            // Each value is handed on as its named String, so the backing renderer never sees the
            // original wrapper object.
            return this.lcr.getListCellRendererComponent(list, namePrimitiveValue(value), index, isSelected, cellHasFocus);
        }
    }

}
