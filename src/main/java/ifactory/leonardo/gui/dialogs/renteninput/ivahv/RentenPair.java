/*
 * Holds a system-computed value and a user-entered value for one Rente cell; renderers and editors
 * compare the two to flag what the user changed. Equality compares both values and tolerates null,
 * and the hash adds both value hashes so it stays consistent with equals.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import java.util.Objects;

public class RentenPair {

  protected Float systemValue;
  protected Float userValue;

  public RentenPair(Float systemValue, Float userValue) {
    this.systemValue = systemValue;
    this.userValue = userValue;
  }

  public RentenPair() {
  }

  public Float getSystemValue() {
    return systemValue;
  }

  public void setSystemValue(Float systemValue) {
    this.systemValue = systemValue;
  }

  public Float getUserValue() {
    return userValue;
  }

  public void setUserValue(Float userValue) {
    this.userValue = userValue;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof RentenPair) {
     RentenPair other = (RentenPair)obj;
     // Float.equals compares bit patterns, so 0.0 and -0.0 are different while NaN equals NaN.
     return sameFloats(systemValue, other.getSystemValue()) &&
       sameFloats(userValue, other.getUserValue());

    }
    return false;
  }

  private boolean sameFloats(Float obj1, Float obj2) {
    if (obj1 == null) {
      return obj2 == null;
    }
    return obj1.equals(obj2);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(systemValue) + Objects.hashCode(userValue);
  }

}
