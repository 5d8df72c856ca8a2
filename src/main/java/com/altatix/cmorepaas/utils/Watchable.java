package com.altatix.cmorepaas.utils;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * 监听对象
 * 当{@link #setValue(Object)}时触发
 * @param <T> 数据类型
 */
public class Watchable<T> {

    private T value;

    /**
     * 默认构造函数
     */
    public Watchable() {
        value = null;
    }

    /**
     * 主要构造函数
     *
     * @param value 初始值
     */
    public Watchable(T value) {
        this.value = value;
    }

    /**
     * 当设置值的时候需要触发
     * 触发 {@link Watcher#onValueChange(Watchable, Object)}
     *
     * @param use 值
     */
    public void setValue(T use) {
        value = use;
        // Watchers are called in registration order even if the value did not change. Registering
        // or unregistering from inside onValueChange throws ConcurrentModificationException.
        for(Watcher<T> watcher : registeredWatchers) {
            watcher.onValueChange(this, value);
        }
    }

    /**
     * 获取数据
     *
     * @return 当前存储的数据
     */
    @Nullable
    public T getValue() {
        return value;
    }

    private final ArrayList<Watcher<T>> registeredWatchers = new ArrayList<>();
    /**
     * 注册监听者
     *
     * @param watcher 监听者
     */
    public void registerWatcher(Watcher<T> watcher) {
        // Duplicates are found with equals, so each watcher fires once per setValue.
        if(!registeredWatchers.contains(watcher)) {
            registeredWatchers.add(watcher);
        }
    }

    /**
     * 删除监听者
     *
     * @param watcher 监听者
     */
    public void unregistarWatcher(Watcher<T> watcher) {
        if(registeredWatchers.contains(watcher)) {
            registeredWatchers.remove(watcher);
        }
    }

    /**
     * 彻底结束其中的生命周期
     * 接下来调用此对象都是无意义的
     */
    public void destroy() {
        // Watchers registered afterwards still work, but the old ones are gone and the value reads
        // null.
        value = null;
        registeredWatchers.clear();
    }

    /**
     * The thing which should be registered while {@link #getValue()} has changed
     * 当{@link #setValue(Object)}时，如果有监听时触发
     * @param <T> 基础类
     */
    public interface Watcher<T> {

        /**
         * 值改变时,触发
         *
         * @param value 当前watch对象
         * @param obj 改变值
         */
        void onValueChange(Watchable<T> value, T obj);
    }
}
