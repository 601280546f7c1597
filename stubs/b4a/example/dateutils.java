// Stand-in for the DateUtils library module: the app holds it only as a field type.
package b4a.example;

public class dateutils {
}
