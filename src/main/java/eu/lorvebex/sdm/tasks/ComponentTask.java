/*
 * A NavigationItem with a component class; priority passes unchanged to the superclass.
 */
package eu.lorvebex.sdm.tasks;

public class ComponentTask extends NavigationItem {
	public Class componentClass;

	public ComponentTask(String priority) {
		super(priority);
	}
}
