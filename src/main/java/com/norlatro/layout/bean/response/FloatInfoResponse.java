package com.norlatro.layout.bean.response;

/**
 * 悬浮球菜单配置。
 */
public class FloatInfoResponse {
}
