/*
 * Contract for loading a folder's page list into a LoadListener.
 */
package app.scan2;

public interface FolderLoader {
    void loadFolder(boolean isPicture, int defaultFilterMenuId, String folderPath, LoadListener listener);

}
