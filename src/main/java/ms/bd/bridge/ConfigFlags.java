/*
 * Holds two mutable static SDK level bounds, shared by any code that reads or sets them.
 */
package ms.bd.bridge;

public class ConfigFlags {
    public static int maxSdkLevel;
    public static int minSdkLevel;
}
