package pt.com.dradarex.pdmirror;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
