package com.weltaria.common.act.v2.template;

/**
 * 启动页模板（宿主包名 + ".StartAct"）
 */
public abstract class StartTemplate extends BaseTemplate {
}
