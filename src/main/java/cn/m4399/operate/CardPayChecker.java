package cn.m4399.operate;

/** A game card pay needs the network; the card's number and password go in on the card's pay page. */
public class CardPayChecker extends PayChecker {
}
