/*
 * Public class with no fields and only an explicit no-argument constructor.
 */
package com.vellenor.common.entitys;

public class BaseEntity {


    public BaseEntity() {
    }

}
