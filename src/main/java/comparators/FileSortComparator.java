package comparators;

import java.io.File;
import java.util.Comparator;

/**
 * Order of the saved status files: newest first by last-modified time.
 */
public final class FileSortComparator implements Comparator<File> {
    public static final FileSortComparator INSTANCE = new FileSortComparator();

    @Override
    public final int compare(File file1, File file2) {
        return Long.compare(file2.lastModified(), file1.lastModified());
    }
}
