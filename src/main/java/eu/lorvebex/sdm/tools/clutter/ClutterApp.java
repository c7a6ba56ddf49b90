/*
 * Holds one app's clutter entry: its package name, an optional label and its markers grouped by
 * relative path, which getMarkers flattens into one new list in the map's iteration order.
 */
package eu.lorvebex.sdm.tools.clutter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ClutterApp {
    public final String packageName;
    String label;
    HashMap<String, List<FlaggedMarker>> markersByPath = new HashMap<>();

    public ClutterApp(String packageName) {
        this.packageName = packageName;
    }

    public final List<FlaggedMarker> getMarkers() {
        List<FlaggedMarker> markers = new ArrayList<>();
        for (List<FlaggedMarker> markers1 : markersByPath.values()) {
            for (FlaggedMarker marker : markers1) {
                markers.add(marker);
            }
        }
        return markers;
    }

    public final String getDisplayName() {
        // Falls back to the package name when no label was parsed.
        return label == null ? packageName : label;
    }
}
