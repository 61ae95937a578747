/*
 * Declares a package-private class with no members of its own.
 */
package com.umeng.umzid.pro;

class EmptyHolder {}
