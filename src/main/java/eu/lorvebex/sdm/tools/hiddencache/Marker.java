/*
 * A ClutterMarker built from a location and a regex, with null as its middle argument.
 */
package eu.lorvebex.sdm.tools.hiddencache;

import eu.lorvebex.sdm.tools.clutter.ClutterMarker;
import eu.lorvebex.sdm.tools.forensics.LocationType;

public final class Marker extends ClutterMarker {
    public Marker(LocationType locationType, String regex) {
        super(locationType, null, regex);
    }
}
