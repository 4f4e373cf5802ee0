/*
 * Stand-in for a class of the obfuscated support library: the points page's configuration.
 * Its one caller only declares a field of this type and never uses it.
 */
package com.yl.sewu.support.obf;

/** No members: nothing reads or writes one. */
public class IntegralConfig {
}
