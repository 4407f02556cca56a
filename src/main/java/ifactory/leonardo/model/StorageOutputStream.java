/*
 * Serializes object graphs into a tagged binary format built on DataOutputStream. The constructor
 * writes a header of a magic string and a version. After that, each storeObject call writes a
 * record: a type name written with writeUTF, followed by that type's payload. storeObject
 * dispatches on the runtime class. Boxed values, strings, dates, calendars, colors and classes are
 * written directly. Lists, maps, arrays, Storage implementers and other objects recurse back into
 * storeObject for their elements or fields. A stack of the objects currently being written is
 * shared across the recursion and rejects circular graphs.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.DateUtils;

import ifactory.util.ClassUtils;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The class StorageOutputStream provides a data output stream abstraction for
 * objects needing to persist themselves. Classes that do not implement
 * <code>Storage</code> are stored field by field via reflection. Calendars
 * falling into certain summer time periods before 1996 are adjusted before
 * being stored.
 */

public class StorageOutputStream extends DataOutputStream  {

	/*
	 * Format version written into the stream header.
	 */
	static final int VERSION = 1;
	/*
	 * Marker written at the start of the stream header.
	 */
	static final String MAGIC = "::objectStore::";
	/**
	 * When true, storeObject tracks container and composite objects on objectStack to reject
	 * circular graphs; basic values such as boxed numbers, strings and dates are never tracked.
	 */
	static final boolean CIRC_GUARD = true;
	/**
	 * Lists of these classes are copied into a Vector before writing, so the record's type name is
	 * that of Vector.
	 */
	static final Set<String> LIST_CLASS_NAMES = Set.of(Vector.class.getName(), ArrayList.class.getName());
	/**
	 * Maps of these classes are copied into a TreeMap with natural key ordering before writing, so
	 * their keys must be mutually comparable and the written type name is TreeMap's.
	 */
	static final Set<String> TREE_MAP_CLASS_NAMES = Set.of(TreeMap.class.getName(),
			HashMap.class.getName(), ConcurrentSkipListMap.class.getName());
	/**
	 * Tag written in place of a class name for a null value; it has no payload.
	 */
	static final String NULL_NAME = "null";
	/**
	 * Tag that opens an array record, before the component class name.
	 */
	static final String ARRAY_NAME = "[]";
	/**
	 * Primitive type names used as tags by the storePrimitive methods, for example "int" for int.
	 */
	static final String INT_NAME = int.class.getName();
	static final String BOOLEAN_NAME = boolean.class.getName();
	static final String CHAR_NAME = char.class.getName();
	static final String LONG_NAME = long.class.getName();
	static final String DOUBLE_NAME = double.class.getName();
	static final String FLOAT_NAME = float.class.getName();
	static final String BYTE_NAME = byte.class.getName();
	static final String SHORT_NAME = short.class.getName();
	/**
	 * Upper bound, in bytes, on the modified UTF-8 encoding that writeUTF accepts for one string.
	 */
	public final static int MAX_UTF_BYTES = 65535;
	/**
	 * Objects whose records are being written, innermost on top; storeObject pushes and pops them
	 * around each nested write.
	 */
	private Stack<Object> objectStack = new Stack<>();
	/**
	 * Bounds of three intervals that storeCalendar checks for the years 1940 to 1942;
	 * fillWarCalendars sets them once, in the constructor.
	 */
	private Calendar summerTimeWarBegin1CH;
	private Calendar summerTimeWarEnd1CH;
	private Calendar summerTimeWarBegin2CH;
	private Calendar summerTimeWarEnd2CH;
	private Calendar summerTimeWarBegin3CH;
	private Calendar summerTimeWarEnd3CH;

	public StorageOutputStream(OutputStream out) throws IOException {
		super(out);

		// The interval bounds must exist before any calendar is stored; the header is then the
		// first thing written, so every stream begins with MAGIC and VERSION.
		fillWarCalendars();

		/*
		 * File header:
		 */
		storeStreamHeader();
	}

	/**
	 * Returns the declared fields of the given class and of all its
	 * superclasses, or null if no class is given.
	 */

