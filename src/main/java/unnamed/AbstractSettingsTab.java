/*
 * Empty abstract base that ties settings tabs to the item-provider hierarchy.
 */
package unnamed;

public abstract class AbstractSettingsTab extends AbstractItemProvider {
}
