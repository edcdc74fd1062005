package com.selrelor.lib.util.rxjava.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 指定上下游线程仿射性的Transformer，是较为常见的一种Transformer，也做为默认Transformer返回值
 */
class IoToMainTransformer<T> : BaseSchedulerTransformer<T>(Schedulers.io(), AndroidSchedulers.mainThread())
