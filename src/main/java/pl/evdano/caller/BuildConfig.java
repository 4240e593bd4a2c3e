package pl.evdano.caller;

/**
 * Build-time constants.
 */
public final class BuildConfig {

    public static final boolean DEBUG           = Boolean.parseBoolean("true");
    public static final String  APPLICATION_ID = "pl.evdano.caller.debug";
    public static final String  BUILD_TYPE      = "debug";
    public static final int     VERSION_CODE    = 4;
    public static final String  VERSION_NAME    = "1.3.0-debug";

    /** API path prefix. */
    public static final String API_PATH = "/api/mobile/v1/";

    /** Enables HTTP logging. */
    public static final boolean HTTP_LOGGING = true;

    /**
     * Default country-code prefix.
     */
    public static final String  DEFAULT_COUNTRY_CODE = "+48";
}
