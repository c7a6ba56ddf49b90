/*
 * Reports the VM version from the java.vm.version property. If that property is null, it falls
 * back to a reflective SystemProperties lookup.
 */
package eu.lorvebex.sdm.tools;

import java.lang.reflect.Method;

public final class VmInfo {
	public static String getVmVersion() {
		String vmVersion = "Unknown";

		if (vmVersion.equals("Unknown")) {
			String tmpVersion = System.getProperty("java.vm.version");
			if (tmpVersion != null) {
				vmVersion = tmpVersion;
			}
		}

		if (vmVersion.equals("Unknown")) {
			try {
				Class clz = Class.forName("android.os.SystemProperties");
				// Reflection is used because SystemProperties is not public API. Any failure
				// leaves "Unknown".
				Method method = clz.getMethod("get", new Class[] { String.class, String.class });
				if (method != null) {
					// get is static, so the class passed as receiver is ignored. Its second
					// argument is the default returned when the property is unset.
					vmVersion = (String) method.invoke(clz, new Object[] { "persist.sys.dalvik.vm.lib", "Unknown" });
				}
			} catch (Exception e) {}
		}

		return vmVersion;
	}
}
