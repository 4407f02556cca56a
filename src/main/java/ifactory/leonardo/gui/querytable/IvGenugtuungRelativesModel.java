/*
 * Lists the partner and other captured relatives with their satisfaction claims and the share
 * those claims give under a quota passed to the constructor. The person list is built once, when
 * the object is created, and later reads do not refresh it. Each cell recomputes its claim sum by
 * querying all satisfaction objects again. In RTF output row 0 holds the column headers, so data
 * rows shift down by one and the row count is the number of persons plus one.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class IvGenugtuungRelativesModel extends PersonsListModel {
	
    private float genugtuungQuota;
	/**
	 * The field initializer runs right after the superclass constructor, so queryPersons relies on
	 * fManager already being set there and runs before genugtuungQuota is assigned.
	 */
	private List<NamedPerson> persons = queryPersons();

	
	public IvGenugtuungRelativesModel(PanelListColumnModel columnModel,ObjectSpaceManager manager, float quota) {
		super(columnModel, manager, null, null, null, null, false);
		genugtuungQuota = quota;
	}
	

	@Override
	public String getRTFValue(int row, int col) {
        if (row == 0)
            return super.getRTFColumnHeader(col);

        // RTF row r shows person r-1, because row 0 holds the headers.
        return (String)getValue(row - 1, col);
	}

	
	/**
	 * Queries the nuclear family and other survivors, except for 
	 * harmed and partner.
	 */
	private List<NamedPerson> queryPersons() {
		List<NamedPerson> lPersons = new ArrayList<NamedPerson>();
	
		/* First check the partner.  If a birthdate has been entered for
		 * the partner, then add it.
		 */
		try {
			NamedPerson lPartner = (NamedPerson)fManager.findObject("partner");
			// The partner is included only when a birthdate has been entered; a partner that is
			// not declared is silently left out.
			if (lPartner.getField("birthdate").getValue() != null)
				lPersons.add(lPartner);
		} catch (ObjectNotDeclaredError e) {	
			// ignore: partner not declared
		}
		
		/* Query the possible relatives.
		 */
		List<NamedObject> lQuery = 
			fManager.queryObjects(Queries.getErfasstePersonenQuery());
		Enumeration<NamedObject> i = Collections.enumeration(lQuery);
		while (i.hasMoreElements()) {
			NamedObject lObject = i.nextElement();
			// People named harmed or partner are skipped so they do not appear twice, and so are
			// people whose designation is missing or empty.
			if (!lObject.getName().equals("harmed") && 
				!lObject.getName().equals("partner") &&
				(lObject.getAttribute("bezeichnung") != null) &&
					!(lObject.getAttribute("bezeichnung").equals(""))) {
				lPersons.add((NamedPerson)lObject); 
				// ignore 'harmed' and 'partner' if they reappear
			}
		}
		
		return lPersons;
	}

	@Override
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false;
	}

	@Override
	public int getRTFRowCount() {
		return persons.size()+1;
	}

	private float getGenugtuungSum(String personId)
	{
	    float sum = 0;
        List<NamedObject> vec = fManager.queryObjects(Queries.getGenugtuungQuery());
        for (NamedObject namedGenugtuung : vec) {
        	if (personId.equals(namedGenugtuung.getAttribute("persanrech"))) {
        		Number val = (Number)namedGenugtuung.getAttribute("value");
        		if (val!=null)
        			sum += val.floatValue();
        	}
        }
        return sum;
	}

	/**
	 * Returns true if a relative has a genugtuung > 0.0
	 */
	public boolean hasData() {
		for (NamedPerson person : persons) {
			// Stops at the first person with a positive sum; each check runs a full query.
			float sum = getGenugtuungSum(person.getName());
			if (sum > 0.0)
				return true;
		}
		return false;
	}

	/**
	 * Do nothing here cause all results already are in the model
	 */
	@Override
	public void doQuery() {	
	}


	@Override
	public Object getValue(int rowIndex, int columnIndex) {
		// The row index goes straight into the list, so it must be between 0 and persons.size() -
		// 1.
		NamedPerson person = persons.get(rowIndex);
		float sum;
		switch (columnIndex) {
		case 0: // Name
			return person.getAttribute("bezeichnung");
		case 1: // Genugtuung
			sum = getGenugtuungSum(person.getName());
			return IFStringUtils.formatLong(sum);
		case 2: // Quota
			// Example: a 2000 claim with a quota of 50 gives 2000 / 100 * 50 = 1000.
			sum = (getGenugtuungSum(person.getName()) / 100) * genugtuungQuota;
			return IFStringUtils.formatLong(sum);
		}
		return null;
	}

	@Override
	public String getTableTitle() {
		return LeonardoMessages.getString("genugtuung.relatives");
	}

	@Override
	public boolean isColorAllRows() {
		return false;
	}

	@Override
	public boolean hasRTFTotalRow() {
		return false;
	}
}