	static final Field[] getAllFields(Class<?> objectClass) {
		Class<?> current = objectClass;
		if (current == null)
			return null;

		List<Field> fields = new ArrayList<>();
		// Walks from the class up to Object, so the class's own fields come before those of its
		// superclasses; every declared field, private and static ones included, is collected.
		while(current != null) {
			Field[] declaredFields = current.getDeclaredFields();
			Collections.addAll(fields, declaredFields);
			current = current.getSuperclass();
		}
		Field[] out = new Field[fields.size()];
		for (int i = 0; i < fields.size(); i++)
			out[i] = fields.get(i);

		return out;
	}

	/**
	 * Finds out whether a class implements the <code>Storage</code> interface.
	 *
	 * @param objectClass a class not necessarily implementing Storage.
	 * @return true <=> objectClass implements Storage.
	 */
	static boolean implementsStorage(Class<?> objectClass) {
		// Only interfaces declared directly on this class are checked, not inherited ones, so a
		// subclass of a Storage implementer returns false here.
		Class<?>[] faces = objectClass.getInterfaces();
		for (Class<?> face : faces)
			if (face.equals(Storage.class))
				return true;
		return false;
	}

	/**
	 * A friendly type implements the <code>Storage</code> interface and provides
	 * an argument-free constructor.
	 *
	 * @param objectClass the class to query.
	 * @return true <=> class implements Storage and has empty constructor.
	 */
	static boolean isFriendly(Class<?> objectClass) {
		return implementsStorage(objectClass)
				&& ClassUtils.hasNoArgConstructor(objectClass);
	}

	/**
	 * Each bound uses the default time zone and Calendar's zero-based months; milliseconds keep
	 * the value getInstance gave them.
	 */
	private void fillWarCalendars() {
		summerTimeWarBegin1CH = Calendar.getInstance();
		summerTimeWarBegin1CH.set(1940, 9, 27, 0, 0, 0);
		summerTimeWarEnd1CH = Calendar.getInstance();
		summerTimeWarEnd1CH.set(1941, 2, 31, 0, 0, 0);

		summerTimeWarBegin2CH = Calendar.getInstance();
		summerTimeWarBegin2CH.set(1941, 9, 26, 0, 0, 0);
		summerTimeWarEnd2CH = Calendar.getInstance();
		summerTimeWarEnd2CH.set(1942, 2, 30, 0, 0, 0);

		summerTimeWarBegin3CH = Calendar.getInstance();
		summerTimeWarBegin3CH.set(1942, 9, 25, 0, 0, 0);
		summerTimeWarEnd3CH = Calendar.getInstance();
		summerTimeWarEnd3CH.set(1942, 11, 3, 0, 0, 0);
	}

