package cn.m4399.operate;

/** A web pay needs only the network. */
public class WebPayChecker extends PayChecker {
}
