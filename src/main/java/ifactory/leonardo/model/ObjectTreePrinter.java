/*
 * Collects root objects under variable names and renders each one as a tree of its reachable
 * state, either as indented JSON or as an ASCII tree. addObject keeps the registered roots from
 * overlapping: a new object that is already reachable from a root is dropped, and any roots
 * reachable from the new object are replaced by it. Rendering walks each root by reflection into a
 * Jackson ObjectNode and marks objects met a second time as circular references. saveToFile writes
 * one rendering per root to a file. The instance is a lazily created singleton, and most of its
 * public instance methods synchronize on it.
 */
package ifactory.leonardo.model;

import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.SerializationFeature;
import tools.jackson.databind.json.JsonMapper;
import tools.jackson.databind.node.ObjectNode;

public class ObjectTreePrinter {
   private static final Logger LOGGER = LogManager.getLogger(ObjectTreePrinter.class);
   /**
    * Shared mapper that creates every tree node and, in JSON mode, serializes the finished trees
    * with indentation.
    */
   private static final JsonMapper JSON_MAPPER = JsonMapper.builder()
                                                           .enable(SerializationFeature.INDENT_OUTPUT)
                                                           .enable(SerializationFeature.FAIL_ON_SELF_REFERENCES)
                                                           .enable(SerializationFeature.WRITE_SELF_REFERENCES_AS_NULL)
                                                           .disable(SerializationFeature.FAIL_ON_UNWRAPPED_TYPE_IDENTIFIERS)
                                                           .build();

   /**
    * Maps registered roots to their variable names. Keys compare by identity, so two equal but
    * distinct objects are both kept. The synchronized wrapper guards single calls, while the
    * compound check-then-update in addObject relies on that method's own lock.
    */
   private final Map<Object, String> objectQueue = Collections.synchronizedMap(new IdentityHashMap<>());
   /**
    * Holds the declared fields of each class, filled on first use and shared by the containment
    * search and the tree builder.
    */
   private final Map<Class<?>, Field[]> classFieldCache = new HashMap<>();

   private ObjectTreePrinter() {
   }

   public static ObjectTreePrinter getInstance() {
      return SingletonHolder.INSTANCE;
   }

   /**
    * Builds a label such as ArrayList@12345678 from the simple class name and the identity hash,
    * so that distinct instances of one class can be told apart. Identity hashes are not guaranteed
    * unique, so two objects can occasionally share a label.
    */
   private static String generateObjectNameAddressPair(Object obj) {
      return obj.getClass().getSimpleName() + "@" + System.identityHashCode(obj);
   }

   /**
    * Registers obj as a root unless it is null, already registered, or reachable from an existing
    * root. Example: with Person p registered, adding p's address is ignored. Adding a Family f
    * whose member list holds p removes p and registers f instead. Both containment passes search
    * the whole graph of every root, so cost grows with the number of roots and the size of their
    * graphs.
    */
   public synchronized void addObject(String variableName, Object obj) {
      if (obj == null || objectQueue.containsKey(obj)) {
         return;
      }

      // Check if any existing key contains this new object (reduce)
      if (objectQueue.keySet().stream().anyMatch(k -> isObjectContained(obj, k))) {
         return;
      }

      // Remove any keys contained within this new object (expand)
      objectQueue.entrySet().removeIf(ent -> isObjectContained(ent.getKey(), obj));

      objectQueue.put(obj, variableName);
   }

   public synchronized void clearObjects() {
      objectQueue.clear();
   }

   /**
    * Returns a snapshot copy. The copy is a HashSet, so unlike the queue it compares by equals and
    * hashCode.
    */
   public synchronized Set<Object> getObjectQueue() {
      return new HashSet<>(objectQueue.keySet());
   }

   /**
    * Renders every root and then writes the result. Write failures are only logged, so the caller
    * gets no error signal.
    */
   public synchronized void saveToFile(String filePath, boolean jsonOutput) {
      List<String> outputLines = generateTreeStructureOutput(jsonOutput);
      writeToFile(filePath, outputLines);
   }

   /**
    * Produces one string per root in the queue's iteration order, which for an identity map is not
    * insertion order.
    */
   public List<String> generateTreeStructureOutput(boolean jsonOutput) {
      List<String> outputs = new ArrayList<>();
      objectQueue.forEach((obj, varName) -> {
         ObjectNode jsonTree = createJsonTree(obj, varName);
         outputs.add(generateTreeItemOutput(jsonOutput, jsonTree));
      });
      return outputs;
   }

