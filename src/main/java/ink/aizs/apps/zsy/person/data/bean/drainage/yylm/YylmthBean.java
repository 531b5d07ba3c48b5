/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.yylm;

public class YylmthBean {
}
