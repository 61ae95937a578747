package com.umeng.umzid.pro;

/**
 * 占位符， 无意义
 */
class Placeholder {

}
