/*
 * Runs one Vertigo import into a case. A Grunddaten importer is always built. Taggelder and
 * Kostenerstattungen importers are built only when their lists are non-empty, and one Renten
 * importer is built per RentenDto, all sharing a single child pairing. All importers are then run
 * in that order, and the case's document window is refreshed.
 */
package ifactory.leonardo.vertigo.importer;

import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.vertigo.KostenerstattungDto;
import ifactory.leonardo.vertigo.TaggeldDto;
import ifactory.leonardo.vertigo.ZasDaten;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Lombok generates the constructor that takes the final leonardoCase.
 */
@RequiredArgsConstructor
public
class VertigoImporter {

    private final LeonardoCase leonardoCase;

    public void doImport(ZasDaten dataForImport) {
        ArrayList<AbstractVertigoImporter> importers = new ArrayList<>();
        VertigoGrunddatenImporter grunddatenImporter = new VertigoGrunddatenImporter(leonardoCase, dataForImport);
        importers.add(grunddatenImporter);

        List<TaggeldDto> taggelder = dataForImport.getTaggelder();
        // isNotEmpty treats both null and an empty list as nothing to import.
        if(ObjectUtils.isNotEmpty(taggelder)) {
            VertigoTaggelderImporter taggelderImporter = new VertigoTaggelderImporter(leonardoCase, taggelder, dataForImport.isMergeTaggelder());
            importers.add(taggelderImporter);
        }

        List<KostenerstattungDto> kostenerstattungen = dataForImport.getKostenerstattungen();
        if (ObjectUtils.isNotEmpty(kostenerstattungen)) {
            VertigoKostenerstattungImporter kostenerstattungImporter = 
                    new VertigoKostenerstattungImporter(leonardoCase, dataForImport.getKostenerstattungen(), dataForImport.isMergeKostenerstattungen());
            importers.add(kostenerstattungImporter);
        }

        // child pairing is computed once and shared by all Renten importers
        ChildRentenPairing childPairing = new ChildRentenPairing(leonardoCase, dataForImport.getRenten());
        List<VertigoRentenImporter> rentenImporterList = dataForImport.getRenten().stream()
                .map(renten -> new VertigoRentenImporter(leonardoCase, renten, childPairing)).toList();
        importers.addAll(rentenImporterList);

        // Importers run in insertion order: Grunddaten, Taggelder, Kostenerstattungen, then the
        // Renten importers in DTO order.
        importers.forEach(AbstractVertigoImporter::doImport);

        refreshDocumentWindow();
    }

    /**
     * Shows the case's document window, if there is one, and reloads its persons and current panel after import.
     */
    private void refreshDocumentWindow() {
        // The main scenario's view is null when no document window is attached, and then nothing
        // is refreshed.
        DocumentWindow documentWindow = (DocumentWindow) leonardoCase.getMainScenario().getView();
        if (documentWindow != null) {
            documentWindow.setVisible(true);  // make sure it's shown
            documentWindow.reloadPersons();
            // Reloading the persons before aboutToBeShown lets the current panel rebuild from the
            // imported persons.
            documentWindow.getCurrentPanel().aboutToBeShown();
        }
    }


}
