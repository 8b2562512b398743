/*
 * Declares an empty class with no fields or methods.
 */
package com.sz.order.config;

public class SystemBarTintManager {
}
