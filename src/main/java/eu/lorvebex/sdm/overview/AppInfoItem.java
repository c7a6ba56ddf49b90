package eu.lorvebex.sdm.overview;

/**
 * App entry (version, unlocker state). A tap on the icon shows its details.
 */
public final class AppInfoItem extends OverviewItem {
}
