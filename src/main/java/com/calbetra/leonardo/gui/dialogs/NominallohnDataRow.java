/*
 * Immutable row of three string values named jahr, mann and frau, with a toString that lists all
 * three.
 */
package com.calbetra.leonardo.gui.dialogs;

public class NominallohnDataRow {

	private String jahr;
	private String mann;
	private String frau;

	public NominallohnDataRow(String jahr, String mann, String frau) {
		this.jahr = jahr;
		this.mann = mann;
		this.frau = frau;
	}

	public String getJahr() {
		return jahr;
	}

	public String getMann() {
		return mann;
	}

	public String getFrau() {
		return frau;
	}

	@Override
	public String toString() {
		return "NominallohnDataRow : jahr " + jahr + " mann " + mann + " frau " + frau; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