	private void storeAlienObject(Object value)
			throws IOException {

		// The check runs before any byte is written, so a rejected object leaves no partial record
		// behind.
		if(!ClassUtils.hasNoArgConstructor(value.getClass()))
			throw new IOException("Must implement empty constructor in "
					+ value.getClass().getName());

		Class<?> objectClass = value.getClass();
		writeUTF(objectClass.getName());

		//Store fields:

		Field[] fields = getAllFields(objectClass);
		for (Field field : fields) {
			Class<?> fieldClass = field.getType();
			int modifiers = field.getModifiers();
			String fieldName = field.getName();

			// Transient and static fields are left out entirely; their names are not written.
			if (Modifier.isTransient(modifiers) || Modifier.isStatic(modifiers))
				continue;

			// A probe read decides access: a field that field.get rejects is skipped without its
			// name being written.
			boolean canAccess = false;
			try {
				field.get(value);
				canAccess = true;
			} catch (Exception e) {}
			if (!canAccess)
				continue;

			// Each kept field is written as its name followed by a complete tagged value record.
			writeUTF(fieldName);

			if (fieldClass.isPrimitive()) {

			/*
			 * Primitive.
			 */

				try {
					// Primitives go through the storePrimitive methods, so their record carries
					// the primitive type name rather than the boxed class name.
					if (fieldClass.equals(int.class))
						storePrimitiveInt(field.getInt(value));
					else if (fieldClass.equals(long.class))
						storePrimitiveLong(field.getLong(value));
					else if (fieldClass.equals(short.class))
						storePrimitiveShort(field.getShort(value));
					else if (fieldClass.equals(byte.class))
						storePrimitiveByte(field.getByte(value));
					else if (fieldClass.equals(char.class))
						storePrimitiveChar(field.getChar(value));
					else if (fieldClass.equals(boolean.class))
						storePrimitiveBoolean(field.getBoolean(value));
					else if (fieldClass.equals(double.class))
						storePrimitiveDouble(field.getDouble(value));
					else if (fieldClass.equals(float.class))
						storePrimitiveFloat(field.getFloat(value));

				} catch (IllegalAccessException e) {
					throw new IOException("Error accessing field value");
				}

			} else {

			/*
			 * Object.
			 */

				try {
					// Reference fields recurse through storeObject, which writes the null tag for
					// null and throws on a cycle.
					Object obj = field.get(value);
					storeObject(obj);
				} catch (IllegalAccessException e) {
					throw new IOException("Error accessing field value");
				}
			}

		} //End fields loop.

		// A reader can stop at this name because no Java field name is empty.
		writeUTF(""); //Zero-length field name used as delimiter/terminator.
	}

	private void storeArray(Object value)
			throws IOException {

		if(!value.getClass().isArray())
			throw new IOException("Must be an array type");

		// Array record layout is the tag, the component class name, the length, then index/value
		// pairs and -1. Example: String[]{"a", null, "b"} writes 3, then 0 "a", then 2 "b", then
		// -1.
		writeUTF(ARRAY_NAME);
		Class<?> componentClass = value.getClass().getComponentType();
		writeUTF(componentClass.getName());
		writeInt(Array.getLength(value));
		for (int i = 0; i < Array.getLength(value); i++) {

			// Every primitive element is written with its index, while null reference elements are
			// left out, so a reader must rely on the indices rather than the count of pairs.
			if (componentClass.equals(int.class)) {
				writeInt(i);
				storePrimitiveInt(Array.getInt(value, i));
			} else if (componentClass.equals(long.class)) {
				writeInt(i);
				storePrimitiveLong(Array.getLong(value, i));
			} else if (componentClass.equals(short.class)) {
				writeInt(i);
				storePrimitiveShort(Array.getShort(value, i));
			} else if (componentClass.equals(byte.class)) {
				writeInt(i);
				storePrimitiveByte(Array.getByte(value, i));
			} else if (componentClass.equals(char.class)) {
				writeInt(i);
				storePrimitiveChar(Array.getChar(value, i));
			} else if (componentClass.equals(boolean.class)) {
				writeInt(i);
				storePrimitiveBoolean(Array.getBoolean(value, i));
			} else if (componentClass.equals(double.class)) {
				writeInt(i);
				storePrimitiveDouble(Array.getDouble(value, i));
			} else if (componentClass.equals(float.class)) {
				writeInt(i);
				storePrimitiveFloat(Array.getFloat(value, i));
			} else {
				Object obj = Array.get(value, i);
				if (obj != null) {
					writeInt(i);
					storeObject(obj);
				}
			}
		}
		writeInt(-1); //Terminate for loop.
	}

	private void storeBoolean(Boolean value)
			throws IOException {
		writeUTF(value.getClass().getName());
		writeBoolean(value);
	}

	private void storeByte(Byte value)
			throws IOException {
		writeUTF(value.getClass().getName());
		writeByte(value);
	}

