/*
 * Orders FileNodes by size, largest first: with sizes 10 and 20, compare returns 1, so 20 comes
 * first; equal sizes compare as 0.
 */
package eu.lorvebex.sdm.biggest;

import java.util.Comparator;

/**
 * Sort the FileNode by Size
 */
final class SizeComparator implements Comparator
{

    public final int compare(Object a, Object b)
    {
        FileNode na = (FileNode)a;
        FileNode nb = (FileNode)b;
        int result;
        if(nb.size > na.size)
            result = 1;
        else if(nb.size < na.size)
            result = -1;
        else
            result = 0;
        return result;
    }
}