   private void writeToFile(String filePath, List<String> outputLines) {
      // FileWriter replaces any existing file content, and try-with-resources closes it even when
      // a write fails.
      try (FileWriter writer = new FileWriter(filePath)) {
         for (String output : outputLines) {
            writer.write(output);
            writer.write("\n");
         }
         LOGGER.info("File saved successfully: {}", filePath);
      } catch (IOException e) {
         LOGGER.error("Failed to open or write to file: {}", filePath, e);
      }
   }

   /**
    * Each root gets a fresh identity-based visited set. Repeats within one root therefore render
    * as circularReference markers, while an object shared by two roots is expanded in both.
    */
   private ObjectNode createJsonTree(Object obj, String variableName) {
      ObjectNode jsonTree = JSON_MAPPER.createObjectNode();
      jsonTree.put("variableName", variableName);
      var set = java.util.Collections.<Object>newSetFromMap(new IdentityHashMap<>());
      buildJsonTree(obj, jsonTree, set);
      return jsonTree;
   }

   private String generateTreeItemOutput(boolean jsonOutput, ObjectNode jsonTree) {
      return jsonOutput
             ? JSON_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(jsonTree)
             : generateAsciiOutput(jsonTree, "", true);
   }

   /**
    * True when contained is reachable from container through elements or fields, including when
    * both are the same object. Each call starts with an empty visited set.
    */
   private boolean isObjectContained(Object contained, Object container) {
      var set = java.util.Collections.<Object>newSetFromMap(new IdentityHashMap<>());
      return searchObjectInFields(container, contained, set);
   }

   /**
    * Depth-first search. Identity is tested before the simple-type check, so a String or boxed
    * value can itself be found. Marking obj visited before descending stops the search from
    * looping on cycles.
    */
   private boolean searchObjectInFields(Object obj, Object target, Set<Object> visited) {
      if (obj == null || visited.contains(obj)) {
         return false;
      }
      if (obj == target) {
         return true;
      }
      visited.add(obj);

      if (isSimpleType(obj)) {
         return false;
      }

      // Check if the object itself is a Collection or a Map, otherwise search its fields.
      return checkCollectionOrMap(obj, target, visited) || checkFields(obj, target, visited);
   }

   /**
    * Only these types are leaves. Everything else, enums included, is walked through its fields.
    */
   private boolean isSimpleType(Object obj) {
      return obj instanceof String || obj instanceof Number ||
             obj instanceof Boolean || obj instanceof Character;
   }

