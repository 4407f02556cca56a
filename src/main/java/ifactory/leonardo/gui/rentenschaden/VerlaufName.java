/*
 * Three constants whose toString returns a camel-case key, for example KOORDINATIONSABZUG gives
 * "koordinationsabzug".
 */
package ifactory.leonardo.gui.rentenschaden;

public enum VerlaufName {

	KOORDINATIONSABZUG("koordinationsabzug"),
	MIN_KOORDINIERTER_LOHN("minKoordinierterLohn"),
	MAX_KOORDINIERTER_LOHN("maxKoordinierterLohn");
	
	private String name;
	
	private VerlaufName(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		return name;
	}
}