	private void storeCalendar(Calendar calendar)
			throws IOException {

		// The record starts with the name of the calendar object's direct superclass, followed by
		// a complete Date record from storeDate.
		writeUTF(calendar.getClass().getSuperclass().getName());

	/*
	 * A copy of the calendar is adjusted before storing:
	 * 1940 - 1942: inside the wartime summer time periods one hour is added.
	 * before 1981: inside the summer time period one hour is subtracted.
	 * 1981 - 1995: between the last Sunday of September and the end of
	 * the summer time period one hour is subtracted.
	 * Finally one hour is added in every case.
	 */

		Calendar clonedCalendar = (Calendar)calendar.clone();
		// Year and hour come from the calendar's own time zone and are read before any adjustment.
		int year = clonedCalendar.get(Calendar.YEAR);
		int hour = clonedCalendar.get(Calendar.HOUR_OF_DAY);

		// The branches exclude each other: from 1940 to 1942 at any hour but 1, only the three
		// wartime intervals apply. At hour 1 in those years the test falls through to the pre-1981
		// branch. Example: 10 November 1941 at 12:00 lies in the second interval, gains an hour
		// here and one more at the end, and is stored as 14:00.
		if(year >=1940 && year <=1942 && hour != 1){
			if(clonedCalendar.after(summerTimeWarBegin1CH) && clonedCalendar.before(summerTimeWarEnd1CH)) {
				clonedCalendar.add(Calendar.HOUR, 1);
			}else
			if(clonedCalendar.after(summerTimeWarBegin2CH) && clonedCalendar.before(summerTimeWarEnd2CH)) {
				clonedCalendar.add(Calendar.HOUR, 1);
			}else
			if(clonedCalendar.after(summerTimeWarBegin3CH) && clonedCalendar.before(summerTimeWarEnd3CH)) {
				clonedCalendar.add(Calendar.HOUR, 1);
			}
		}else if(year <1981 && hour != 23) {
			Calendar beginsummer;
			Calendar endSummer = DateUtils.getStopSummerTimePeriod(year);
			beginsummer = DateUtils.getStartSummerTimePeriod(year);
			if(clonedCalendar.after(beginsummer) && clonedCalendar.before(endSummer)) {
				clonedCalendar.add(Calendar.HOUR, -1);
			}
		}else if(year <1996 && hour != 23) {
			Calendar endSummer = DateUtils.getStopSummerTimePeriod(year);
			Calendar beginCorrection = DateUtils.getLastSundayofMonth(year, Calendar.SEPTEMBER);
			if(clonedCalendar.after(beginCorrection) && clonedCalendar.before(endSummer)) {
				clonedCalendar.add(Calendar.HOUR, -1);
			}
		}

		// This step applies to every calendar, so a time outside all windows is stored one hour
		// later than its own value.
		clonedCalendar.add(Calendar.HOUR, 1);
		storeDate(clonedCalendar.getTime());
	}

	private void storeChar(Character value)
			throws IOException {
		writeUTF(value.getClass().getName());
		writeLong(value);
	}

	private void storeClass(Class<?> value)
			throws IOException {
		// The tag is the name of Class itself; the payload is the name of the described class.
		writeUTF(value.getClass().getName());
		writeUTF(value.getName());
	}

	private void storeColor(Color value)
			throws IOException {
		writeUTF(value.getClass().getName());
		// The color is stored as one int from getRGB, which includes the alpha channel.
		writeInt(value.getRGB());
	}

	private void storeDate(Date value)
			throws IOException {
		writeUTF(value.getClass().getName());
		writeLong(value.getTime());
	}

	private void storeDouble(Double value)
			throws IOException {
		writeUTF(value.getClass().getName());
		writeDouble(value);
	}

	private void storeFloat(Float value)
			throws IOException {
		writeUTF(value.getClass().getName());
		writeFloat(value);
	}

	private void storeFriendlyObject(Storage value)
			throws IOException {
		writeUTF(value.getClass().getName());
		// After the class name, the Storage implementation writes its own payload through this
		// stream, and that payload's layout is defined there.
		value.storeFields(this);
	}

	private void storeMap(Map<?, ?> value)
			throws IOException {

		// Hashtable record: the class name, the entry count, then key and value records in the
		// map's iteration order.
		writeUTF(value.getClass().getName());
		writeInt(value.size());

		for (Map.Entry<?, ?> entry : value.entrySet()) {
			Object key = entry.getKey();
			Object val = entry.getValue();
			storeObject(key);
			storeObject(val);
		}
	}

