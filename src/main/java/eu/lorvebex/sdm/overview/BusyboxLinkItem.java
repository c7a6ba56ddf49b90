package eu.lorvebex.sdm.overview;

/**
 * Busybox or sqlite3 binary entry (type, path, version, date). A tap on the icon shows its details.
 */
public final class BusyboxLinkItem extends OverviewItem {
}
