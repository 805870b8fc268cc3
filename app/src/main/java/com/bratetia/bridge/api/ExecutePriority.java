/*
 * Runtime annotation on an IJSFunctionRegister class that gives it an integer execution priority,
 * which is 0 unless set.
 */
package com.bratetia.bridge.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定IJSFunctionRegister 实现类的执行优先级
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ExecutePriority {
    int priority() default 0;
}
