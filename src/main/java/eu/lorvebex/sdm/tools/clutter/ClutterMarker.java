/*
 * A marker ties a relative path to a location type and an optional regex; pattern() compiles the
 * regex on its first call and reuses the cached Pattern afterwards.
 */
package eu.lorvebex.sdm.tools.clutter;

import eu.lorvebex.sdm.tools.forensics.LocationType;

import java.util.regex.Pattern;

public class ClutterMarker {
    public final String path;
    public final LocationType location;
    private final String regex;
    private Pattern compiledPattern;

    public ClutterMarker(LocationType location, String path, String regex) {
        this.path = path;
        this.regex = regex;
        this.location = location;
    }

    public final Pattern pattern() {
        if (compiledPattern == null) {
            compiledPattern = Pattern.compile(regex);
        }
        return compiledPattern;
    }
}
