/*
 * Holds three path strings for a QNN backend. The only constructor sets all three to "" and the
 * fields are final, so every instance built here has the same contents. Equality and hashing
 * compare all three strings, so any two such instances are equal and hash alike.
 */
package asr.config;

public final class QnnConfig {
    public final String backendLib;
    public final String contextBinary;
    public final String systemLib;

    public QnnConfig() {
        this.backendLib = "";
        this.contextBinary = "";
        this.systemLib = "";
    }

    /**
     * Checks backendLib, then contextBinary, then systemLib, and returns false at the first
     * mismatch.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof QnnConfig) {
            QnnConfig other = (QnnConfig)obj;
            if (!backendLib.equals(other.backendLib)) {
                return false;
            } else if (!contextBinary.equals(other.contextBinary)) {
                return false;
            } else if (!systemLib.equals(other.systemLib)) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // folds contextBinary into the running hash
        int hash = (backendLib.hashCode() * 31 + contextBinary.hashCode()) * 31;
        // systemLib's hash is added last without multiplying, and the order matches the one equals
        // and toString use.
        return systemLib.hashCode() + hash;
    }

    @Override
    public final String toString() {
        // appends the last value and the closing suffix, then builds the string
        return new StringBuilder("QnnConfig(backendLib=").append(backendLib).append(", contextBinary=")
                .append(contextBinary).append(", systemLib=").append(systemLib).append(")").toString();
    }
}
