/*
 * Static RxJava helpers: one-shot and repeating timers whose ticks arrive on the Android main
 * thread, background tasks run on the io scheduler with results delivered on the main thread, and
 * a debounce for strings. Every timer method writes its subscription into one shared static field,
 * so dispose() cancels only the timer started most recently, and an earlier one can no longer be
 * cancelled through this class. The debounce keeps its own separate subscription field.
 */
package com.selrelor.lib.util.rxjava;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class TimerUtils {
	
	// 最近一次计时订阅，由 dispose() 取消
	private static Disposable disposable;
	
	/**
	 * Like the other timers it leaves both terminal handlers empty: by then its own subscription is
	 * already disposed, and dispose() would only cancel a later timer that replaced it.
	 */
	public static void runDelayed(long delay, final TickCallback callback) {
		// timer emits a single 0L after delay milliseconds and then completes, so onTick always
		// receives 0 here.
		Observable.timer(delay, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Long>() {
					@Override
					public void onSubscribe(@NonNull Disposable d) {
						// Overwriting the shared field makes dispose() target this timer instead
						// of any earlier one.
						disposable = d;
					}
					@Override
					public void onNext(@NonNull Long tick) {
						if (callback != null) {
							callback.onTick(tick);
						}
					}
					@Override
					public void onError(@NonNull Throwable e) {
					}
					@Override
					public void onComplete() {
					}
				});
	}
	
	public static void runDelayedSeconds(long delay, final TickCallback callback) {
		// The first tick comes after delay seconds and then one every delay seconds, valued 0, 1,
		// 2 and so on, until dispose() is called.
		Observable.interval(delay, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Long>() {
					@Override
					public void onSubscribe(@NonNull Disposable d) {
						disposable = d;
					}
					@Override
					public void onNext(@NonNull Long tick) {
						if (callback != null) {
							callback.onTick(tick);
						}
					}
					@Override
					public void onError(@NonNull Throwable e) {
					}
					@Override
					public void onComplete() {
					}
				});
	}
	
	public static void countdownFrom(long delay, final long from, final TickCallback callback) {
		Observable.interval(delay, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Long>() {
					@Override
					public void onSubscribe(@NonNull Disposable d) {
						disposable = d;
					}
					@Override
					public void onNext(@NonNull Long tick) {
						if (callback != null) {
							// With from = 3 the ticks 0, 1, 2, 3 give 3, 2, 1, 0, and onTick
							// receives 0 before the stream is cancelled.
							Long remaining = from - tick;
							callback.onTick(remaining);
							if (remaining == 0) {
								// This cancels whatever the shared field holds, which is this
								// countdown only if no other timer has started since.
								dispose();
							}
						}
					}
					@Override
					public void onError(@NonNull Throwable e) {
					}
					@Override
					public void onComplete() {
					}
				});
	}
	
	public static void countUpTo(long delay, final long to, final TickCallback callback) {
		Observable.interval(delay, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Long>() {
					@Override
					public void onSubscribe(@NonNull Disposable d) {
						disposable = d;
					}
					@Override
					public void onNext(@NonNull Long tick) {
						if (callback != null) {
							// With to = 3, onTick receives 0, 1 and 2, and tick 3 cancels the
							// stream without being passed on.
							if (tick == to) {
								dispose();
							} else {
								callback.onTick(tick);
							}
						}
					}
					@Override
					public void onError(@NonNull Throwable e) {
					}
					@Override
					public void onComplete() {
					}
				});
	}
	
	public static void dispose() {
		// The guard turns a call made before any timer has started, or a repeated call, into a
		// no-op.
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
	}
	
	public static void runAsync(final Task task) {
		// subscribeOn runs task.call() on an io thread. Its return value is dropped, and the empty
		// error consumer swallows anything it throws.
		Observable.create((ObservableOnSubscribe<Object>) emitter -> {
			task.call();
			emitter.onComplete();
		})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(o -> { }, e -> { });
	}
	
	public static void runAsync(final Task task, final ResultCallback callback) {
		Observable.create((ObservableOnSubscribe<Object>) emitter -> {
			// If task.call() throws or returns null, the emitter routes the error to onError
			// instead, so the callback sees onError and no onNext.
			emitter.onNext(task.call());
			emitter.onComplete();
		})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Observer<Object>() {
					@Override
					public void onSubscribe(Disposable d) {
					}
					@Override
					public void onNext(Object o) {
						callback.onNext(o);
					}
					@Override
					public void onError(Throwable e) {
						// Only the message is passed on, and it can be null.
						callback.onError(e.getMessage());
					}
					@Override
					public void onComplete() {
					}
				});
	}

	// 最近一次 debounce 的订阅，下一次调用先取消它
	private static Disposable debounced;

	public static void debounce(String param, final StringCallback callback) {
		// Each call builds its own stream that emits only param, and cancels the call still
		// waiting, so of calls less than 600 ms apart only the last fires. The callback is
		// skipped when null.
		if (debounced != null) {
			debounced.dispose();
		}
		// Each call runs on a new thread. The stream never completes, so the value fires 600 ms
		// later unless the next call disposes it first.
		debounced = Observable.create((ObservableOnSubscribe<Object>) emitter -> emitter.onNext(param))
				.debounce(600, TimeUnit.MILLISECONDS)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(o -> {
					if (callback != null) {
						callback.accept((String)o);
					}
				});
	}
	
	public interface TickCallback {
		void onTick(long tick);
	}
	
	public interface ResultCallback {
		void onNext(Object o);
		void onError(String error);
	}
	
	public interface Task {
		Object call();
	}

	public interface StringCallback {
		void accept(String value);
	}
}
