/*
 * Names the VM kinds: Dalvik, ART, or unknown.
 */
package eu.lorvebex.sdm.tools;

public enum VmType {
	DALVIK, ART, UNKNOWN
}
