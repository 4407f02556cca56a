/*
 * Records a dated marker with a type string, optional youngest-child and harmed years, and an
 * additional-marker flag that starts false. Equality and hashing use the date alone, so two
 * markers with the same date but different types or years count as equal and collapse to one entry
 * in a hash set or map.
 */
package ifactory.tgm;

import java.util.Date;
import java.util.Objects;

public class MarkerInfo {
    
    private Date date;
    private String type;
    private Integer youngestChildYear;
    private Integer harmedYear;
    private boolean additionalMarker;
    
    public MarkerInfo(Date date, String type) {      
        super();
        this.date = date;
        this.type = type;
    }
    
    /**
     * Leaves additionalMarker false; the two-argument constructor also leaves both years null.
     */
    public MarkerInfo(Date date, String type, Integer youngestChildYear, Integer harmedBirthYear) {      
        super();
        this.date = date;
        this.type = type;
        this.youngestChildYear = youngestChildYear;
        this.harmedYear = harmedBirthYear;
    }
    
    public boolean isAdditionalMarker() {
        return this.additionalMarker;
    }

    
    public void setAdditionalMarker(boolean isAdditional) {
        this.additionalMarker = isAdditional;
    }

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the youngestChildYear
	 */
	public Integer getYoungestChildYear() {
		return youngestChildYear;
	}

	/**
	 * Sets the youngestChildYear; a value of 25 is replaced by maxAge.
	 */
	public void setYoungestChildYear(Integer value, Integer maxAge) {
		// The comparison unboxes value, so value must not be null; e.g. value 25 with maxAge 27
		// stores 27, while 24 is stored unchanged.
		if(value == 25) {
			value = maxAge;
		}
		this.youngestChildYear = value;
	}

	/**
	 * @return the harmedYear
	 */
	public Integer getHarmedYear() {
		return harmedYear;
	}
    
    
    /**
	 * @param harmedOpYearString the harmedYear to set
	 */
	public void setHarmedYear(Integer harmedOpYearString) {
		this.harmedYear = harmedOpYearString;
	}

	@Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof MarkerInfo))
            return false;
        return this.date.equals(((MarkerInfo)obj).getDate());
    } 
    
    @Override
    public int hashCode() {               
       return Objects.hashCode(this.date);
    }
}
