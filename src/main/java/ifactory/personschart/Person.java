/*
 * Holds one person's name, start and end dates, and a flag saying whether their death may be
 * drawn; a null name is stored as an empty string.
 */
package ifactory.personschart;

import java.awt.Color;
import java.util.Date;

public class Person 
{
    String mName;
    Color  mColor;
    Date   mEndDate;
    Date   mStartDate;
    
    boolean mCanDrawDeath;
    
    public Person(String sName, 
			  Date startDate,
			  Date endDate, 
			  boolean canDrawDeath) 
    {
		if (sName == null) 
			sName = "";
		mName = sName;
		
		mEndDate = endDate;
		mStartDate = startDate;
		mCanDrawDeath = canDrawDeath;
    }
    
    public Date getStartDate()
    {
		return mStartDate;
    }
    
    public Date getEndDate()
    {
		return mEndDate;
    }	        
}
