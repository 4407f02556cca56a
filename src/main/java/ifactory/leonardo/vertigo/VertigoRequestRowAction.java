/*
 * Each value is passed to the VertigoButtonEditor of one button column in VertigoRequestsDialog.
 */
package ifactory.leonardo.vertigo;

/**
 * The actions offered per row of the Vertigo requests table.
 */
public enum VertigoRequestRowAction {
	DELETE_ROW,
	NEW_VERTIGO_CASE,
	OPEN_VERTIGO_CASE
}
