package eu.lorvebex.sdm.corpsefinder;

/**
 * Kind of leftover; name() is shown in the row's tag view.
 */
public enum CorpseType {
    APPDATA, APPAPP, ASEC, DALVIK, OBB, APPLIB
}
