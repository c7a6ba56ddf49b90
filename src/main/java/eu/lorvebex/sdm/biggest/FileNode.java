/*
 * A node in the scanned tree holding its File, its direct children and a size equal to the file's
 * own length plus the children's sizes as last summed.
 */
package eu.lorvebex.sdm.biggest;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A File in the FileTree
 */
public final class FileNode
{
    public FileNode(File file)
    {
        children = new ArrayList();
        size = 0L;
        this.file = file;
        size = file.length();
    }

    public final void addChild(FileNode fn)
    {
        children.add(fn);
        // Adds the child's size as it is now; later growth of that child only shows up after
        // updateSize.
        size += fn.size;
    }

    public final void updateSize()
    {
        // Re-sums only one level: the node's own length plus each child's stored size.
        size = file.length();
        List list = children;
        int i = list.size();
        Iterator iterator = list.iterator();
        int j = i;
        int k;
        for(k = 0; k < j; k++)
        {
            FileNode fn = (FileNode)iterator.next();
            size += fn.size;
        }
    }

    final List children;
    final File file;
    long size;
}
