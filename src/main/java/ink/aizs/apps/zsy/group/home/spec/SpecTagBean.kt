/*
 * Holds one tag's display name and whether it is selected.
 */
package ink.aizs.apps.zsy.group.home.spec

data class SpecTagBean(
        var name: String = "",
        var select: Boolean = false
)
