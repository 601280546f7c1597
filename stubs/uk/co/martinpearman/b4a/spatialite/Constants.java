// Stand-in for the Spatialite library's Constants: the flags that Database.Open takes.
package uk.co.martinpearman.b4a.spatialite;

public class Constants {
    public static final int SQLITE_OPEN_READONLY = 1;
}
