/*
 * Puts entries that are not regular files first, since Boolean false sorts before true.
 */
package eu.lorvebex.sdm.tools.delete;

import java.util.Comparator;

final class TypeComparator implements Comparator {
	@Override
	public final int compare(Object obj1, Object obj2) {
		FileEntry file1 = (FileEntry) obj1;
		FileEntry file2 = (FileEntry) obj2;
		return file1.isRegularFile().compareTo(
				file2.isRegularFile());
	}
}
