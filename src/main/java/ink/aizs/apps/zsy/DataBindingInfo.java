/*
 * Empty class in the app package for data binding; it has no members.
 */
package ink.aizs.apps.zsy;

@SuppressWarnings("unused")
public class DataBindingInfo {
}
