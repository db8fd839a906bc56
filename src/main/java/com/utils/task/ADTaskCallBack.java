/*
 * Single-method callback that ADTask.run invokes when its timer fires.
 */
package com.utils.task;

public interface ADTaskCallBack {
    /**
     * 一个必须要实现的函数
     */
    void execute();
}
