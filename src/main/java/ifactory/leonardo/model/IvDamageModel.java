/*
 * Renders a three-row summary of the damage so far: the direct claim, the quoted regress, and
 * their sum. Each row adds a genugtuung correction to an amount from a ZinsenShuttle that
 * LeoDateUtils computes from the manager. The rows share state: the value cell of row 0 computes
 * both corrections and the shuttle and stores them in fields, and rows 1 and 2 read those fields.
 * So row 0's value must be requested first in each render.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoDateUtils;
import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;
import ag.leonardo.leonardo.utils.ZinsenShuttle;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.util.GenugtuungUtils;

import java.util.List;

/**
 * Damage Table in Bisheriger Schaden
 */
public class IvDamageModel extends PersonsListModel {

    private static final int ATTR_NAME_COL_INDEX = 0;
    
    /**
     * Difference between the genugtuung direct claim from GenugtuungUtils and the genugtuung
     * already on the quoted direct object. Set by row 0.
     */
    private Number genugtuungCorrection = 0.0;
    /**
     * Regress counterpart of genugtuungCorrection, also set in row 0. In ATSG mode it is replaced
     * by the full genugtuung regress.
     */
    private Number genugtuungRegressCorrection = 0.0;
    /**
     * Shuttle computed in row 0 and reused by rows 1 and 2. It is null until row 0's value has
     * been requested.
     */
    private ZinsenShuttle zs;

    public IvDamageModel(final PanelListColumnModel columnModel, final ObjectSpaceManager manager) {
        super(columnModel, manager, null, null, null, null, false);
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
        return 3;
    }

    @Override
    public void doQuery() {
    }

    @Override
    public Object getValue(final int rowIndex, final int columnIndex) {
        if (rowIndex < 0) {
            return null;
        }

        switch (rowIndex) {
            case 0:
                if (columnIndex == ATTR_NAME_COL_INDEX) {
                    return LeonardoMessages.getString("rtf.directDamage.total2");
                } else {
					
                    // Element 0 is the direct claim and element 1 the regress.
                    List<Double> vec = GenugtuungUtils.getGenugtuungDirektanspruchAndRegress(fManager);
                    double genugtuungDirectSchaden = vec.get(0).doubleValue();
                    double genugtuungRegress = vec.get(1).doubleValue();
                    
                    // Example: a direct claim of 12000 against 10000 already on the quoted direct
                    // object gives a correction of 2000.
                    genugtuungCorrection = MathUtils.subtractNumbers(genugtuungDirectSchaden, 
                    	(Number) fManager.findObject(Queries.getQuotedDirectName("genugtuung")).getValue("genugtuung"));
                    Number regress = (Number) fManager.findObject(Queries.getQuotedRegressName("genugtuung")).getValue("genugtuung");
                    genugtuungRegressCorrection = MathUtils.subtractNumbers(genugtuungRegress, regress);
                    // The full-regress branch needs both casekind 0 and ATSG mode for genugtuung.
                    // Otherwise the difference is kept.
                    if(fManager.findInteger("casekind") == 0 
                        	&& LeoQuotenVorrechtUtils.isAtsgMode("genugtuung", (Scenario)fManager))
                    {
                    	/*
                    	 * in ATSG mode for genugtuung the full genugtuung regress is shown
                    	 * instead of the difference to the scenario-specific regress
                    	 */
                    	genugtuungRegressCorrection = genugtuungRegress;
                    }
                    
                    zs = LeoDateUtils.computeZinsenAbRT(fManager);
                    // The direct amount is the shuttle's new direct-plus value plus the
                    // correction, formatted as a whole number.
                    return IFStringUtils.formatLong(MathUtils.addNumber(zs.getNewDirectPlus(), genugtuungCorrection));
                }

            case 1:
                // regress
                if (columnIndex == ATTR_NAME_COL_INDEX) {
                    return LeonardoMessages.getString("rtf.total.regress.explained");
                } else {
                	// Uses zs from row 0. The printed regress is the new quoted regress plus the
                	// regress correction.
                	return IFStringUtils.formatLong(MathUtils.addNumber(zs.getNewQuotedRegress(), genugtuungRegressCorrection));
                }

            case 2:
                if (columnIndex == ATTR_NAME_COL_INDEX) {
                    return LeonardoMessages.getString("rtf.totalDirectDamageAndRegress");
                } else {
                	// Example: a new total of 50000 with corrections of 2000 and 500 prints as
                	// 52500.
                	return IFStringUtils.formatLong(MathUtils.addNumber(MathUtils.addNumber(zs.getNewTotalPlus(), genugtuungCorrection), genugtuungRegressCorrection));
                }
           
            default:
                    return null;
        }
    }
    
    @Override
    public String getTableTitle() {
    	return ReportMessages.getString("bisheriger_schaden2"); //$NON-NLS-1$
    }

    @Override
    public boolean isColorAllRows() {
        return true;
    }
    @Override
    public boolean hasRTFTotalRow() {
        // Row 2, the combined amount, is flagged as the total row.
        return true;
    }
}
