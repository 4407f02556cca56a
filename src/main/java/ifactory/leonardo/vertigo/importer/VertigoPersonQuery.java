/*
 * Collects the main scenario's recorded persons whose relative name starts with the given prefix
 * and whose bezeichnung is non-empty, then sorts them with NamedPersonGtComparator.
 */
package ifactory.leonardo.vertigo.importer;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.vertigo.NamedPersonGtComparator;

import java.util.ArrayList;
import java.util.List;

public final class VertigoPersonQuery {

  private VertigoPersonQuery() {}

  public static List<NamedPerson> byNameRoot(LeonardoCase leonardoCase, String nameRootFilter) {
    final ArrayList<NamedPerson> results = new ArrayList<>();
    for (NamedObject obj :
        leonardoCase.getMainScenario().queryObjects(Queries.getErfasstePersonenQuery())) {
      // Assumes the recorded-persons query yields only NamedPerson objects; any other type would
      // throw ClassCastException.
      final NamedPerson person = (NamedPerson) obj;
      final Object bezeichnung = person.getAttribute("bezeichnung");
      // An empty prefix matches every relative name.
      if (bezeichnung != null
          && !bezeichnung.equals("")
          && person.getRelativeName().startsWith(nameRootFilter)) {
        results.add(person);
      }
    }
    results.sort(new NamedPersonGtComparator());
    return results;
  }
}
