/*
 * Orders entries so larger sizes come first: a 500-byte entry sorts before a 20-byte one.
 */
package eu.lorvebex.sdm.tools.delete;

import java.util.Comparator;

final class SizeAscComparator implements Comparator {
	@Override
	public final int compare(final Object obj1, final Object obj2) {

		FileEntry file1 = (FileEntry) obj1;
		FileEntry file2 = (FileEntry) obj2;

		if (file2.size > file1.size)
			return 1;
		else if (file2.size < file1.size)
			return -1;

		return 0;
	}
}
