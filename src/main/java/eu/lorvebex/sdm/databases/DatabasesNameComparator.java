/*
 * Comparator that orders DatabaseFile entries by label, then path.
 */
package eu.lorvebex.sdm.databases;

import java.util.Comparator;

/**
 * By owner label, ignoring case, then by the database's path.
 */
final class DatabasesNameComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        DatabaseFile db1 = (DatabaseFile) o1;
        DatabaseFile db2 = (DatabaseFile) o2;
        // String.valueOf turns a null label into the text "null", so a missing label sorts as that
        // word instead of throwing.
        int result = String.valueOf(db1.label).compareToIgnoreCase(String.valueOf(db2.label));
        // Case-sensitive path comparison breaks ties between equal labels.
        return result != 0 ? result : db1.file.file.getAbsolutePath().compareTo(db2.file.file.getAbsolutePath());
    }
}
