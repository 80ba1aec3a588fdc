/*
 * Holds a storage directory path and the label shown for it, both set in the constructor and only
 * read afterwards.
 */
package au.com.cytera.storage;

public class StorageVolume
{

    private String path;
    private String label;

    public StorageVolume(String path,
                         String label)
    {
        this.path = path;
        this.label = label;
    }

    public String getPath()
    {
        return path;
    }

    public String getLabel()
    {
        return label;
    }

}
