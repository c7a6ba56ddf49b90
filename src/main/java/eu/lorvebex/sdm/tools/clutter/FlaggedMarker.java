/*
 * Records a clutter location with a fixed set of flags copied when it is built, and answers
 * whether a given flag is among them.
 */
package eu.lorvebex.sdm.tools.clutter;

import eu.lorvebex.sdm.tools.forensics.LocationType;

import java.util.HashSet;
import java.util.Set;

public final class FlaggedMarker extends ClutterMarker {
    private final Set<ClutterFlag> flags = new HashSet<>();

    public FlaggedMarker(LocationType location, String path, Set<ClutterFlag> flags) {
        super(location, path, null);
        // Copies the set, so later changes to the caller's set do not reach this marker; a null
        // set throws NullPointerException.
        this.flags.addAll(flags);
    }

    public final boolean hasFlag(ClutterFlag clutterFlag) {
        return flags.contains(clutterFlag);
    }
}
