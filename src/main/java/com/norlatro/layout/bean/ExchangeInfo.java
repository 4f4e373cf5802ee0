package com.norlatro.layout.bean;

/**
 * 实名状态刷新的返回数据（按服务端原样传递）。
 */
public class ExchangeInfo {
}
