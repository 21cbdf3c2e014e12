/*
 * Contract for checking, deleting and age-pruning folders of scan pictures.
 */
package app.scan2;

public interface FolderManager {

    void deleteFilesOlderThan(long age);

    void deleteFolder(String folder);

    boolean isFolderEmpty(String folder);
}
