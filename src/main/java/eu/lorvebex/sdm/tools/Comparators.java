/*
 * Holds three shared, stateless-by-use comparator instances as static finals, so callers reuse one
 * object each instead of allocating new ones.
 */
package eu.lorvebex.sdm.tools;

import java.util.Comparator;

public final class Comparators {
	public static final Comparator firstComparator = new FileLengthComparator();
	public static final Comparator secondComparator = new ScanEntryDepthComparator();
	public static final Comparator thirdComparator = new FileDepthComparator();
}
