/*
 * Flags and messages that Briefing.fromJson copies from JSON; a field keeps its default when its
 * key is absent, and owner points back to that briefing.
 */
package eu.lorvebex.sdm.briefing;

public final class BriefingSettings {
    final Briefing owner;
    public boolean wantDebugReports;
    public boolean updateAvailable;
    public String updateLocation;
    public String latestVersion;
    public String contingencyMessage;
    public String contingencyUrl;
    public String serverMessage;

    public BriefingSettings(Briefing owner) {
        this.owner = owner;
    }
}
