/*
 * Returns a new io-to-main transformer on each call, typed to the caller's stream.
 */
package com.selrelor.lib.util.rxjava.scheduler

/**
 * 创建指定上下游线程仿射性的Transformer (默认io线程 -> 主线程)
 */
object TransformerFactory {
    fun <T> defaultTransformer(): IoToMainTransformer<T> {
        return IoToMainTransformer()
    }
}
