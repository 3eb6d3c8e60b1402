/* Stand-in for the Flutter embedding's FlutterAssets: where a Flutter asset lies among the APK's assets. */
package assets;

public final class AssetPaths {
    public String getAssetFilePathByName(String name) {
        return "flutter_assets/" + name;
    }
}
