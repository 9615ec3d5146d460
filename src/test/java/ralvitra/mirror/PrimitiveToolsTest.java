/*
 * Checks PrimitiveTools, which carries out Java's operators, conversions and parsing on wrapped
 * primitive values. Operations are looked up by code and cast to the interface for their arity.
 * Each result is compared with what the same Java expression gives, including promotion, overflow,
 * shifts and NaN. The two failure helpers turn a thrown RuntimeException into its class, so a test
 * can name the exact exception expected: ClassCastException for wrong operand types,
 * ArithmeticException, IllegalArgumentException or NumberFormatException.
 */
package ralvitra.mirror;

import static org.junit.jupiter.api.Assertions.*;
import static ralvitra.mirror.PrimitiveTools.*;

import org.junit.jupiter.api.Test;

class PrimitiveToolsTest {
	
	/**
	 * Casting to BinaryOperation means the code must name a two-operand operation; the unary
	 * overload does the same for one operand.
	 */
	static Object op(int code, Object a, Object b) {
		return ((BinaryOperation) getOperation(code)).calculate(a, b);
	}
	
	static Object op(int code, Object a) {
		return ((UnaryOperation) getOperation(code)).calculate(a);
	}
	
	/** The class of what the operation throws on these operands, or null. */
	static Class failure(int code, Object[] x) {
		try {
			switch (x.length) {
				case 1: op(code, x[0]); break;
				case 2: op(code, x[0], x[1]); break;
				default: ((TernaryOperation) getOperation(code)).calculate(x[0], x[1], x[2]);
			}
			return null;
		} catch (RuntimeException e) {
			return e.getClass();
		}
	}
	
	/**
	 * Wrong operand types are expected to fail as a ClassCastException.
	 */
	static void rejects(int code, Object a, Object b) {
		assertEquals(ClassCastException.class, failure(code, new Object[] { a, b }));
	}
	
	/** The class of what converting or parsing throws, or null. */
	static Class failure(Object value, Class type) {
		try {
			if (value instanceof String) parsePrimitive((String) value, type);
			else convert(value, type);
			return null;
		} catch (RuntimeException e) {
			return e.getClass();
		}
	}
	
	@Test
	void mapsWrappersAndPrimitivesBothWaysWithDefaults() {
		Class[] primitives = { byte.class, short.class, int.class, long.class, float.class, double.class, char.class, boolean.class };
		// The default char is a space, not '\0'.
		Object[] defaults = { new Byte((byte) 0), new Short((short) 0), new Integer(0), new Long(0), new Float(0), new Double(0), new Character(' '), Boolean.FALSE };
		for (int i = 0; i < primitives.length; i++) {
			Class wrapper = getWrapperClassFor(primitives[i]);
			assertSame(primitives[i], getPrimitiveTypeFor(wrapper));
			assertTrue(isWrapperClass(wrapper));
			assertEquals(defaults[i], getAWrappedValueOfType(primitives[i]));
		}
		// Asking for a primitive from a primitive, a wrapper for void, or a default for a
		// non-primitive class throws IllegalArgumentException.
		try { getPrimitiveTypeFor(int.class); fail(); } catch (IllegalArgumentException expected) { }
		try { getWrapperClassFor(void.class); fail(); } catch (IllegalArgumentException expected) { }
		try { getAWrappedValueOfType(String.class); fail(); } catch (IllegalArgumentException expected) { }
		assertFalse(isWrapperClass(String.class));
		assertEquals("int 5", namePrimitiveValue(new Integer(5)));
		assertEquals("char x", namePrimitiveValue(new Character('x')));
	}
	
	@Test
	void operationsFollowJavasPromotionRules() {
		// byte, short and char compute as int
		assertEquals(new Integer(7), op(OP_ADDITION, new Byte((byte) 3), new Short((short) 4)));
		// 'A' + 1 gives the int 66, not a char.
		assertEquals(new Integer('A' + 1), op(OP_ADDITION, new Character('A'), new Byte((byte) 1)));
		assertEquals(new Integer(-5), op(OP_UNARY_MINUS, new Byte((byte) 5)));
		assertEquals(new Integer(~'A'), op(OP_NOT, new Character('A')));
		// Integer addition wraps around as in Java: MAX_VALUE + 1 is MIN_VALUE.
		assertEquals(new Integer(Integer.MIN_VALUE), op(OP_ADDITION, new Integer(Integer.MAX_VALUE), new Integer(1)));
		// long, float and double widen the other side
		assertEquals(new Long(5000000000L), op(OP_MULTIPLICATION, new Integer(5), new Long(1000000000L)));
		assertEquals(new Float(3.5f), op(OP_ADDITION, new Integer(1), new Float(2.5f)));
		assertEquals(new Double(0.5), op(OP_DIVISION, new Float(1), new Double(2)));
		assertEquals(new Integer(3), op(OP_DIVISION, new Integer(7), new Integer(2)));
		// Remainder takes the sign of the dividend: -7 % 2 is -1.
		assertEquals(new Integer(-1), op(OP_MODULO, new Integer(-7), new Integer(2)));
		// 6 & 5 is 4, and it is a long because one operand is.
		assertEquals(new Long(4), op(OP_AND, new Long(6), new Integer(5)));
		assertEquals(new Integer(3), op(OP_XOR, new Byte((byte) 6), new Integer(5)));
		// a shift's type follows its left operand
		assertEquals(new Integer(2), op(OP_LEFT_SHIFT, new Integer(1), new Long(33)));
		assertEquals(new Long(1L << 33), op(OP_LEFT_SHIFT, new Long(1), new Integer(33)));
		// The byte -1 becomes the int 0xFFFFFFFF, and shifting it right by 28 with zero fill
		// leaves 15.
		assertEquals(new Integer(15), op(OP_RIGHT_SHIFT_ZERO_FILL, new Byte((byte) -1), new Integer(28)));
		// An arithmetic shift keeps the sign: -8 >> 3 is -1.
		assertEquals(new Integer(-1), op(OP_RIGHT_SHIFT, new Integer(-8), new Integer(3)));
		// comparisons give boolean
		assertEquals(Boolean.TRUE, op(OP_LESS, new Character('a'), new Double(98)));
		// NaN equals nothing, not even NaN.
		assertEquals(Boolean.FALSE, op(OP_EQUAL, new Double(Double.NaN), new Double(Double.NaN)));
		assertEquals(Boolean.TRUE, op(OP_NOT_EQUAL, new Long(1), new Float(2)));
		assertEquals(Boolean.TRUE, op(OP_GREATER_OR_EQUAL, new Integer(2), new Integer(2)));
		assertEquals(Boolean.FALSE, op(OP_GREATER, new Integer(2), new Integer(2)));
		assertEquals(Boolean.TRUE, op(OP_LESS_OR_EQUAL, new Integer(2), new Integer(2)));
		// booleans
		assertEquals(Boolean.FALSE, op(OP_NOT, Boolean.TRUE));
		assertEquals(Boolean.TRUE, op(OP_OR, Boolean.FALSE, Boolean.TRUE));
		// A false condition picks the third operand.
		assertEquals("b", ((TernaryOperation) getOperation(OP_CHOICE)).calculate(Boolean.FALSE, "a", "b"));
		assertEquals(new Integer(2), op(OP_SUBTRACTION, new Integer(5), new Integer(3)));
		assertEquals(new Double(-2.5), op(OP_UNARY_MINUS, new Double(2.5)));
		assertEquals(new Long(5), op(OP_UNARY_PLUS, new Long(5)));
	}
	
