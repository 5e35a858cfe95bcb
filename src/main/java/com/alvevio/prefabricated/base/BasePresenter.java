package com.alvevio.prefabricated.base;

/**
 * 基类Presenter接口
 */
public interface BasePresenter {
}
