/*
 * Orders entries by last path component only, ignoring case, so equal names in different
 * directories compare as equal.
 */
package eu.lorvebex.sdm.tools.delete;

import java.util.Comparator;

final class NameComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
    	FileEntry file1 = (FileEntry) obj1;
    	FileEntry file2 = (FileEntry) obj2;
        return file1.file.getName().compareToIgnoreCase(file2.file.getName());
    }
}
