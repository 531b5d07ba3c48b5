/*
 * The three states NetWorkMonitorManager delivers: Wi-Fi, other connection, none.
 */
package ink.aizs.apps.zsy.person.utils.network

/**
 * 网络状态
 */
enum class NetWorkState {
    WIFI, MOBILE, NONE
}
