package com.ralsatec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 加密注解
 */
//表示注解的保留时间-RUNTIME--运行期也保留
@Retention(RetentionPolicy.RUNTIME)
//表示注解可以用来修饰哪些对象：字段和方法。
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface EncryptAnnotation
{
    //注解方法，  必须是无参数且没有异常抛出的。
    String name();
}
