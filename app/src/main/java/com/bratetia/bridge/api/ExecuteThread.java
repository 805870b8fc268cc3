/*
 * Runtime annotation on an IJSFunction method that picks one of three int codes, main, serial or
 * concurrency, for its thread; the default is MAIN.
 */
package com.bratetia.bridge.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定IJSFunction的执行线程
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ExecuteThread {
    int MAIN = 0;
    int SERIAL = 1;
    int CONCURRENCY = 2;

    int thread() default MAIN;
}
