/*
 * Shows a list of combined claim numbers as a read-only branch of the import check tree; nothing
 * is imported.
 */
package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.checktree.CheckTreeNode;

import com.calbetra.leonardo.gui.messages.SuvaMessages;

import ifactory.leonardo.model.LeonardoCase;

public class SchadenNrKombiniertWrapper extends SuvaDataWrapper {

	private String[] schadenNrKombi;

	public SchadenNrKombiniertWrapper(String[] schadenNrKombi, LeonardoCase leoCase) {
		super(leoCase);
		this.schadenNrKombi = schadenNrKombi;
		anzeigeName = SuvaMessages.getString("tree.renten.schadennrkombi");
	}


	@Override
	public void importieren() {
		//Wird nicht importiert
	}


	/**
	 * The root and each entry are unselectable, and each entry is also disabled. A null array
	 * yields the root alone.
	 */
	public CheckTreeNode getSubtree() {
		CheckTreeNode schadenNrKombiNode = new CheckTreeNode(this,
				0);
		schadenNrKombiNode.setSelectable(false);
		if (schadenNrKombi != null) {
			for (int i = 0; i < schadenNrKombi.length; i++) {
				CheckTreeNode node = new CheckTreeNode(schadenNrKombi[i],
						0);
				node.setSelectable(false);
				node.setDisabled(true);
				schadenNrKombiNode.add(node);
			}
		}
		return schadenNrKombiNode;
	}


}
