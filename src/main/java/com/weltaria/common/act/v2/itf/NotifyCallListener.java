/*
 * Returns a value of type T produced by the host's own method.
 */
package com.weltaria.common.act.v2.itf;

/**
 * 模板回调宿主 Activity 的父类方法（相当于 super 调用），返回其结果
 */
public interface NotifyCallListener<T> {

    T onCall();
}
