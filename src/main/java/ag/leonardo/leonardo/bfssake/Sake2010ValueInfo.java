/*
 * Value info that can be marked X; while X it prints as "X", and any attempt to mark it sure is
 * turned into false.
 */
package ag.leonardo.leonardo.bfssake;

public class Sake2010ValueInfo extends ValueInfo {

	private boolean isX;
	
	public Sake2010ValueInfo(Float value) {
		super(value);
	}

	public boolean isX() {
		return isX;
	}
	
	public void setX(boolean isX) {
		this.isX = isX;
		if(isX) {
			setSure(false);
		}
	}
	
	@Override
	public void setSure(boolean sure) {
		if(isX) {
			sure = false;
		}
		super.setSure(sure);
	}
	
	@Override
	public String toString() {
		if(isX) {
			return "X";
		} else {
			return super.toString();
		}
	}
}
