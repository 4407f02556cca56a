/*
 * Names the plain int values that RPTableColumn takes for its type and alignments; RPTable passes
 * the alignments on unchanged to the text printing.
 */
package com.calbetra.print.report;

/**
 * Values of the column type and of the cell and header alignments of an {@link RPTableColumn}.
 * The alignments are those of the text printing: 0 left, 1 right, 2 centred.
 */
public interface RPTableConstants {

	/** Cells hold text the caller has already formatted; it is printed as it is. */
	int TYPE_TEXT = 0;

	int ALIGN_LEFT = 0;
	int ALIGN_RIGHT = 1;
	int ALIGN_CENTER = 2;
}
