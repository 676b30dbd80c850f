package garratra.workspace;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
