/*
 * Immutable holder of a tag's type and name; both are fixed by the constructor and only read
 * afterwards.
 */
package ifactory.rtf;

/**
 * A tag found in an RTF template, such as "@field:name@": its type ("field", "table",
 * "freechart"...) and its name.
 */
public class RTFTemplateTag {

  private final String type;
  private final String name;

  public RTFTemplateTag (String type, String name) {
    this.type = type;
    this.name = name;
  }

  public String getType () {
    return type;
  }

  public String getName () {
    return name;
  }
}
