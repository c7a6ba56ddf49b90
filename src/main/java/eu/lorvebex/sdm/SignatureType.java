package eu.lorvebex.sdm;

/**
 * Results of AppComponents.getSignatureType(); 0 is left for "not computed yet".
 */
public final class SignatureType {
    public static final int UNRECOGNIZED = -1;
    public static final int OFFICIAL = 1;
    public static final int BETA = 2;
    public static final int DEBUG = 3;
}