	private void storeInt(Integer value)
			throws IOException {
		writeUTF(value.getClass().getName());
		writeInt(value);
	}

	private void storeLong(Long value)
			throws IOException {
		writeUTF(value.getClass().getName());
		writeLong(value);
	}

	private void storeNull()
			throws IOException {
		writeUTF(NULL_NAME);
	}

	/**
	 * Serializes an object into this output stream.
	 */

	public final void storeObject(Object value)
			throws IOException {

		// Null is written as a bare tag with no payload and never enters the cycle check.
		if (value == null) {
			storeNull();
			return;
		}

		// Exact class names are compared, so subclasses of these types, a Date subclass for
		// example, fall through to the later branches; Calendar and Color use instanceof instead.
		String className = value.getClass().getName();

		/*
		 * Distinguish basic classes.
		 */

		if (className.equals(Integer.class.getName()))
			storeInt((Integer) value);

		else if (className.equals(Float.class.getName()))
			storeFloat((Float) value);

		else if (className.equals(Double.class.getName()))
			storeDouble((Double) value);

		else if (className.equals(Boolean.class.getName()))
			storeBoolean((Boolean) value);

		else if (className.equals(Long.class.getName()))
			storeLong((Long) value);

		else if (className.equals(Character.class.getName()))
			storeChar((Character) value);

		else if (className.equals(Byte.class.getName()))
			storeByte((Byte) value);

		else if (className.equals(Short.class.getName()))
			storeShort((Short) value);

		else if (className.equals(String.class.getName())  ) {
			storeString( (String) value);
		}
		else if (className.equals(Date.class.getName()))
			storeDate((Date) value);

		else if (value instanceof Calendar) //Distinguish by instanceof, so subclasses match.
			storeCalendar((Calendar) value);

		else if (value instanceof Color) //Same.
			storeColor((Color) value);

		else if (className.equals(Class.class.getName()))
			storeClass((Class<?>) value);

		/*
		 * None of the above.
		 */

		else {
			if(CIRC_GUARD) {

				// Stack.search compares with equals, so an object merely equal to one still being
				// written is also treated as a cycle.
				if (objectStack.search(value) != -1) {
					throw new StorageOutputStreamRuntimeException(
							"When storing " + className + ": object graph was circular!");
				}

				// Pushed before writing so that the nested storeObject calls for its contents can
				// see it.
				objectStack.push(value);
			}

			// The Vector or TreeMap copy is what gets written, so the record never names
			// ArrayList, HashMap or ConcurrentSkipListMap.
			if(LIST_CLASS_NAMES.contains(className))
				storeList(new Vector<>((List<?>)value));

			else
			if (className.equals(Hashtable.class.getName()))
				storeMap((Map<?, ?>) value);

			else
			if(TREE_MAP_CLASS_NAMES.contains(className))
				storeTreeMap(new TreeMap<>((Map<?, ?>)value));

			else  {
				/*
				 * Not a basic class but one that typically needs to
				 * be directly instanciated (or even field on field
				 * instanciated):
				 */

				Class<?> objClass = value.getClass();

				// Arrays are tested before Storage. A Storage class without a no-argument
				// constructor is not friendly, so it goes to storeAlienObject, which then throws
				// IOException.
				if (objClass.isArray())
					storeArray(value);

				else if (isFriendly(objClass)) //Friendly physical class supports Storage interface.
					storeFriendlyObject((Storage) value);


				else //Alien type does not implement <code>Storage</code>.
					storeAlienObject(value);
			}

			if(CIRC_GUARD) {
				Object stackTop = objectStack.pop();
				// The pop is checked by identity to confirm that the nested calls left the stack
				// balanced.
				if (value != stackTop)
					throw new StorageOutputStreamRuntimeException("objectStack: expecting: " + className + ", found: " + stackTop.getClass().getName());
			}
		}
	}

