/*
 * Rebuilds objects from a tagged binary stream. Each value is preceded by a UTF class-name tag,
 * and loadObject dispatches on it. Strings, primitives, wrappers, dates, calendars, colors, lists,
 * maps, arrays and classes are read directly, and nested values are read by recursing. Any other
 * class is created through its no-arg constructor and then either fills itself through
 * Storage.loadFields or has its fields set by reflection from name/value pairs. The constructor
 * consumes the magic header and version before any object can be read.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.DateUtils;

import ifactory.util.ClassUtils;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class StorageInputStream extends DataInputStream {

  /**
   * Set from the header, and set again whenever loadObject meets the magic tag inside the stream.
   */
  protected int version;

  public StorageInputStream(InputStream in) throws IOException {
    super(in);
    // A stream that doesn't start with the magic string fails here with an IOException, before any
    // object is read.
    loadStreamHeader();
  }

  /**
   * Walks from the class up through its superclasses and returns the first declared field with
   * that name, so a subclass field hides a superclass field of the same name. Returns null when no
   * class declares it or an argument is null.
   */
  static Field getField(Class<?> class_, String fieldName) {
    if (class_ != null && fieldName != null) {
      Class<?> class__ = class_;
      Field field = null;
      while (class__ != null) {
        try {
          // might find fields of superclass
          field = class__.getDeclaredField(fieldName);
          break;
        } catch (NoSuchFieldException e) {
          // try in super-etc
          class__ = class__.getSuperclass();
        }
      }
      return field;
    } else {
      return null;
    }
  }

  Object loadAlienObject(Class<?> class_) 
  		throws IOException, ClassNotFoundException, 
  		InstantiationException, IllegalAccessException, 
  		InvocationTargetException, NoSuchMethodException {
    // Checked before anything is read, so a class without a no-arg constructor fails with the
    // stream still at the first field name.
    if (!ClassUtils.hasNoArgConstructor(class_)) {
      throw new IOException("Must implement empty constructor in " + class_.getName());
    }
    Object newObj = class_.getDeclaredConstructor().newInstance();
    String fieldName = readUTF();
    // An empty field name ends the field list of this object.
    while (!fieldName.isEmpty()) {
      try {
        Field field = getField(class_, fieldName);
        // The value is read even when the field is unknown or can't be set, which keeps the stream
        // positioned at the next field name.
        Object fieldValue = loadObject();
        if (field != null) {
          field.set(newObj, fieldValue);
        }
      } catch (IllegalAccessException ignore) {
        // field not accessible - skip it
      }
      fieldName = readUTF();
    }
    return newObj;
  }

  private Object loadArray() 
  		throws IOException, ClassNotFoundException, 
  			InstantiationException, IllegalAccessException, 
  			InvocationTargetException, NoSuchMethodException {
  	
    Class componentClass = null;
    // The component tag is either one of the primitive names or a class name resolved with
    // Class.forName.
    String componentClassName = readUTF();
    if (componentClassName.equals(StorageOutputStream.INT_NAME)) {
      componentClass = int.class;
    } else if (componentClassName.equals(StorageOutputStream.DOUBLE_NAME)) {
      componentClass = double.class;
    } else if (componentClassName.equals(StorageOutputStream.FLOAT_NAME)) {
      componentClass = float.class;
    } else if (componentClassName.equals(StorageOutputStream.BOOLEAN_NAME)) {
      componentClass = boolean.class;
    } else if (componentClassName.equals(StorageOutputStream.CHAR_NAME)) {
      componentClass = char.class;
    } else if (componentClassName.equals(StorageOutputStream.BYTE_NAME)) {
      componentClass = byte.class;
    } else if (componentClassName.equals(StorageOutputStream.SHORT_NAME)) {
      componentClass = short.class;
    } else if (componentClassName.equals(StorageOutputStream.LONG_NAME)) {
      componentClass = long.class;
    } else {
      componentClass = Class.forName(componentClassName);
    }
    int size = readInt();
    Object array = Array.newInstance(componentClass, size);
    // Elements come as index/value pairs ending with -1, and slots not listed keep their default.
    // For example, size 3 with pairs (0,a) and (2,b) gives [a, default, b].
    int index = readInt();
    while (index != -1) {
      Object component = loadObject();
      // Array.set unwraps boxed values for primitive arrays; an index at or above size throws.
      Array.set(array, index, component);
      index = readInt();
    }
    return array;
  }

  private Boolean loadBoolean() throws IOException {
    return readBoolean();
  }

  private Byte loadByte() throws IOException {
    return readByte();
  }

  private Calendar loadCalendar() throws IOException {
    // read the type of calendar-instance - this is ignored here
    String calendarType = readUTF();
    Date date = loadDate();     // calendar time
    Calendar calendar = DateUtils.createEmptyCalendarInstance();
		calendar.setTime(date);
		// implementation detail to deal with surprises in the timezone
		// here: set clock to midnight
		
		calendar.add(Calendar.HOUR, 1);
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.AM_PM, Calendar.AM);
		
		return calendar;
  }

  private Character loadChar() throws IOException {
  	return readChar();
  }

  private Class<?> loadClass() throws IOException, ClassNotFoundException {
    return Class.forName(readUTF());
  }

  private Color loadColor() throws IOException {
    // Color(int) takes the packed RGB value and sets alpha to 255.
    return new Color(readInt());
  }

  private Date loadDate() throws IOException {
    // The long is taken as milliseconds since the epoch.
    return new Date(readLong());
  }

  private Double loadDouble() throws IOException {
    return readDouble();
  }

  private Float loadFloat() throws IOException {
    return readFloat();
  }

  private Storage loadFriendlyObject(Class<?> class_) 
  		throws InstantiationException, IllegalAccessException, 
  		InvocationTargetException, NoSuchMethodException {
    // A class that doesn't implement Storage fails this cast with a ClassCastException after it
    // has been constructed.
    Storage newObj = (Storage) class_.getDeclaredConstructor().newInstance();
    newObj.loadFields(this);
    return newObj;
  }

  private Integer loadInt() throws IOException {
    return readInt();
  }

  private Long loadLong() throws IOException {
    return readLong();
  }

  public final Object loadObject() 
  		throws IOException, ClassNotFoundException, 
  			InstantiationException, IllegalAccessException, 
  			InvocationTargetException, NoSuchMethodException {
  	Object newObj = null;
    String className = readUTF();
    // The magic tag may appear inside the stream; it updates version and yields null in place of
    // an object.
    if (className.equals("::objectStore::")) {
      version = readInt();
      return null;
    } else if (className.equals("null")) {
      return null;
    } else {
    	// Both the primitive tags and the wrapper tags produce boxed values. Vector and ArrayList
    	// both come back as ArrayList.
    	if (className.equals(String.class.getName())) {
    		newObj = loadString();
    	} else if (className.equals(Vector.class.getName())
            || className.equals(ArrayList.class.getName())) {
    		newObj = loadList();
    	} else if (className.equals(StorageOutputStream.INT_NAME)) {
    		newObj = readInt();
    	} else if (className.equals(StorageOutputStream.DOUBLE_NAME)) {
    		newObj = readDouble();
    	} else if (className.equals(StorageOutputStream.FLOAT_NAME)) {
    		newObj = readFloat();
    	} else if (className.equals(StorageOutputStream.BOOLEAN_NAME)) {
    		newObj = readBoolean();
    	} else if (className.equals(StorageOutputStream.CHAR_NAME)) {
    		newObj = readChar();
    	} else if (className.equals(StorageOutputStream.BYTE_NAME)) {
    		newObj = readByte();
    	} else if (className.equals(StorageOutputStream.SHORT_NAME)) {
    		newObj = readShort();
    	} else if (className.equals(StorageOutputStream.LONG_NAME)) {
    		newObj = readLong();
    	} else if (className.equals(Integer.class.getName())) {
    		newObj = loadInt();
    	} else if (className.equals(Float.class.getName())) {
    		newObj = loadFloat();
    	} else if (className.equals(Double.class.getName())) {
    		newObj = loadDouble();
    	} else if (className.equals(Boolean.class.getName())) {
    		newObj = loadBoolean();
    	} else if (className.equals(Long.class.getName())) {
    		newObj = loadLong();
    	} else if (className.equals(Character.class.getName())) {
    		newObj = loadChar();
    	} else if (className.equals(Byte.class.getName())) {
    		newObj = loadByte();
    	} else if (className.equals(Short.class.getName())) {
    		newObj = loadShort();
    	} else if (className.equals(Date.class.getName())) {
    		newObj = loadDate();
    	} else if (className.equals(Calendar.class.getName())) {
    		newObj = loadCalendar();
    	} else if (className.equals(Color.class.getName())) {
    		newObj = loadColor();
    	} else if (className.equals(Hashtable.class.getName())) {
    		newObj = loadHashtable();
      } else if (className.equals(TreeMap.class.getName())) {
        newObj = loadTreeMap();
      } else if (className.equals(Class.class.getName())) {
    		newObj = loadClass();
    	} else if (className.equals("[]")) {
    		newObj = loadArray();
    	} else {
    		// Any other tag must name a loadable class, or a ClassNotFoundException propagates.
    		Class<?> class_ = Class.forName(className);
    		if (StorageOutputStream.isFriendly(class_)) {
    			newObj = loadFriendlyObject(class_);
    		} else {
    			newObj = loadAlienObject(class_);
    		}
    	}
    }
    return newObj;
  }

  private Short loadShort() throws IOException {
    return readShort();
  }

  private void loadStreamHeader() throws IOException {
    String magic = readUTF();
    if (!magic.equals("::objectStore::")) {
      throw new IOException();      // TODO - make better exceptions
    }
    version = readInt();
  }

  private String loadString() throws IOException {
    return readUTF();
  }


  private Map<Object, Object> loadHashtable() throws IOException, ClassNotFoundException, 
  	InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
    // Hashtable rejects null keys and values, so a "null" tag in an entry throws a
    // NullPointerException.
    Map<Object, Object> hashtable = new Hashtable<>();
    int size = readInt();
    for (int i = 0; i < size; i++) {
      Object key = loadObject();
      Object value = loadObject();
      hashtable.put(key, value);
    }
    return hashtable;
  }
  
  private Map<Object, Object> loadTreeMap() throws IOException, ClassNotFoundException, 
  	InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
    // comparator class name - not used
    String comparatorClassName = readUTF();
    TreeMap<Object, Object> hashtable = new TreeMap<>();
    int size = readInt();
    for (int i = 0; i < size; i++) {
      Object key = loadObject();
      Object value = loadObject();
      hashtable.put(key, value);
    }
    return hashtable;
  }
  
  private Map<Object, Object> loadHashMap() throws IOException, ClassNotFoundException, 
  	InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
    readUTF();
    HashMap<Object, Object> hashtable = new HashMap<>();
    int size = readInt();
    for (int i = 0; i < size; i++) {
      Object key = loadObject();
      Object value = loadObject();
      hashtable.put(key, value);
    }
    return hashtable;
  }

  private List<Object> loadList() throws IOException, ClassNotFoundException, 
  	InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
    int size = readInt();
    List<Object> list = new ArrayList<>();
    // The list is padded with nulls up to size so that set(index) works; the following index/value
    // pairs end with -1.
    while (list.size() < size) {
      list.add(null);
    }
    int index = readInt();
    while (index != -1) {
      Object component = loadObject();
      list.set(index, component);
      index = readInt();
    }
    return list;
  }

  boolean sameVersion() {
  	// True only when the last version read, from the header or an embedded tag, is 1.
  	return version == 1;
  }

}
