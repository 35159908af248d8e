/*
 * Adds no members; it is BaseComponent under a second class name.
 */
package yuh.yuh.dailywally;

import core.BaseComponent;

public class AliasComponent extends BaseComponent {
}
