/*
 * Subclass of VertigoLeoRentePanel that passes its dialog and pension type unchanged to the parent
 * constructor.
 */
package ifactory.leonardo.vertigo;

public class VertigoLeoPartnerRentePanel extends VertigoLeoRentePanel
{
	public VertigoLeoPartnerRentePanel(final VertigoDialog vertigoDialog, final RentenDto.RENTEN_TYPE rentenType)
	{
		super(vertigoDialog, rentenType);
	}
}
