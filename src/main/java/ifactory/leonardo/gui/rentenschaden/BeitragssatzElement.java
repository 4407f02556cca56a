/*
 * A mutable holder for one contribution-rate row, as copied out by BeitragssaetzeBvTableModel: the
 * range bounds von and bis as text, and the AN and AG percentages as Float, any of which may be
 * null.
 */
package ifactory.leonardo.gui.rentenschaden;

public class BeitragssatzElement {
  private String von;
  private String bis;
  private Float anValue;
  private Float agValue;

  public BeitragssatzElement(String von, String bis, Float anValue, Float agValue) {
    this.von = von;
    this.bis = bis;
    this.anValue = anValue;
    this.agValue = agValue;
  }

  public String getVon() {
    return von;
  }

  public void setVon(String von) {
    this.von = von;
  }

  public String getBis() {
    return bis;
  }

  public void setBis(String bis) {
    this.bis = bis;
  }

  public Float getAnValue() {
    return anValue;
  }

  public void setAnValue(Float anValue) {
    this.anValue = anValue;
  }

  public Float getAgValue() {
    return agValue;
  }

  public void setAgValue(Float agValue) {
    this.agValue = agValue;
  }
}
