/*
 * SELinux mode that RootChecker reads from the enforce file or from getenforce.
 */
package eu.lorvebex.sdm.tools.shell2;

public enum SelinuxState {
    DISABLED,
    PERMISSIVE,
    ENFORCING
}
