/*
 * A FileFilter whose accept returns true for every file, directories included.
 */
package app.device;

import java.io.File;
import java.io.FileFilter;

public final class AcceptAllFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return true;
    }
}
