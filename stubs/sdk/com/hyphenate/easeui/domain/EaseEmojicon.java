// Stand-in for the EaseUI kit of the Hyphenate chat SDK (com.hyphenate.easeui), which no registry
// serves: a big expression of the input menu. The stand-in input menu has no expression panel, so
// none is ever picked.
package com.hyphenate.easeui.domain;

/**
 * Empty here; EaseUI's expression carries its icon, name and type.
 */
public class EaseEmojicon {
}
