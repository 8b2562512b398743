/*
 * Declares no members of its own, so it carries only what BaseBean defines.
 */
package com.sz.order.bean;

public class CommonBean extends BaseBean {

}
