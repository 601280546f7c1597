// Stand-in for the Spatialite library's Constants: the app only creates one.
package uk.co.martinpearman.b4a.spatialite;

public class Constants {
}