   private boolean checkCollectionOrMap(Object obj, Object target, Set<Object> visited) {
      if (obj instanceof Collection<?> col) {
         // Search all elements within the Collection
         return col.stream()
                   .anyMatch(item -> searchObjectInFields(item, target, visited));
      } else if (obj instanceof Map<?, ?> map) {
         // Search all key-value pairs within the Map
         return map.entrySet().stream()
                   .anyMatch(entry -> searchObjectInFields(entry.getKey(), target, visited) ||
                                      searchObjectInFields(entry.getValue(), target, visited));
      } else if (obj.getClass().isArray()) {
         // Search all elements within the array
         for (int i = 0; i < Array.getLength(obj); i++) {
            if (searchObjectInFields(Array.get(obj, i), target, visited)) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Searches only the fields declared on the runtime class itself, static ones included;
    * inherited fields are not searched. Fields that cannot be made accessible, for example inside
    * modules that are not opened, are skipped without a log entry.
    */
   private boolean checkFields(Object obj, Object target, Set<Object> visited) {
      Field[] fields = getCachedFields(obj.getClass());
      for (Field field : fields) {
         if (field.trySetAccessible()) {
            try {
               Object fieldValue = field.get(obj);
               if (searchObjectInFields(fieldValue, target, visited)) {
                  return true;
               }
            } catch (IllegalAccessException ex) {
               LOGGER.error("Error checking field {}", field.getName(), ex);
            }
         }
      }
      return false;
   }

   private Field[] getCachedFields(Class<?> clazz) {
      // Class::getDeclaredFields runs once per class, and the cached array is reused afterwards.
      return classFieldCache.computeIfAbsent(clazz, Class::getDeclaredFields);
   }

   /**
    * Null becomes the text value null. Simple values are also tracked in visited, so the same
    * String instance reached twice shows the second time as a circularReference holding its text
    * and identity label, e.g. abc (String@123).
    */
   private void buildJsonTree(Object obj, ObjectNode node, Set<Object> visited) {
      if (obj == null) {
         node.put("value", "null");
         return;
      }
      if (visited.contains(obj)) {
         node.put("circularReference", isSimpleType(obj) ? getFormattedString(obj) : generateObjectNameAddressPair(obj));
         return;
      }
      visited.add(obj);

      if (isSimpleType(obj)) {
         node.put("value", obj.toString());
      } else if (obj instanceof Collection<?> col) {
         processCollection(col, node, visited);
      } else if (obj instanceof Map<?, ?> map) {
         processMap(map, node, visited);
      } else if (obj.getClass().isArray()) {
         processArray(obj, node, visited);
      } else {
         processObjectFields(obj, node, visited);
      }
   }

   /**
    * Children are named [0], [1] and so on in the collection's iteration order, after the type and
    * size properties.
    */
   private void processCollection(Collection<?> col, ObjectNode node, Set<Object> visited) {
      node.put("type", generateObjectNameAddressPair(col));
      node.put("size", col.size());
      int index = 0;
      for (Object item : col) {
         buildJsonTree(item, node.putObject("[" + (index++) + "]"), visited);
      }
   }

   private void processArray(Object array, ObjectNode node, Set<Object> visited) {
      node.put("type", generateObjectNameAddressPair(array));
      int length = Array.getLength(array);
      node.put("size", length);
      for (int i = 0; i < length; i++) {
         buildJsonTree(Array.get(array, i), node.putObject("[" + i + "]"), visited);
      }
   }

   /**
    * Unlike collections and arrays, type holds only the simple class name, without an identity
    * hash. Each value is stored under its key's toString text, and the keys themselves are not
    * expanded.
    */
   private void processMap(Map<?, ?> map, ObjectNode node, Set<Object> visited) {
      node.put("type", map.getClass().getSimpleName());
      node.put("size", map.size());
      map.forEach((key, value) ->
                        buildJsonTree(value, node.putObject(key.toString()), visited)
      );
   }

   /**
    * Inaccessible fields get the text (inaccessible) instead of a child node. As in the search,
    * only fields declared on the runtime class appear.
    */
   private void processObjectFields(Object obj, ObjectNode node, Set<Object> visited) {
      node.put("class", generateObjectNameAddressPair(obj));
      Field[] fields = getCachedFields(obj.getClass());
      for (Field field : fields) {
         if (!field.trySetAccessible()) {
            node.put(field.getName(), "(inaccessible)");
            continue;
         }
         try {
            buildJsonTree(field.get(obj), node.putObject(field.getName()), visited);
         } catch (IllegalAccessException e) {
            node.put(field.getName(), "(inaccessible)");
         }
      }
   }

   /**
    * Root properties print flush left. Deeper properties get the ├── prefix, each level adds │
    * plus spaces to the indent, and each leaf value sits on its own line below its key. Example: a
    * root property count holding {value: 5} prints count:, then ├── value:, then │   │   5.
    */
   private String generateAsciiOutput(JsonNode node, String indent, boolean isRoot) {
      StringBuilder builder = new StringBuilder();
      if (node.isObject()) {
         node.properties().forEach(entry -> {
            String prefix = isRoot ? "" : "├── ";
            builder.append(indent)
                   .append(prefix)
                   .append(entry.getKey())
                   .append(": \n");
            builder.append(generateAsciiOutput(
                  entry.getValue(),
                  indent + (isRoot ? "" : "│   "),
                  false
            ));
         });
      } else {
         // Leaf node: print the value itself
         builder.append(indent).append("│   ").append(node.asString()).append("\n");
      }
      return builder.toString();
   }

   /**
    * Builds the label for a repeated simple value: its text followed by its identity label.
    */
   private String getFormattedString(Object obj) {
      return obj + " (" + ObjectTreePrinter.generateObjectNameAddressPair(obj) + ")";
   }

   /**
    * Holder idiom: INSTANCE is created when this class is first used, which the JVM does once and
    * thread-safely.
    */
   private static class SingletonHolder {
      private static final ObjectTreePrinter INSTANCE = new ObjectTreePrinter();
   }
}
