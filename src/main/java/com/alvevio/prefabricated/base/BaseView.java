package com.alvevio.prefabricated.base;

/**
 * 基类View接口
 */
public interface BaseView<T> {
}
