package com.selrelor.lib.util.rxjava;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RxBus {
	
	/**
	 * Each tag holds one PublishSubject per register call, so every listener on a tag receives each
	 * post.
	 */
	private ConcurrentHashMap<Object, List<Subject>> subjects = new ConcurrentHashMap<>();
	
	@NonNull
	public static RxBus getInstance() {
		return SingletonHolder.instance;
	}
	
	private static class SingletonHolder {
		private static RxBus instance = new RxBus();
	}
	
	private RxBus() {
	}
	
	@NonNull
	public <T> Observable<T> register(@NonNull Class<T> eventType) {
		return register(eventType.getName());
	}
	
	@NonNull
	public <T> Observable<T> register(@NonNull Object tag) {
		List<Subject> subjectList = subjects.get(tag);
		
		if (subjectList == null) {
			List<Subject> newList = new CopyOnWriteArrayList<>();
			subjectList = subjects.putIfAbsent(tag, newList);
			if (subjectList == null) {
				subjectList = newList;
			}
		}
		
		PublishSubject<T> subject = PublishSubject.create();
		subjectList.add(subject);
		
		return subject;
	}
	
	public <T> void unregister(@NonNull Class<T> tClass, @NonNull Observable observable) {
		unregister(tClass.getName(), observable);
	}
	
	public void unregister(@NonNull Object tag, @NonNull Observable observable) {
		List<Subject> subjectList = subjects.get(tag);
		
		if (subjectList != null) {
			// Removal matches the exact Observable that register returned. The tag's entry is
			// dropped once its last subject goes.
			subjectList.remove(observable);
			
			if (subjectList.isEmpty()) {
				subjects.remove(tag);
			}
		}
	}
	
	/**
	 * Without a tag, the content's runtime class name is the key. Only register with that exact
	 * class receives it, not a supertype.
	 */
	public void post(@NonNull Object content) {
		post(content.getClass().getName(), content);
	}
	
	public void post(@NonNull Object tag, @NonNull Object content) {
		List<Subject> subjectList = subjects.get(tag);
		
		if (subjectList != null && !subjectList.isEmpty()) {
			for (Subject subject : subjectList) {
				subject.onNext(content);
			}
		}
	}
	
}