	/**
	 * Each primitive record is its type name tag followed by the DataOutputStream encoding of the
	 * value.
	 */
	public final void storePrimitiveBoolean(boolean value)
			throws IOException {
		writeUTF(BOOLEAN_NAME);
		writeBoolean(value);
	}

	public final void storePrimitiveByte(byte value)
			throws IOException {
		writeUTF(BYTE_NAME);
		writeByte(value);
	}

	public final void storePrimitiveChar(char value)
			throws IOException {
		writeUTF(CHAR_NAME);
		writeChar(value);
	}

	public final void storePrimitiveDouble(double value)
			throws IOException {
		writeUTF(DOUBLE_NAME);
		writeDouble(value);
	}

	public final void storePrimitiveFloat(float value)
			throws IOException {
		writeUTF(FLOAT_NAME);
		writeFloat(value);
	}

	public final void storePrimitiveInt(int value)
			throws IOException {
		writeUTF(INT_NAME);
		writeInt(value);
	}

	public final void storePrimitiveLong(long value)
			throws IOException {
		writeUTF(LONG_NAME);
		writeLong(value);
	}

	public final void storePrimitiveShort(short value)
			throws IOException {
		writeUTF(SHORT_NAME);
		writeShort(value);
	}

	private void storeShort(Short value)
			throws IOException {
		writeUTF(value.getClass().getName());
		writeShort(value);
	}

	private void storeStreamHeader()
			throws IOException {
		writeUTF(MAGIC);
		writeInt(VERSION);
	}

	private void storeString(String value)
			throws IOException {
		// The payload also goes through writeUTF, so one string is limited to MAX_UTF_BYTES
		// encoded bytes.
		writeUTF(value.getClass().getName());
		writeUTF(value);
	}

	/**
	 * Cuts text into consecutive pieces, each at most MAX_UTF_BYTES in modified UTF-8, so that
	 * every piece fits through writeUTF. Example: 70000 ASCII characters give pieces of 65535 and
	 * 4465 characters, and an empty string gives one empty piece.
	 */
	public static List<String> splitForWriteUtf(String text) {
		List<String> pieces = new ArrayList<>();
		int start = 0;
		int bytes = 0;
		for (int i = 0; i < text.length(); i++) {
			int width = utfWidth(text.charAt(i));
			// A character that would overflow the running total starts a new piece; the piece
			// closed here is never empty, because one character takes at most 3 bytes.
			if (bytes + width > MAX_UTF_BYTES) {
				pieces.add(text.substring(start, i));
				start = i;
				bytes = 0;
			}
			bytes += width;
		}
		pieces.add(text.substring(start));
		return pieces;
	}

	private static int utfWidth(char c) {
		// Widths follow modified UTF-8: the zero character takes 2 bytes, other values up to 0x7F
		// take 1, values up to 0x7FF take 2, and every other char, surrogates included, takes 3.
		if (c >= 1 && c <= 0x7F) return 1;
		return c <= 0x7FF ? 2 : 3;
	}

	private void storeTreeMap(TreeMap<?,?> value)
			throws IOException {

		writeUTF(value.getClass().getName());

		// A comparator is recorded by its class name only, or as an empty string when the map uses
		// natural ordering.
		Comparator<?> cmp = value.comparator();
		if(cmp != null)
			writeUTF(cmp.getClass().getName());
		else
			writeUTF("");

		Set<?> pairs = value.entrySet();
		// The entry count precedes the key and value records, which follow in ascending key order.
		writeInt(pairs.size());
		for (Object pair : pairs) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) pair;
			storeObject(entry.getKey());
			storeObject(entry.getValue());
		}
	}

	private void storeList(List<?> value)
			throws IOException {

		writeUTF(value.getClass().getName());
		writeInt(value.size());
		// Null elements are skipped, so the record holds the size, index/value pairs for non-null
		// entries, and -1. Example: [x, null, y] writes 3, then 0 x, then 2 y, then -1.
		for (int i=0;i<value.size();i++) {
			Object obj = value.get(i);
			if (obj != null) {
				writeInt(i);
				storeObject(obj);
			}
		}
		writeInt(-1); //Terminates the list.
	}
}
