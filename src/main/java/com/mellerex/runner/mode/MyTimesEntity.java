/*
 * Empty subclass; it has only what BaseEntity declares.
 */
package com.mellerex.runner.mode;

public class MyTimesEntity extends BaseEntity {

}
