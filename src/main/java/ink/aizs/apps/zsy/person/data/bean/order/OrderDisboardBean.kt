/*
 * Immutable key/value text pair, compared, hashed and copied by both fields.
 */
package ink.aizs.apps.zsy.person.data.bean.order

data class OrderDisboardBean(val key: String, val value: String)