	@Test
	void eachKindOfOperationRejectsWhatJavaRejects() {
		rejects(OP_ADDITION, Boolean.TRUE, new Integer(1));
		rejects(OP_LESS, new Integer(1), Boolean.FALSE);
		rejects(OP_LEFT_SHIFT, new Float(1), new Integer(1));
		rejects(OP_RIGHT_SHIFT, new Integer(1), new Double(1));
		rejects(OP_AND, Boolean.TRUE, new Integer(1));
		rejects(OP_OR, new Integer(1), new Double(1));
		assertEquals(ClassCastException.class, failure(OP_NOT, new Object[] { new Float(1) }));
		assertEquals(ClassCastException.class, failure(OP_UNARY_MINUS, new Object[] { Boolean.TRUE }));
		assertEquals(ClassCastException.class, failure(OP_CHOICE, new Object[] { new Integer(1), "a", "b" }));
		// Integer division by zero throws, while double division by zero gives infinity.
		assertEquals(ArithmeticException.class, failure(OP_DIVISION, new Object[] { new Integer(1), new Integer(0) }));
		assertEquals(new Double(Double.POSITIVE_INFINITY), op(OP_DIVISION, new Double(1), new Integer(0)));
	}
	
	@Test
	void convertNarrowsMapsCharAndKeepsBooleanApart() {
		// 300 narrowed to byte keeps the low 8 bits: 300 - 256 = 44.
		assertEquals(new Byte((byte) 44), convert(new Integer(300), byte.class));
		// Double to int truncates toward zero.
		assertEquals(new Integer(3), convert(new Double(3.9), int.class));
		assertEquals(new Long(65), convert(new Character('A'), long.class));
		// 65601 is 65536 + 65; narrowing to char keeps the low 16 bits, giving 'A'.
		assertEquals(new Character('A'), convert(new Integer(65601), char.class));
		assertEquals(new Float(2), convert(new Short((short) 2), float.class));
		assertEquals(Boolean.TRUE, convert(Boolean.TRUE, boolean.class));
		// Boolean to number fails with ClassCastException, number to boolean and a non-wrapper
		// fail with IllegalArgumentException.
		assertEquals(ClassCastException.class, failure(Boolean.TRUE, int.class));
		assertEquals(IllegalArgumentException.class, failure(new Integer(1), boolean.class));
		assertEquals(IllegalArgumentException.class, failure(new Object(), int.class));
	}
	
	@Test
	void parsePrimitiveReadsEachTypeAndThrowsOnBadText() {
		assertEquals(new Byte((byte) -3), parsePrimitive("-3", byte.class));
		assertEquals(new Short((short) 300), parsePrimitive("300", short.class));
		assertEquals(new Long(1L << 40), parsePrimitive(Long.toString(1L << 40), long.class));
		assertEquals(new Float(2.5f), parsePrimitive("2.5", float.class));
		assertEquals(new Double(1e300), parsePrimitive("1e300", double.class));
		assertEquals(new Character('q'), parsePrimitive("q", char.class));
		// Any text other than "true", in any case, parses to false, so "yes" gives false.
		assertEquals(Boolean.TRUE, parsePrimitive("TRUE", boolean.class));
		assertEquals(Boolean.FALSE, parsePrimitive("yes", boolean.class));
		// A char needs exactly one character, so "" and "ab" both throw NumberFormatException.
		assertEquals(NumberFormatException.class, failure("", char.class));
		assertEquals(NumberFormatException.class, failure("ab", char.class));
		// 300 is out of byte range, and "1.5" is not an integer.
		assertEquals(NumberFormatException.class, failure("300", byte.class));
		assertEquals(NumberFormatException.class, failure("1.5", int.class));
		assertEquals(NumberFormatException.class, failure("x", double.class));
		// A non-primitive target type throws IllegalArgumentException rather than
		// NumberFormatException.
		assertEquals(IllegalArgumentException.class, failure("1", String.class));
	}
	
}
