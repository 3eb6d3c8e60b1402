/* Stand-in for androidx.profileinstaller's diagnostics and result callback. */
package profiles;

public interface ResultCallback {
    void logCompressed();

    void onInstallResult(int code, Object data);
}
