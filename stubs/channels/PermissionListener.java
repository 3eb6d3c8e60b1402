/* Stand-in for the Flutter embedding's PluginRegistry.RequestPermissionsResultListener. */
package channels;

public interface PermissionListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
